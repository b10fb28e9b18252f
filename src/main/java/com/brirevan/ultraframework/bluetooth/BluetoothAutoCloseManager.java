/*
 * Talks to the XTCUtilsService binder to read and write the Bluetooth auto-close policy and time.
 * The constructor probes the service once with a policy read, and throws NoSuchServiceException if
 * the service is absent, unreachable or lacks the method. getInstance caches only an instance that
 * was built successfully, so after a failure the next call tries again. On RemoteException the
 * getters return fallback values and the setters only log.
 */
package com.brirevan.ultraframework.bluetooth;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.utils.IXTCUtilsManager;

public class BluetoothAutoCloseManager {
    public static final int BLUETOOTH_AUTO_CLOSE_DISABLE = 0;
    public static final int BLUETOOTH_AUTO_CLOSE_ENABLE = 1;
    public static final int BLUETOOTH_AUTO_CLOSE_UNDISCOVERABLE = 2;

    private static BluetoothAutoCloseManager sInstance;
    private final IXTCUtilsManager mXTCUtilsManager;

    public static BluetoothAutoCloseManager getInstance() throws NoSuchServiceException {
        if (sInstance == null) {
            sInstance = new BluetoothAutoCloseManager();
        }
        return sInstance;
    }

    private BluetoothAutoCloseManager() throws NoSuchServiceException {
        mXTCUtilsManager = IXTCUtilsManager.Stub.asInterface(ServiceManager.getService("XTCUtilsService"));
        if (mXTCUtilsManager == null) throw new NoSuchServiceException("missing XTCUtilsService");

        try {
            // The result is discarded. The call only checks that the remote method exists and
            // answers.
            mXTCUtilsManager.getBluetoothAutoClosePolicy();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new NoSuchServiceException("RemoteException");
        } catch (NoSuchMethodError e) {
            throw new NoSuchServiceException("unsupported version");
        }
    }

    public int getBluetoothAutoClosePolicy() {
        try {
            return mXTCUtilsManager.getBluetoothAutoClosePolicy();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A failed remote read reports ENABLE, which callers cannot tell apart from a real enabled
        // policy.
        return BLUETOOTH_AUTO_CLOSE_ENABLE;
    }

    public void setBluetoothAutoClosePolicy(int policy) {
        try {
            mXTCUtilsManager.setBluetoothAutoClosePolicy(policy);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public long getBluetoothAutoCloseTime() {
        try {
            return mXTCUtilsManager.getBluetoothAutoCloseTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // -1 is returned only when the remote read fails.
        return -1;
    }

    public void setBluetoothAutoCloseTime(long time) {
        try {
            mXTCUtilsManager.setBluetoothAutoCloseTime(time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
