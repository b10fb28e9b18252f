package com.brirevan.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 系统服务 XTCUtilsService 的 Binder 接口（AIDL 形式）
 */
public interface IXTCUtilsManager extends IInterface {

    int getBluetoothAutoClosePolicy() throws RemoteException;

    void setBluetoothAutoClosePolicy(int policy) throws RemoteException;

    long getBluetoothAutoCloseTime() throws RemoteException;

    void setBluetoothAutoCloseTime(long time) throws RemoteException;

    abstract class Stub extends Binder implements IXTCUtilsManager {
        private static final String DESCRIPTOR = "com.brirevan.utils.IXTCUtilsManager";

        static final int TRANSACTION_getBluetoothAutoClosePolicy = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setBluetoothAutoClosePolicy = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBluetoothAutoCloseTime = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setBluetoothAutoCloseTime = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXTCUtilsManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IXTCUtilsManager) {
                return (IXTCUtilsManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_getBluetoothAutoClosePolicy || code > TRANSACTION_setBluetoothAutoCloseTime) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getBluetoothAutoClosePolicy:
                    int policy = getBluetoothAutoClosePolicy();
                    reply.writeNoException();
                    reply.writeInt(policy);
                    return true;
                case TRANSACTION_setBluetoothAutoClosePolicy:
                    setBluetoothAutoClosePolicy(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getBluetoothAutoCloseTime:
                    long time = getBluetoothAutoCloseTime();
                    reply.writeNoException();
                    reply.writeLong(time);
                    return true;
                default:
                    setBluetoothAutoCloseTime(data.readLong());
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IXTCUtilsManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel obtainData() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int getBluetoothAutoClosePolicy() throws RemoteException {
                Parcel reply = transact(TRANSACTION_getBluetoothAutoClosePolicy, obtainData());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setBluetoothAutoClosePolicy(int policy) throws RemoteException {
                Parcel data = obtainData();
                data.writeInt(policy);
                transact(TRANSACTION_setBluetoothAutoClosePolicy, data).recycle();
            }

            @Override
            public long getBluetoothAutoCloseTime() throws RemoteException {
                Parcel reply = transact(TRANSACTION_getBluetoothAutoCloseTime, obtainData());
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setBluetoothAutoCloseTime(long time) throws RemoteException {
                Parcel data = obtainData();
                data.writeLong(time);
                transact(TRANSACTION_setBluetoothAutoCloseTime, data).recycle();
            }
        }
    }
}
