package com.brirevan.camera.app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 全局线程池：磁盘读写放在同一个单线程池里，按提交顺序执行
 */
public class AppExecutors {

    /**
     * volatile is required for the double-checked locking below to publish a fully built instance.
     */
    private static volatile AppExecutors sInstance;

    private final Executor mDiskIO;

    private AppExecutors() {
        // One thread: a slow task delays every later disk task.
        mDiskIO = Executors.newSingleThreadExecutor();
    }

    public static AppExecutors getInstance() {
        if (sInstance == null) {
            synchronized (AppExecutors.class) {
                if (sInstance == null) {
                    sInstance = new AppExecutors();
                }
            }
        }
        return sInstance;
    }

    public Executor diskIO() {
        return mDiskIO;
    }
}
