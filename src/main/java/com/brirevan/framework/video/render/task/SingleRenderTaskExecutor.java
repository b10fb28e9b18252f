/*
 * Provides static single-thread executors and a lock shared by every render task object in the
 * process: area chains subscribe on singleRenderExecutor, and render steps synchronize on
 * RENDER_CANCEL_LOCK.
 */
package com.brirevan.framework.video.render.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相关线程池的管理
 */

public class SingleRenderTaskExecutor {
    /**
     * 单线程线程池
     */
    public static ExecutorService singleRenderExecutor = Executors.newSingleThreadExecutor();
    public static ExecutorService singleLoadEffectExecutor = Executors.newSingleThreadExecutor();

    /**
     * 渲染任务锁，new相关变量需要在此对象锁上执行，已保证新建的变量不被几个线程同时创建
     */
    public static final Object RENDER_CANCEL_LOCK = new Object();
}
