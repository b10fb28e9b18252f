package com.brirevan.bigdata.collector.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 切到主线程执行
 */
public class MainHandlerUtil {

    /**
     * Bound to the main looper at class load, so posts from any thread run on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        // delayMillis is measured from the time of the call.
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
