/*
 * Stand-in for android.app.AntiAddiction.IAddictionCallback, the anti-addiction callback of the
 * watch's own OS, which no registry serves: the binder interface the system calls with the time a
 * component has been used, so that AntiAddictionManager compiles and its callbacks can be driven.
 */
package android.app.AntiAddiction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAddictionCallback extends IInterface {

    void getAddictionDuration(String packageName, String className, String tip, int duration) throws RemoteException;

    abstract class Stub extends Binder implements IAddictionCallback {

        static final String DESCRIPTOR = "android.app.AntiAddiction.IAddictionCallback";
        static final int TRANSACTION_getAddictionDuration = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getAddictionDuration) {
                data.enforceInterface(DESCRIPTOR);
                getAddictionDuration(data.readString(), data.readString(), data.readString(), data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
