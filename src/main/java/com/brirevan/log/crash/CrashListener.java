package com.brirevan.log.crash;

public interface CrashListener {

    /**
     * Runs on the crashing thread, before the previous default handler; anything it throws is
     * logged and ignored.
     */
    void onUncaughtException(Thread thread, Throwable ex);
}
