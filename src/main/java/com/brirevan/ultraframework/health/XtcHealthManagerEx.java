package com.brirevan.ultraframework.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.ultraframework.exception.NoSuchServiceException;

/**
 * Client of the watch OS's health service, which passes packets between apps and the MCU. The
 * service is reached by its binder; a system without it gives NoSuchServiceException.
 */
public class XtcHealthManagerEx {

    static final String SERVICE_NAME = "xtc_health";
    static final String DESCRIPTOR = "com.brirevan.ultraframework.health.IXtcHealthManager";
    static final String CALLBACK_DESCRIPTOR = "com.brirevan.ultraframework.health.IXtcHealthCallback";
    /**
     * These codes must match the order of the service's methods: send is the first call, register
     * the second.
     */
    static final int TRANSACTION_SEND_DATA_MCU = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_REGISTER_HEALTH_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;
    /**
     * This code is read by the callback binder, not the service, so it may share the value
     * FIRST_CALL_TRANSACTION.
     */
    static final int TRANSACTION_ON_PACKET_DATA = IBinder.FIRST_CALL_TRANSACTION;

    private final IBinder mService;

    private XtcHealthManagerEx(IBinder service) {
        mService = service;
    }

    /**
     * Looks the service up on each call, so a service that starts later is found.
     */
    public static XtcHealthManagerEx getInstance() throws NoSuchServiceException {
        IBinder service = ServiceManager.getService(SERVICE_NAME);
        if (service == null) {
            throw new NoSuchServiceException("missing " + SERVICE_NAME);
        }
        return new XtcHealthManagerEx(service);
    }

    /**
     * @return the service's result, -1 when the data was not sent
     */
    public int sendDataMcu(String sourceModule, byte[] bytes) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The service reads in this order: interface token, module, bytes.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(sourceModule);
            data.writeByteArray(bytes);
            mService.transact(TRANSACTION_SEND_DATA_MCU, data, reply, 0);
            // Rethrows an exception the service reported, before the result is read.
            reply.readException();
            return reply.readInt();
        } finally {
            // The parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    public void registerHealthCallback(XtcHealthCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The callback's own binder is sent, so the service's calls arrive at onTransact
            // below.
            data.writeStrongBinder(callback.mBinder);
            mService.transact(TRANSACTION_REGISTER_HEALTH_CALLBACK, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Receives the MCU's packets; called on a binder thread.
     */
    public abstract static class XtcHealthCallback {

        public abstract void onPacketData(int protocolDataType, byte[] bytes);

        /**
         * One binder per callback object; registering the same object twice sends the same binder.
         */
        final Binder mBinder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code == TRANSACTION_ON_PACKET_DATA) {
                    // Throws SecurityException when the caller wrote a different interface token.
                    data.enforceInterface(CALLBACK_DESCRIPTOR);
                    // The packet's data type int comes first, then the byte array.
                    onPacketData(data.readInt(), data.createByteArray());
                    return true;
                }
                // Other codes, such as interface queries, get Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        };
    }
}
