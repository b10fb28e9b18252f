/*
 * Schedules one timeout runnable on the main looper at an absolute uptime deadline and lets events
 * push that deadline later but never earlier. startTimeOutTask records the start and duration,
 * delayTimeOutTask compares a candidate deadline with start plus duration, and cancelTimeOutTask
 * removes the runnable and clears all three fields, after which delays are ignored.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.transfer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brirevan.camera.app.module.fasttransfer.manager.transfer.bean.TransferTimeOutEnum;
import com.brirevan.log.LogUtil;

/**
 * 传送超时策略
 *
 */
public class TransferTimeOutStrategy {

    private static final String TAG = "TransferTimeOutStrategy";

    private Handler mMainHandler;

    /* 记录当前的开始计时时间 */
    private long mStartRecordTime;

    /* 计时时长 */
    private long mCurrentTimeOutDuration;

    private Runnable mTimeOutTask;

    public TransferTimeOutStrategy() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开启超时任务
     * @param runnable     超时任务
     * @param timeDuration 超时时长
     */
    public void startTimeOutTask(Runnable runnable, long timeDuration) {
        // Uptime is used because Handler.postAtTime takes its deadline in SystemClock.uptimeMillis
        // terms.
        mStartRecordTime = SystemClock.uptimeMillis();
        mCurrentTimeOutDuration = timeDuration;
        mTimeOutTask = runnable;
        long targetTime = mStartRecordTime + mCurrentTimeOutDuration;
        mMainHandler.postAtTime(runnable, targetTime);
        
        LogUtil.i(TAG, "startTimeOutTask: " + "startRecordTime: " + mStartRecordTime + ", " +
                "CurrentTimeOutDuration: " + mCurrentTimeOutDuration + ", " +
                "targetTime: " + targetTime);
    }

    /**
     * 延长超时任务执行时间
     * @param msg 触发的超时消息，不同的消息有不同的延期时长
     */
    public void delayTimeOutTask(TransferTimeOutEnum msg) {
        if (mTimeOutTask == null) {
            LogUtil.w(TAG, "delayTimeOutTask: time out task is null.");
            return;
        }

        // Example: start 1000 with duration 40000 gives a deadline of 41000. A request for 30000
        // more at uptime 20000 targets 50000, which is later, so the task is re-posted; at uptime
        // 5000 the target 35000 is earlier and is ignored.
        long needDelayTime = msg.getRemainNeedPairTime();
        long targetTime = SystemClock.uptimeMillis() + needDelayTime;
        long originTargetTime = mStartRecordTime + mCurrentTimeOutDuration;

        if (targetTime > originTargetTime) {
            // The duration is stretched while the start stays put, so later delays still compare
            // against the same start time.
            mCurrentTimeOutDuration = targetTime - mStartRecordTime;
            mMainHandler.removeCallbacks(mTimeOutTask);
            mMainHandler.postAtTime(mTimeOutTask, targetTime);
            LogUtil.i(TAG, "delayTimeOutTask: " + "startRecordTime: " + mStartRecordTime + ", " +
                    "CurrentTimeOutDuration: " + mCurrentTimeOutDuration + ", " +
                    "targetTime: " + (mStartRecordTime + mCurrentTimeOutDuration));
        } else {
            LogUtil.i(TAG, "delayTimeOutTask: don't need delay time.");
        }
    }

    /**
     * 取消超时任务
     */
    public void cancelTimeOutTask() {
        LogUtil.i(TAG, "cancelTimeOutTask: ");
        // With the fields cleared, a later delayTimeOutTask returns early at its null check.
        mMainHandler.removeCallbacks(mTimeOutTask);
        mStartRecordTime        = 0;
        mCurrentTimeOutDuration = 0;
        mTimeOutTask            = null;
    }

}
