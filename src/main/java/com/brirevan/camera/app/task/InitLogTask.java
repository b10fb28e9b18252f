package com.brirevan.camera.app.task;

import com.brirevan.camera.app.BuildConfig;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.LogUtil;

/**
 * 初始化日志：在启动线程上先执行，记下本次启动的版本信息
 *
 */
public class InitLogTask extends AbsTask {
    private static final String TAG = "InitLogTask";

    @Override
    protected void executeTask(RequestValues requestValues) {
        // Logs the build identity at every start, so any later log can be traced to the exact
        // build.
        LogUtil.i(TAG, "camera start, versionCode: " + BuildConfig.VERSION_CODE
                + ", flavor: " + BuildConfig.FLAVOR
                + ", buildType: " + BuildConfig.BUILD_TYPE
                + ", gitSHA: " + BuildConfig.GitSHA
                + ", jenkins: " + BuildConfig.JenkinsName);
    }
}
