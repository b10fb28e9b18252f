/*
 * Wraps one Android HandlerThread and its Handler so callers can queue Runnables onto a single
 * daemon thread at display priority. The constructor starts the thread and binds the Handler to
 * its Looper. After destroy clears the Handler, post and removeAllMsg do nothing. waitDone blocks
 * the caller until a marker task queued behind earlier work runs, or three seconds pass.
 */
package com.brirevan.gifflen;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.brirevan.log.LogUtil;

/**
 * <p>
 *     工作线程 用于管理多次使用的工作线程及其收发队列
 * </p>
 */

public class WorkerHandler {
    private static final String TAG = "WorkerHandler";
    private static final int WAIT_DURATION = 3000; //等待的最长时间
    private Handler mHandler;
    private HandlerThread mThread;
    private String name;

    /**
     * 工作线程构造函数
     */
    public WorkerHandler(String threadName) {
        LogUtil.w(TAG, "new WorkerHandler:" + threadName);
        name = threadName;
        mThread = new HandlerThread(threadName, Process.THREAD_PRIORITY_DISPLAY);
        mThread.setDaemon(true);
        mThread.start();
        // The Looper exists only after start, so the thread must be started before this Handler is
        // built.
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * 获得工作线程的handle
     *
     * @return 工作线程的handler
     */
    public Handler get() {
        return mHandler;
    }

    /**
     * 添加任务到工作线程
     *
     * @param r 任务的runnable
     */
    public void post(Runnable r) {
        // The Handler is null after destroy, and tasks posted then are dropped without notice.
        if (null != mHandler) {
            mHandler.post(r);
        }
    }

    /**
     * 清除工作线程的所有队列
     */
    public void removeAllMsg() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 返回工作线程
     * @return 工作线程
     */
    public HandlerThread getThread() {
        return mThread;
    }

    /**
     * 退出工作线程
     */
    public void destroy() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (null != mThread && mThread.isAlive()) {
            // quitSafely still runs messages already due, but the queue was emptied just above.
            mThread.quitSafely();
            mThread = null;
            LogUtil.w(TAG, "mThread alive, and destroy it, workerhandler name:" + name);
        } else {
            LogUtil.w(TAG, "mThread not alive,workerhandler name:" + name);
        }
    }

    /**
     * 等待同步执行
     *
     * @return 等待被中断时返回false，否则返回true
     */
    public boolean waitDone() {
        final Object waitDoneLock = new Object();
        Runnable waitDoneTask = new Runnable() {
            @Override
            public void run() {
                synchronized (waitDoneLock) {
                    waitDoneLock.notifyAll();
                }
            }
        };
        synchronized (waitDoneLock) {
            post(waitDoneTask);
            try {
                // Because the lock is taken before post, the marker cannot notify until wait
                // releases it. A three-second timeout also returns true, so true does not prove
                // the earlier tasks finished.
                waitDoneLock.wait(WAIT_DURATION);
            } catch (InterruptedException e) {
                LogUtil.d(TAG, "waitDone interrupted");
                return false;
            }
        }
        return true;
    }


}
