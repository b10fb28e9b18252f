/*
 * Wraps the system binder service registered as anti_addiction. It forwards duration statistics to
 * that service and fans out the service's addiction-duration callbacks to any number of local
 * listeners. Local listeners are kept in a list, and a single binder stub is registered with the
 * service when the first listener arrives and unregistered once the list is emptied. The list lock
 * guards both the list and the stub, and it is also held while listeners are notified.
 */
package com.brirevan.ultraframework.antiaddiction;

import android.app.AntiAddiction.IAddictionCallback;
import android.app.AntiAddiction.IAntiAddictionManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.ultraframework.exception.NoSuchServiceException;

import java.util.ArrayList;
import java.util.List;

public class AntiAddictionManager {

    private static AntiAddictionManager sInstance;

    private final IAntiAddictionManager mService;

    private final List<AddictionCallback> mCallbackList = new ArrayList<AntiAddictionManager.AddictionCallback>();
    private IAddictionCallback.Stub mCallbackStub = null;

    public AntiAddictionManager(IAntiAddictionManager service) {
        this.mService = service;
    }

    /**
     * Looks the service up on every call and throws NoSuchServiceException when the service is
     * absent or its interface class cannot be loaded. The first successful call creates the shared
     * instance, and later calls return that same instance.
     */
    public static AntiAddictionManager getInstance() throws NoSuchServiceException {
        IAntiAddictionManager service = null;
        try {
            service = IAntiAddictionManager.Stub
                    .asInterface(ServiceManager
                            .getService("anti_addiction"));
        } catch (NoClassDefFoundError error) {
            // interface不支持，返回null
        }
        if (service == null) {
            throw new NoSuchServiceException("missing AntiAddictionManagerService");
        } else {
            if (sInstance == null) {
                sInstance = new AntiAddictionManager(service);
            }
            return sInstance;
        }
    }

    /**
     * 统计音频类型的时长
     *
     * @param type     见接口Type
     */
    public void statisticalAudioDuration(int type, int duration) throws RemoteException {
        mService.statisticalAudioDuration(type, duration);
    }

    /**
     * @param callback AddictionCallback防沉迷监听回调
     * @throws RemoteException
     */
    public void registerAddictionCallback(AddictionCallback callback) throws RemoteException {
        synchronized (mCallbackList) {
            // Duplicates are allowed, so a listener added twice is notified twice and needs two
            // single-listener unregister calls.
            mCallbackList.add(callback);
            if (mCallbackStub == null) {
                mCallbackStub = new IAddictionCallback.Stub() {
                    @Override
                    public void getAddictionDuration(String packageName, String className, String tip, int duration) throws RemoteException {
                        // Runs when the service calls back; holding the lock keeps the list from
                        // changing mid-iteration, and a listener that throws does not stop the
                        // others.
                        synchronized (mCallbackList) {
                            for (AddictionCallback callback : mCallbackList) {
                                try {
                                    callback.getAddictionDuration(packageName, className, tip, duration);
                                } catch (Throwable t) {
                                    // 异常不处理, 尽可能让其他监听有机会接受到数据
                                }
                            }
                        }
                    }
                };
                mService.registerAddictionCallback(mCallbackStub);
            }
        }
    }

    /**
     * 与registerAddictionCallback对应调用
     *
     * @param callback AddictionCallback防沉迷监听回调
     * @throws RemoteException
     */
    public void unregisterAddictionCallback(AddictionCallback callback) throws RemoteException {
        synchronized (mCallbackList) {
            mCallbackList.remove(callback);
            // The stub is released only when the last listener is removed; removing a listener
            // that was never added leaves the list as it was.
            if (mCallbackList.isEmpty() && mCallbackStub != null) {
                mService.unregisterAddictionCallback(mCallbackStub);
                mCallbackStub = null;
            }
        }
    }

    /**
     * 界面即将销毁时调用该方法,最好是在onDestroy或者destroy方法调用,否则可能会有内存泄漏
     *
     * @throws RemoteException
     */
    public void unregisterAddictionCallback() throws RemoteException {
        // Drops every listener at once, however many were registered, and releases the stub if one
        // is held.
        synchronized (mCallbackList) {
            mCallbackList.clear();
            if (mCallbackStub != null) {
                mService.unregisterAddictionCallback(mCallbackStub);
                mCallbackStub = null;
            }
        }
    }

    /**
     * Codes for the type argument of statisticalAudioDuration.
     */
    public interface Type {
        int START_FRONT = 1;    //开启前台App
        int END_FRONT = 2;      //关闭前台App
        int START_MUSIC = 3;    //开启音乐
        int END_MUSIC = 4;      //关闭音乐
        int START_PROCESS = 5;  //开启应用进程
        int END_PROCESS = 6;    //关闭应用进程
    }

    public interface AddictionCallback {
        void getAddictionDuration(String packageName, String className, String tip, int duration);
    }
}
