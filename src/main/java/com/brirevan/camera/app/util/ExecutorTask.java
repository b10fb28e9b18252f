/*
 * Two shared static executors: a single-thread executor that runs tasks one at a time in
 * submission order, and an unbounded cached pool. Neither is shut down here, so both last for the
 * life of the process.
 */
package com.brirevan.camera.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池服务工具类
 *
 */

public class ExecutorTask {

    private static ExecutorService singerExecutor = Executors.newSingleThreadExecutor();
    private static ExecutorService cacheExecutor = Executors.newCachedThreadPool();

    /**
     * 从单例线程池执行线程
     */
    public static void executeIntoSingerExecutor(Runnable runnable) {
        singerExecutor.execute(runnable);
    }

    /**
     * 从缓存线程池执行线程
     */
    public static void executeIntoCacheExecutor(Runnable runnable) {
        cacheExecutor.execute(runnable);
    }


}
