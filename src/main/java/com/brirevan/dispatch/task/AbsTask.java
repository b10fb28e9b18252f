package com.brirevan.dispatch.task;

import android.content.Context;

import com.brirevan.dispatch.sort.IDepend;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 启动任务：由 TaskDispatcher 按依赖顺序在 threadType 指定的线程上执行
 */
public abstract class AbsTask implements IDepend, Runnable {

    /** 在调用 TaskDispatcher.start 的线程上同步执行 */
    public static final int THREAD_TYPE_CURRENT = 0;
    /** 在主线程执行 */
    public static final int THREAD_TYPE_MAIN = 1;
    /** 在后台线程执行 */
    public static final int THREAD_TYPE_BACKGROUND = 2;

    private int mThreadType = THREAD_TYPE_CURRENT;
    private RequestValues mRequestValues;
    /**
     * Count of one, released once when run ends, whether it returns or throws.
     */
    private final CountDownLatch mFinished = new CountDownLatch(1);

    protected abstract void executeTask(RequestValues requestValues);

    public void setThreadType(int threadType) {
        mThreadType = threadType;
    }

    public int getThreadType() {
        return mThreadType;
    }

    /**
     * 默认不依赖其他任务
     */
    @Override
    public List<Class<? extends IDepend>> dependsOn() {
        return Collections.emptyList();
    }

    public void setRequestValues(RequestValues requestValues) {
        mRequestValues = requestValues;
    }

    @Override
    public final void run() {
        try {
            // Null when the task is run outside a dispatcher.
            executeTask(mRequestValues);
        } finally {
            // In finally, so waiting tasks go on even when executeTask throws.
            mFinished.countDown();
        }
    }

    /**
     * 等待本任务执行完
     */
    public void waitFinish() throws InterruptedException {
        // Returns at once after a run; blocks for good if the task is never run.
        mFinished.await();
    }

    /**
     * 任务参数，由分发器传入
     */
    public static class RequestValues {
        private final Context mContext;

        public RequestValues(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }
    }
}
