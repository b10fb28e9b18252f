/*
 * Startup task that, when executed, initializes the JacocoUtils code-coverage helper with two
 * fixed string identifiers passed exactly as written.
 */
package com.brirevan.camera.app.task;

import android.app.Application;

import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.xtcoco.JacocoUtils;

/**
 * 初始化代码覆盖率插件
 *
 */
public class InitCoverageTask extends AbsTask {

    public InitCoverageTask(Application applicationContext) {
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        JacocoUtils.getInstance().init("9295778", "9b2a6ac");
    }
}
