package com.brirevan.camera.app.widget.cameraview.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A thread which can deal with message quickly and easily
 */
public class WorkerHandler {
    private static final String TAG = "WorkerHandler";

    /**
     * Cache keyed by name
     */
    private static final ConcurrentMap<String, WeakReference<WorkerHandler>> sCache
            = new ConcurrentHashMap<>(4);

    /**
     * Hold a thread using {@link HandlerThread}, and a message handler
     */
    private HandlerThread mThread;

    private Handler mHandler;

    private String name;

    /**
     * Init and start a worker thread with handler
     *
     * @param name the worker thread name
     */
    public WorkerHandler(String name) {
        LogUtil.w(TAG, "new WorkerHandler:" + name);
        this.name = name;
        // Display priority keeps this worker ahead of normal background threads; daemon status
        // lets the VM exit without waiting for it.
        mThread = new HandlerThread(name, Process.THREAD_PRIORITY_DISPLAY);
        mThread.setDaemon(true);
        mThread.start();
        // getLooper() blocks until the started thread has prepared its looper, so start() must
        // come first.
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Return the work handler.
     *
     * @return the worker handler
     */
    public Handler get() {
        return mHandler;
    }

    /**
     * Post a runnable to the thread
     *
     * @param task the runnable
     */
    public void post(Runnable task) {
        // After destroy() the handler is null and posted tasks are silently dropped.
        if (mHandler != null) {
            mHandler.post(task);
        }
    }

    /**
     * Remove all message.
     */
    public void removeAllMsg(){

        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public HandlerThread getThread(){
        return mThread;
    }
    /**
     * Destroy the worker thread
     */
    public void destroy() {
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // quitSafely lets messages already due run before the looper stops; the thread is only
        // nulled when it was alive, so a dead thread stays referenced.
        if (mThread != null && mThread.isAlive()){
            mThread.quitSafely();
            mThread = null;
            LogUtil.w(TAG, "mThread alive, and destroy it, workerhandler name:"+name);
        }else{
            LogUtil.w(TAG, "mThread not alive,workerhandler name:"+name);
        }
    }


    /**
     * Wait current work finished
     */
    private static final int WAIT_DURATION = 2500;
    /**
     * Returns true on a timeout as well as on completion, so callers cannot tell the two apart;
     * false only on interrupt. After destroy() nothing is posted, so this waits the full 2500 ms.
     */
    public boolean waitDone() {
        final Object waitDoneLock = new Object();
        final Runnable unlockRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (waitDoneLock) {
                    waitDoneLock.notifyAll();
                }
            }
        };

        // The lock is taken before posting so the notify cannot run before this thread is waiting.
        synchronized (waitDoneLock) {
            post(unlockRunnable);
            try {
                waitDoneLock.wait(WAIT_DURATION);
                return true;
            } catch (InterruptedException e) {
                LogUtil.d(TAG, "waitDone interrupted");
                return false;
            }
        }
    }
}
