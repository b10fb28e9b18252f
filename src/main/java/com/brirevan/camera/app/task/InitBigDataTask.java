/*
 * Startup task that routes crash reports into the behavior collector and then initializes
 * BehaviorUtil with a collector built from the stored Application.
 */
package com.brirevan.camera.app.task;

import android.app.Application;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.crash.CrashHandler;
import com.brirevan.log.crash.CrashListener;

/**
 * 异步线程初始化大数据SDK
 *
 */
public class InitBigDataTask extends AbsTask {
    private Application mContext;

    public InitBigDataTask(Application applicationContext) {
        this.mContext = applicationContext;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        initBigData();
    }

    private void initBigData() {
        // Each uncaught exception reported by CrashHandler is forwarded to
        // BehaviorCollector.getInstance().onCrash.
        CrashHandler.setCrashListener(new CrashListener() {
            @Override
            public void onUncaughtException(Thread thread, Throwable ex) {
                BehaviorCollector.getInstance().onCrash(ex);
            }
        });

        // The collector gets a fixed host app id and device type, with activity duration tracking
        // on and debug mode off.
        BehaviorUtil.init(new BehaviorCollector.Builder(mContext)
                .setHostAppId("com.brirevan.i3launcher")
                .setDeviceType("watch")
                .openActivityDurationTrack(true)
                .setDebugMode(false)
                .build());
    }
}
