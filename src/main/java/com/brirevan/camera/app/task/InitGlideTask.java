/*
 * Startup task that calls Glide.get with the Application, which builds Glide's singleton on first
 * use, so later image loads skip that setup.
 */
package com.brirevan.camera.app.task;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.brirevan.dispatch.task.AbsTask;

/**
 * 异步初始化 Glide
 *
 */
public class InitGlideTask extends AbsTask {

    private Application mContext;

    public InitGlideTask(Application applicationContext) {
        this.mContext = applicationContext;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        Glide.get(mContext);
    }

}
