package com.brirevan.bigdata.collector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 行为数据采集：每个事件以一行 JSON 追加到应用私有目录 behavior/behavior.log
 */
public class BehaviorCollector {
    private static final String TAG = "BehaviorCollector";

    private static final String EVENT_CRASH = "crash";
    private static final String EVENT_ACTIVITY_DURATION = "activity_duration";

    private static final BehaviorCollector sInstance = new BehaviorCollector();

    /**
     * A single thread keeps appended lines in call order and stops two queued writes from running
     * at once.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Filled and drained only from activity lifecycle callbacks. It is keyed by class name, so two
     * instances of one activity share an entry.
     */
    private final Map<String, Long> mResumeTimes = new HashMap<>();

    /**
     * Assigned last in build(). A thread that reads it as non-null also sees the host id, device
     * type and debug flag written before it.
     */
    private volatile File mLogFile;
    private String mHostAppId;
    private String mDeviceType;
    private boolean mDebugMode;

    private BehaviorCollector() {
    }

    public static BehaviorCollector getInstance() {
        return sInstance;
    }

    public void onCrash(Throwable ex) {
        Map<String, String> params = new HashMap<>();
        params.put("stack", Log.getStackTraceString(ex));
        onEvent(EVENT_CRASH, params);
    }

    /**
     * 记录事件；未初始化时丢弃
     */
    public void onEvent(String eventId, Map<String, String> params) {
        // Read once into a local so the null check and the later write use the same file, even if
        // build() runs again.
        final File logFile = mLogFile;
        if (logFile == null) {
            LogUtil.w(TAG, "onEvent: not initialized, drop " + eventId);
            return;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("time", System.currentTimeMillis());
        record.put("hostAppId", mHostAppId);
        record.put("deviceType", mDeviceType);
        record.put("eventId", eventId);
        record.put("params", params);
        // One JSON object per line; the trailing newline keeps appended records apart.
        final String line = JSONUtil.toJSON(record) + "\n";
        if (mDebugMode) {
            LogUtil.d(TAG, "onEvent: " + line);
        }
        // This bypasses the executor, so a crash line can land before earlier events that are
        // still queued.
        if (EVENT_CRASH.equals(eventId)) {
            // 崩溃时进程即将退出，直接写
            FileUtils.writeFileFromString(logFile.getAbsolutePath(), line, true);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFileFromString(logFile.getAbsolutePath(), line, true);
            }
        });
    }

    private void trackActivityDuration(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mResumeTimes.put(activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Removing the entry counts each resume once. A pause with no recorded resume,
                // such as one seen before tracking was registered, is skipped.
                Long resumeTime = mResumeTimes.remove(activity.getClass().getName());
                if (resumeTime == null) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("activity", activity.getClass().getName());
                // Milliseconds between resume and pause, e.g. resumed at 1000 and paused at 4500
                // gives "3500".
                params.put("duration", String.valueOf(System.currentTimeMillis() - resumeTime));
                onEvent(EVENT_ACTIVITY_DURATION, params);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private String mHostAppId;
        private String mDeviceType;
        private boolean mActivityDurationTrack;
        private boolean mDebugMode;

        public Builder(Context context) {
            // Only the application context is kept; build() casts it to Application to register
            // lifecycle callbacks.
            mContext = context.getApplicationContext();
        }

        public Builder setHostAppId(String hostAppId) {
            mHostAppId = hostAppId;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            mDeviceType = deviceType;
            return this;
        }

        public Builder openActivityDurationTrack(boolean open) {
            mActivityDurationTrack = open;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            mDebugMode = debugMode;
            return this;
        }

        /**
         * 按配置初始化采集器
         */
        public BehaviorCollector build() {
            // Configures the shared singleton, so each build() overwrites the settings of the one
            // before.
            BehaviorCollector collector = getInstance();
            ContextUtils.setContext(mContext);
            collector.mHostAppId = mHostAppId;
            collector.mDeviceType = mDeviceType;
            collector.mDebugMode = mDebugMode;
            if (mActivityDurationTrack && mContext instanceof Application) {
                collector.trackActivityDuration((Application) mContext);
            }
            collector.mLogFile = new File(mContext.getFilesDir(), "behavior" + File.separator + "behavior.log");
            return collector;
        }
    }
}
