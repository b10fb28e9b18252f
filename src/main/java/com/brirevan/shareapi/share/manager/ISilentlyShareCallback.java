package com.brirevan.shareapi.share.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback a scene app calls once a silent share is done: code 1 on success, otherwise a
 * failure code with its description.
 */
public interface ISilentlyShareCallback extends IInterface {

    void onResult(int code, String desc) throws RemoteException;

    abstract class Stub extends Binder implements ISilentlyShareCallback {

        private static final String DESCRIPTOR = "com.brirevan.shareapi.share.manager.ISilentlyShareCallback";
        /**
         * Both sides must use the same code and DESCRIPTOR. The caller writes the interface token,
         * then an int code, then a string.
         */
        static final int TRANSACTION_ON_RESULT = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Lets queryLocalInterface return this object when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_RESULT) {
                // Throws SecurityException for a parcel whose interface token is not DESCRIPTOR,
                // before anything else is read.
                data.enforceInterface(DESCRIPTOR);
                // Read in the order written: the code, then the description.
                onResult(data.readInt(), data.readString());
                // reply is null for one-way calls; otherwise the caller expects the no-exception
                // header.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            // Other codes, such as the interface query, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
