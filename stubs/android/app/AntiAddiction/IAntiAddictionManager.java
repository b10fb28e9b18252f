/*
 * Stand-in for android.app.AntiAddiction.IAntiAddictionManager, the "anti_addiction" system
 * service of the watch's own OS, which no registry serves. asInterface gives null for a missing
 * service (as ServiceManager has none off the watch), the local object for an in-process one, and
 * otherwise a proxy that makes the binder calls.
 */
package android.app.AntiAddiction;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAntiAddictionManager extends IInterface {

    void statisticalAudioDuration(int type, int duration) throws RemoteException;

    void registerAddictionCallback(IAddictionCallback callback) throws RemoteException;

    void unregisterAddictionCallback(IAddictionCallback callback) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IAntiAddictionManager {

        static final String DESCRIPTOR = "android.app.AntiAddiction.IAntiAddictionManager";
        static final int TRANSACTION_statisticalAudioDuration = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerAddictionCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterAddictionCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static IAntiAddictionManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAntiAddictionManager) {
                return (IAntiAddictionManager) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IAntiAddictionManager {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void statisticalAudioDuration(int type, int duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                data.writeInt(duration);
                call(TRANSACTION_statisticalAudioDuration, data);
            }

            @Override
            public void registerAddictionCallback(IAddictionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_registerAddictionCallback, data);
            }

            @Override
            public void unregisterAddictionCallback(IAddictionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_unregisterAddictionCallback, data);
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
