package com.brirevan.model.common.aidl.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (as aidl makes it) through which the download service reports a model's
 * progress, from 0 to 1.
 */
public interface OnDownloadProgressListener extends IInterface {

    /**
     * Progress runs from 0 to 1.
     */
    void onProgress(String modelName, float progress) throws RemoteException;

    abstract class Stub extends Binder implements OnDownloadProgressListener {
        private static final String DESCRIPTOR = "com.brirevan.model.common.aidl.interfaces.OnDownloadProgressListener";
        /**
         * The only call; its code must match on both sides.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OnDownloadProgressListener asInterface(IBinder obj) {
            // Null binder gives null; a same-process binder gives the listener itself, with no
            // parcel.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OnDownloadProgressListener) {
                return (OnDownloadProgressListener) local;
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
                // Answers the binder's descriptor query.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onProgress) {
                // Rejects a parcel whose interface token is not this descriptor.
                data.enforceInterface(DESCRIPTOR);
                // Reads in the order the proxy writes: name, then progress.
                onProgress(data.readString(), data.readFloat());
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements OnDownloadProgressListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(String modelName, float progress) throws RemoteException {
                // Pooled parcels; recycled in finally even when the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(modelName);
                    data.writeFloat(progress);
                    // Flag 0 is a two-way call, so the service waits until the app's onProgress
                    // returns.
                    remote.transact(TRANSACTION_onProgress, data, reply, 0);
                    // Rethrows an exception the app side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
