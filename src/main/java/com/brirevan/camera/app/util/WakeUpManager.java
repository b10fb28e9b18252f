/*
 * Runs Baidu speech wake-up detection through one shared "wp" EventManager, with start, stop and
 * release work serialized on a private HandlerThread. The public start, stop, strongStop and
 * release methods only queue MSG_START, MSG_STOP or MSG_RELEASE messages carrying the caller's
 * tag. AsyncHandler then dispatches these messages to startWakeUp, stopWakeUp and releaseWakeUp on
 * that thread. A new start is held back until 1500 ms have passed since the last handled stop, and
 * stop is delayed 1000 ms so a quick restart can cancel it. Callers attach listeners through
 * getInstance, keyed by tag in a static map.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.brirevan.camera.app.module.takephoto.bean.IWakeupListener;
import com.brirevan.camera.app.module.takephoto.bean.WakeupEventAdapter;
import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WakeUpManager {

    public static String TAG_PREFIX = "WakeUpManager_";

    /**
     * Manifest meta-data key whose int value becomes appId.
     */
    private static final String KEY_APP_ID = "com.baidu.speech.APP_ID";

    // 启动唤醒延迟执行时间
    private static final long START_DELAY_DURATION = 1500;

    // 停止唤醒延迟执行时间
    private static final long STOP_DELAY_DURATION = 1000;

    private static final int MSG_START = 1;

    private static final int MSG_STOP = 2;

    private static final int MSG_RELEASE = 3;

    /**
     * Set by startWakeUp and cleared by stopWakeUp, both on the handler thread; it keeps wp.start
     * from being sent twice in a row.
     */
    private boolean mIsWorking = false;

    //最后一次停止唤醒的时间
    private long mLastStopTime;

    private Handler mAsyncHandler;

    private HandlerThread mThread;

    private int appId;

    /**
     * instance and wakeUpEventManager are static but the engine is created in the constructor, so
     * resetEventListener depends on getInstance building the instance first.
     */
    private static WakeUpManager instance;

    private static EventManager wakeUpEventManager;

    /**
     * Listeners are keyed by caller tag so each caller can unregister its own in release; a
     * repeated tag replaces the map entry and unregisters the earlier listener from the engine.
     */
    private static Map<String, EventListener> eventListenerMap = new HashMap<>();

    /**
     * Only the first call's Context builds the engine, but every call registers a fresh adapter
     * around listener under tag.
     */
    public static WakeUpManager getInstance(Context context, String tag, IWakeupListener listener) {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager(context);
                }
            }
        }
        resetEventListener(tag, new WakeupEventAdapter(listener));
        return instance;
    }

    private static void resetEventListener(String tag, EventListener listener) {
        EventListener previous = eventListenerMap.put(tag, listener);
        if (previous != null) {
            wakeUpEventManager.unregisterListener(previous);
        }
        wakeUpEventManager.registerListener(listener);
        LogUtil.d(tag, "resetEventListener");
    }

    private WakeUpManager(Context context) {
        final long startTime = SystemClock.elapsedRealtime();
        // The engine must exist before getInstance calls resetEventListener right after
        // construction.
        wakeUpEventManager = EventManagerFactory.create(context, "wp");
        initAppId(context);
        // The HandlerThread gives engine calls a single thread, so mIsWorking is only read and
        // written there.
        mThread = new HandlerThread(TAG_PREFIX);
        mThread.start();
        mAsyncHandler = new AsyncHandler(mThread.getLooper(), this);
        LogUtil.i(TAG_PREFIX, "WakeUpManager: init cost time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }

    /**
     * If the package lookup fails, appId stays 0.
     */
    private void initAppId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            appId = bundle.getInt(KEY_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始唤醒监听
     */
    public void start(String tag) {
        // A pending stop is cancelled so a stop-then-start pair leaves the engine running without
        // a restart; a pending start makes this call a no-op.
        if (mAsyncHandler.hasMessages(MSG_STOP)) {
            mAsyncHandler.removeMessages(MSG_STOP);
            LogUtil.w(TAG_PREFIX, "start: queue has stop task, remove it.");
        }
        if (mAsyncHandler.hasMessages(MSG_START)) {
            LogUtil.w(TAG_PREFIX, "start: has start task. ");
            return;
        }
        Message startMsg = initStartTask(tag);
        // The delay is the rest of the 1500 ms window since the last stop, e.g. a stop 400 ms ago
        // gives 1100 ms. mLastStopTime starts at 0, so the first start is sent at once.
        long between = System.currentTimeMillis() - mLastStopTime;
        if (between <= START_DELAY_DURATION) {
            long delay = START_DELAY_DURATION - between;
            mAsyncHandler.sendMessageDelayed(startMsg, delay);
            LogUtil.w(TAG_PREFIX, "start: send start task. delay time: " + delay + " ms");
        } else {
            mAsyncHandler.sendMessage(startMsg);
        }
    }

    /**
     * 强制停止唤醒监听
     */
    public void strongStop(String tag) {
        // A queued start that has not run yet is cancelled and no stop is sent.
        if (mAsyncHandler.hasMessages(MSG_START)) {
            mAsyncHandler.removeMessages(MSG_START);
            LogUtil.w(TAG_PREFIX, "strongStop: has start task, just remove start task.");
            return;
        }
        if (mAsyncHandler.hasMessages(MSG_STOP)) {
            mAsyncHandler.removeMessages(MSG_STOP);
            LogUtil.w(TAG_PREFIX, "strongStop: remove previous stop task. ");
        }
        // Unlike stop, the stop message is sent with no delay.
        Message stopMsg = Message.obtain();
        stopMsg.what = MSG_STOP;
        stopMsg.obj = tag;
        mAsyncHandler.sendMessage(stopMsg);
    }

    /**
     * 延迟停止唤醒监听
     */
    public void stop(String tag) {
        // Same cancellation rules as strongStop; the stop itself waits STOP_DELAY_DURATION, so a
        // start arriving within 1000 ms removes it.
        if (mAsyncHandler.hasMessages(MSG_START)) {
            mAsyncHandler.removeMessages(MSG_START);
            LogUtil.w(TAG_PREFIX, "stop: has start task, just remove start task.");
            return;
        }
        if (mAsyncHandler.hasMessages(MSG_STOP)) {
            mAsyncHandler.removeMessages(MSG_STOP);
            LogUtil.w(TAG_PREFIX, "stop: remove previous stop task. ");
        }
        Message stopMsg = Message.obtain();
        stopMsg.what = MSG_STOP;
        stopMsg.obj = tag;
        mAsyncHandler.sendMessageDelayed(stopMsg, STOP_DELAY_DURATION);
    }

    /**
     * 释放相关资源
     */
    public void release(String tag) {
        // stop queues a delayed MSG_STOP while MSG_RELEASE is sent at once, so the handler
        // unregisters the tag's listener before that stop runs. If a start was pending, stop only
        // cancels it.
        stop(tag);
        Message msg = Message.obtain();
        msg.what = MSG_RELEASE;
        msg.obj = tag;
        mAsyncHandler.sendMessage(msg);
    }

    /**
     * 启动唤醒监听
     */
    private void startWakeUp(String tag) {
        // Rechecked on the handler thread because a stop handled after this start was queued may
        // have moved mLastStopTime; the start is then queued again for the remaining time.
        long between = System.currentTimeMillis() - mLastStopTime;
        if (between <= START_DELAY_DURATION) {
            Message startMsg = initStartTask(tag);
            long delay = START_DELAY_DURATION - between;
            mAsyncHandler.sendMessageDelayed(startMsg, delay);
            LogUtil.w(TAG_PREFIX, "startWakeUp: stop wakeup is less than START_DELAY_DURATION, delay start wakeup. delay time: " + delay + " ms");
            return;
        }

        if (mIsWorking) {
            LogUtil.d(tag, "is working, not need to start.");
            return;
        }

        if (wakeUpEventManager != null) {
            LogUtil.d(tag, "唤醒开始, begin");
            mIsWorking = true;

            Map<String, Object> params = new HashMap<>();
            // The parameters are the keyword model bundled in assets and the app id read from the
            // manifest, sent as JSON with wp.start.
            params.put("kws-file", "assets:///WakeUp.bin");
            params.put("appid", appId);
            String json = new JSONObject(params).toString();
            try {
                wakeUpEventManager.send("wp.start", json, null, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(tag, e);
            }
            LogUtil.d(tag, "唤醒开始, finish");
        }
    }

    /**
     * obj carries the tag, which the handler uses for logging and listener lookup.
     */
    private Message initStartTask(String tag) {
        Message startMsg = Message.obtain();
        startMsg.what = MSG_START;
        startMsg.obj = tag;
        return startMsg;
    }

    /**
     * 停止唤醒，在同一线程操作
     */
    private void stopWakeUp(String tag) {
        // mIsWorking is cleared only when the engine exists, but mLastStopTime is always stamped,
        // which opens the 1500 ms restart window.
        if (wakeUpEventManager != null) {
            LogUtil.d(tag, "唤醒结束, begin");
            try {
                wakeUpEventManager.send("wp.stop", null, null, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(tag, e);
            }
            mIsWorking = false;
            LogUtil.d(tag, "唤醒结束, finish");
        }
        mLastStopTime = System.currentTimeMillis();
    }

    /**
     * 释放资源，在同一线程操作
     */
    private void releaseWakeUp(String tag) {
        // Unregisters and drops only this tag's listener; the engine and the HandlerThread keep
        // running.
        if (wakeUpEventManager != null) {
            LogUtil.d(tag, "释放资源, begin");
            wakeUpEventManager.unregisterListener(eventListenerMap.get(tag));
            eventListenerMap.remove(tag);
            LogUtil.d(tag, "释放资源, finish");
        }
    }

    private static class AsyncHandler extends Handler {

        /**
         * Holds the manager weakly; when get returns null the message is logged and dropped.
         */
        private final WeakReference<WakeUpManager> mManager;

        public AsyncHandler(Looper looper, WakeUpManager manager) {
            super(looper);
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG_PREFIX, "handleMessage: " + msg);
            WakeUpManager manager = mManager.get();
            if (manager == null) {
                LogUtil.w(TAG_PREFIX, "handleMessage: manager is null.");
                return;
            }
            // msg.obj is always the caller's String tag, set by initStartTask, stop, strongStop
            // and release.
            switch (msg.what) {
                case MSG_START:
                    manager.startWakeUp((String) msg.obj);
                    break;
                case MSG_STOP:
                    manager.stopWakeUp((String) msg.obj);
                    break;
                case MSG_RELEASE:
                    manager.releaseWakeUp((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
