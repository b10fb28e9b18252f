package com.brirevan.model.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.model.common.aidl.interfaces.OnDownloadProgressListener;
import com.brirevan.model.common.aidl.interfaces.OnDownloadResultListener;

/**
 * Binder interface (as aidl makes it) of the model manager's download service: apps queue and
 * cancel model downloads and register, per package, the listeners that hear of them.
 */
public interface IDownloadService extends IInterface {

    /**
     * Arguments go on the wire in this order; the proxy writes them and onTransact reads them in
     * the same order.
     */
    void requestDownload(String pkgName, String modelName, int catalogType, int networkType) throws RemoteException;

    void cancelDownload(String pkgName, String modelName) throws RemoteException;

    void registerListener(String pkgName, OnDownloadProgressListener progressListener,
                          OnDownloadResultListener resultListener) throws RemoteException;

    void unregisterListener(String pkgName) throws RemoteException;

    /**
     * The service side extends this and implements the four calls.
     */
    abstract class Stub extends Binder implements IDownloadService {
        private static final String DESCRIPTOR = "com.brirevan.model.common.aidl.IDownloadService";
        /**
         * Codes follow the declaration order; both sides must use the same numbers, so reordering
         * breaks callers built against the old order.
         */
        static final int TRANSACTION_requestDownload = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_cancelDownload = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null; a same-process binder gives the object itself, called with no
         * parcel; otherwise a Proxy.
         */
        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadService) {
                return (IDownloadService) local;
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
                // Answers the binder's descriptor query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestDownload:
                    // Rejects a parcel whose interface token is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads match the order the
                    // proxy wrote them.
                    requestDownload(data.readString(), data.readString(), data.readInt(), data.readInt());
                    // Lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelDownload:
                    data.enforceInterface(DESCRIPTOR);
                    cancelDownload(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerListener(data.readString(),
                            OnDownloadProgressListener.Stub.asInterface(data.readStrongBinder()),
                            OnDownloadResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: turns each call into a parcel sent through the remote binder.
         */
        private static class Proxy implements IDownloadService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void requestDownload(String pkgName, String modelName, int catalogType, int networkType)
                    throws RemoteException {
                // Pooled parcels; recycled in finally even when the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(modelName);
                    data.writeInt(catalogType);
                    data.writeInt(networkType);
                    // Flag 0 is a two-way call: it blocks until the service returns.
                    remote.transact(TRANSACTION_requestDownload, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelDownload(String pkgName, String modelName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(modelName);
                    remote.transact(TRANSACTION_cancelDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(String pkgName, OnDownloadProgressListener progressListener,
                                         OnDownloadResultListener resultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // A null listener goes as a null binder and arrives as null.
                    data.writeStrongBinder(progressListener == null ? null : progressListener.asBinder());
                    data.writeStrongBinder(resultListener == null ? null : resultListener.asBinder());
                    remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterListener(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    remote.transact(TRANSACTION_unregisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
