/*
 * Wraps the platform ActivityManager to expose force-stop, user-data clearing,
 * activity-controller, self-start whitelist and addiction-callback calls through one lazily
 * created instance. The self-start methods try the ActivityManager call first. If it throws
 * anything, they record the change through SelfStartManager instead. All addiction listeners share
 * one binder stub registered with the system: the first listener registers it, later ones only
 * join the list, and removing the last one unregisters it. PackageDataObserver and the controller
 * wrapper hand their binder fields to the system calls.
 */
package com.brirevan.ultraframework.app;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import com.brirevan.antiaddiction.IAddictionCallback;
import com.brirevan.ultraframework.os.SelfStartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityManagerEx {

    private static ActivityManagerEx instance;

    private final ActivityManager activityManager;

    private final List<AddictionCallback> mCallbackList = new ArrayList<>();
    private IAddictionCallback.Stub mCallbackStub = null;

    /**
     * Built on the first call from the given context's activity service. If that service is null,
     * nothing is cached and null is returned, so a later call tries again.
     */
    public static synchronized ActivityManagerEx getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                instance = new ActivityManagerEx(activityManager);
            }
        }
        return instance;
    }

    public ActivityManagerEx(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public interface Type {
        int START_FRONT = 1;
        int END_FRONT = 2;
        int START_MUSIC = 3;
        int END_MUSIC = 4;
        int START_PROCESS = 5;
        int END_PROCESS = 6;
    }

    public interface AddictionCallback {
        void getAddictionDuration(String pkgName, String className, String loadType, int type);
    }

    public void forceStopPackage(String packageName) {
        activityManager.forceStopPackage(packageName);
    }

    public void clearApplicationUserData(String packageName, final PackageDataObserver observer) {
        // The observer's private binder goes to the system, which reports completion through the
        // observer's own onRemoveCompleted.
        activityManager.clearApplicationUserData(packageName, observer.binder);
    }

    public void setActivityController(ActivityControllerWrapper watcher) throws RemoteException {
        ActivityManagerNative.getDefault().setActivityController(watcher.binder);
    }

    /**
     * Returns the system result when the call succeeds. On any Throwable, which also covers a
     * NoSuchMethodError, it writes this one package's allow flag into SelfStartManager's whitelist
     * and returns true whatever that did.
     */
    public boolean setSelfstartPackage(String packageName, boolean isAllow, Context context) throws RemoteException {
        try {
            return activityManager.setSelfstartPackage(packageName, isAllow);
        } catch (Throwable e) {
            SelfStartManager selfStartManager = SelfStartManager.getInstance(context);
            Map<String, Boolean> map = new HashMap<>();
            map.put(packageName, isAllow);
            selfStartManager.updateWhiteList(map);
        }
        return true;
    }

    /**
     * When the ActivityManager query throws, the answer comes from SelfStartManager's stored
     * whitelist instead.
     */
    public boolean isPackageWhiteList(String packageName, Context context) {
        boolean result;
        try {
            result = activityManager.isPackageWhiteList(packageName);
        } catch (Throwable e) {
            SelfStartManager selfStartManager = SelfStartManager.getInstance(context);
            result = selfStartManager.getWhiteList().contains(packageName);
        }
        return result;
    }

    public boolean setSelfstartPackageList(List<String> pgclist, Context context) {
        try {
            return activityManager.setSelfstartPackageList(pgclist);
        } catch (Throwable e) {
            // A null or empty list makes the fallback do nothing, yet the method still returns
            // true. Every listed package is mapped to true, so this path only allows packages and
            // never removes any.
            if (null != pgclist && 0 != pgclist.size()) {
                Map<String, Boolean> map = new HashMap<>();
                for (String packageName : pgclist) {
                    map.put(packageName, true);
                }
                SelfStartManager selfStartManager = SelfStartManager.getInstance(context);
                selfStartManager.updateWhiteList(map);
            }
        }
        return true;
    }

    /**
     * The list and the stub are only touched under the mCallbackList lock, so registering,
     * removing and dispatching never interleave. Adding the same callback twice puts it in the
     * list twice, and it is then invoked twice per event.
     */
    public void registerAddictionCallback(AddictionCallback callback) throws RemoteException {
        synchronized (mCallbackList) {
            mCallbackList.add(callback);

            if (mCallbackStub == null) {
                mCallbackStub = new IAddictionCallback.Stub() {
                    @Override
                    public void getAddictionDuration(String packagename, String classname, String msgid, int time) throws RemoteException {
                        // Dispatch holds the same lock. An exception from one listener is
                        // swallowed so the remaining listeners still get the event.
                        synchronized (mCallbackList) {
                            for (AddictionCallback addictionCallback : mCallbackList) {
                                try {
                                    addictionCallback.getAddictionDuration(packagename, classname, msgid, time);
                                } catch (Throwable e) {
                                    // nothing
                                }
                            }
                        }
                    }
                };
                activityManager.registerAddictionCallback(mCallbackStub);
            }
        }
    }

    public void unregisterAddictionCallback(AddictionCallback callback) throws RemoteException {
        synchronized (mCallbackList) {
            // List.remove drops only one occurrence, so a callback added twice needs two
            // unregister calls before the stub can be released.
            mCallbackList.remove(callback);

            if (mCallbackList.isEmpty() && null != mCallbackStub) {
                activityManager.unregisterAddictionCallback(mCallbackStub);
                // Clearing the field makes the next registration build and register a fresh stub.
                mCallbackStub = null;
            }
        }
    }

    public static abstract class PackageDataObserver {
        public abstract void onRemoveCompleted(String packageName, boolean succeeded);

        private final IPackageDataObserver binder = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {
                PackageDataObserver.this.onRemoveCompleted(packageName, succeeded);
            }
        };
    }
}
