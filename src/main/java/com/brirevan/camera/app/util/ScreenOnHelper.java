/*
 * Keeps the screen lit for a bounded time through one non-reference-counted SCREEN_BRIGHT wake
 * lock. getInstance caches one helper behind a SoftReference and builds a fresh one if the
 * reference was cleared; the new helper has no lock yet. The lock is created lazily by either
 * makeScreenOn method. makeScreenOff releases it only if it is held, and does nothing before the
 * first acquire.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.brirevan.log.LogUtil;

import java.lang.ref.SoftReference;

public class ScreenOnHelper {

    private static final String TAG = "ScreenOnHelper";

    /**
     * Milliseconds used when the system screen-off timeout setting has no value.
     */
    private static final int FALLBACK_SCREEN_TIMEOUT_VALUE = 10000;


    // wake lock used to keep the screen on
    private PowerManager.WakeLock mWakeLock;
    private Context mContext;
    /**
     * The cached helper can be collected under memory pressure. After that, getInstance creates a
     * new helper whose wake lock is separate from the old one.
     */
    private static SoftReference<ScreenOnHelper> softReference = null;

    public static synchronized ScreenOnHelper getInstance(Context context) {
        if (softReference == null) {
            softReference = new SoftReference(new ScreenOnHelper(context));
        }

        // The referent may already be cleared by the time get() runs, so a null result is rebuilt
        // below.
        ScreenOnHelper screenOnHelper = softReference.get();

        if (screenOnHelper == null) {
            screenOnHelper = new ScreenOnHelper(context);
            softReference = new SoftReference(screenOnHelper);
        }

        return screenOnHelper;
    }

    public ScreenOnHelper(Context context) {
        // Keeps only the application context, so the cached helper does not hold on to an
        // Activity.
        this.mContext = context.getApplicationContext();
    }

    private void initWakeLock() {
        if (mWakeLock != null) {
            return;
        }

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getWakeLockTag());
        // Without reference counting, repeated acquires do not stack and one release frees the
        // lock, however many acquires came before.
        mWakeLock.setReferenceCounted(false);
    }

    private String getWakeLockTag() {
        return mContext.getPackageName() + ":" + TAG;
    }


    public void makeScreenOn(String reason, long timeout) {
        LogUtil.d(TAG, "makeScreenOn: reason = [" + reason + "], timeout = [" + timeout + "]");

        initWakeLock();

        if (mWakeLock == null) {
            return;
        }
        mWakeLock.acquire(timeout);
    }


    public void makeScreenOnBySysScreenTime(String reason) {
        LogUtil.d(TAG, "makeScreenOnBySysScreenTime: reason = [" + reason + "]");

        // The system screen-off timeout is in milliseconds, so the screen stays on as long as the
        // user's own timeout setting.
        long timeout = Settings.System.getLong(mContext.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, FALLBACK_SCREEN_TIMEOUT_VALUE);

        initWakeLock();

        if (mWakeLock == null) {
            return;
        }
        mWakeLock.acquire(timeout);
    }


    public void makeScreenOff(String reason) {
        LogUtil.d(TAG, "makeScreenOff: reason = [" + reason + "]");

        if (mWakeLock == null) {
            return;
        }

        // The hold may already have ended through its timeout, so release is only called while the
        // lock is still held.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }

    }

}
