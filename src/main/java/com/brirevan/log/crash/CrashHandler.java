package com.brirevan.log.crash;

import com.brirevan.log.LogUtil;

/**
 * 未捕获异常处理：先记录并通知监听者，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    /**
     * Guarded by the class lock in setCrashListener.
     */
    private static CrashHandler sInstance;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private volatile CrashListener mCrashListener;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    public static synchronized void setCrashListener(CrashListener listener) {
        if (sInstance == null) {
            // The previous handler is captured only once, so later calls just swap the listener
            // and the handler never wraps itself.
            sInstance = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
        sInstance.mCrashListener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logged first, so the crash is recorded even if the listener fails.
        LogUtil.e(TAG, "uncaughtException in " + thread.getName(), ex);
        CrashListener listener = mCrashListener;
        if (listener != null) {
            // A throwing listener must not keep the previous handler from running.
            try {
                listener.onUncaughtException(thread, ex);
            } catch (Throwable t) {
                LogUtil.e(TAG, "crash listener failed", t);
            }
        }
        // Flushed before the previous handler, which may end the process.
        LogUtil.flush();
        // With no previous handler, the thread just ends after this.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
