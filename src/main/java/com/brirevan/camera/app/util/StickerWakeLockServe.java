/*
 * Keeps one process-wide partial wake lock and counts acquire calls against release calls, so the
 * CPU lock is freed only when the count drops to zero or below. getInstance builds the single
 * instance lazily. Each acquire re-arms the lock with a fresh timeout, and release frees the lock
 * once every acquire has been matched.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.os.PowerManager;

import com.brirevan.log.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 带引用计数的 WakeLock 单例，不依赖界面的生命周期
 */
public class StickerWakeLockServe {

    private static final String TAG = "Camera_StickerWakeLockServe";
    private PowerManager.WakeLock wakeLock;

    /**
     * Set once by compareAndSet, so the contexts passed to later getInstance calls are ignored.
     */
    private static final AtomicReference<StickerWakeLockServe> INSTANCE = new AtomicReference<>();

    /**
     * Counts outstanding acquires; for example, two acquires give 2, and only the second release,
     * which reaches 0, frees the lock.
     */
    private AtomicInteger count = new AtomicInteger(0);

    private StickerWakeLockServe(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
    }

    public static StickerWakeLockServe getInstance(Context context) {
        while (true) {
            StickerWakeLockServe current = INSTANCE.get();
            if (current != null) {
                return current;
            }

            current = new StickerWakeLockServe(context);
            // If another thread stored an instance first, this one is discarded and the next loop
            // pass returns the stored one.
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    public void acquire(long timeout) {
        if (wakeLock != null) {
            // Releasing before acquiring again lets the new timeout replace the one still running.
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    LogUtil.d(TAG, "acquire: ", e);
                }
                wakeLock.acquire(timeout);
            } else {
                wakeLock.acquire(timeout);
            }

            LogUtil.w(TAG, "acquire value = " + count.incrementAndGet());
        }
    }

    public void release() {
        int value = count.decrementAndGet();
        LogUtil.w(TAG, "release value = " + value);
        if (value <= 0) {
            if (wakeLock != null && wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    LogUtil.d(TAG, "release: ", e);
                }
            }
        }
        if (value < 0) {
            // Extra releases are not remembered, so the next acquire counts again from 1.
            count.getAndSet(0);
        }
    }
}
