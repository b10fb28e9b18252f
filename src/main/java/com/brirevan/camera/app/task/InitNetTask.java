/*
 * Startup task that keeps the Application and, when executed, asks the NetManager instance for
 * that context to attempt network initialization through tryInitNet.
 */
package com.brirevan.camera.app.task;

import android.app.Application;

import com.brirevan.camera.app.net.NetManager;
import com.brirevan.dispatch.task.AbsTask;

/**
 * 异步初始化网络模块
 *
 */
public class InitNetTask extends AbsTask {

    private Application mContext;

    public InitNetTask(Application applicationContext) {
        this.mContext = applicationContext;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        initNet();
    }

    private void initNet() {
        NetManager.getInstance(mContext).tryInitNet();
    }

}
