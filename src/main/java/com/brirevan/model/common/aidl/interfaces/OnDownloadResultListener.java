package com.brirevan.model.common.aidl.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (as aidl makes it) through which the download service reports how a model's
 * download ended.
 */
public interface OnDownloadResultListener extends IInterface {

    void onSuccess(String modelName) throws RemoteException;

    /**
     * The error code is passed through as given.
     */
    void onError(String modelName, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements OnDownloadResultListener {
        private static final String DESCRIPTOR = "com.brirevan.model.common.aidl.interfaces.OnDownloadResultListener";
        /**
         * Codes follow the declaration order and must match on both sides.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OnDownloadResultListener asInterface(IBinder obj) {
            // Null binder gives null; a same-process binder gives the listener itself, with no
            // parcel.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OnDownloadResultListener) {
                return (OnDownloadResultListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the binder's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // Rejects a parcel whose interface token is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order the proxy writes: name, then error code.
                    onError(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements OnDownloadResultListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(String modelName) throws RemoteException {
                // Pooled parcels; recycled in finally even when the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(modelName);
                    // Flag 0 is a two-way call, so the service waits until the app's onSuccess
                    // returns.
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    // Rethrows an exception the app side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String modelName, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(modelName);
                    data.writeInt(errorCode);
                    // Two-way call: the service waits until the app's onError returns.
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
