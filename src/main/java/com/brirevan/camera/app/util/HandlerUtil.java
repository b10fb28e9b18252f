package com.brirevan.camera.app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 主线程和后台线程的 Handler 工具类
 * 后台任务在同一个 HandlerThread 上按提交顺序执行
 */
public class HandlerUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static Handler sBackgroundHandler;

    /**
     * synchronized so concurrent first calls start only one thread; the thread is never quit.
     */
    private static synchronized Handler getBackgroundHandler() {
        if (sBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("camera_background");
            thread.start();
            sBackgroundHandler = new Handler(thread.getLooper());
        }
        return sBackgroundHandler;
    }

    public static void runOnBackground(Runnable runnable) {
        getBackgroundHandler().post(runnable);
    }

    /**
     * 已在主线程时直接执行，否则切到主线程
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously here but is posted from other threads, so code after the call may
            // run before or after it.
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        // Always posts, even on the main thread.
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
