/*
 * Starts the data-sync service when a broadcast with the sync action arrives; any other action, or
 * an intent without an action, is logged and ignored.
 */
package com.brirevan.camera.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.camera.app.service.SyncDataService;
import com.brirevan.log.LogUtil;

/**
 * <p>
 * <b>@description 接收广播启动同步数据</b> <br>
 */

public class SyncDataReceiver extends BroadcastReceiver {

    private static final String TAG = "XTC_CAMERA_SyncDataReceiver";

    private static final String ACTION_SYNC_DATA = "com.brirevan.i3launcher.action.SYNC_DATA_CAMERA";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "接收到同步旧数据广播");
        // This guard has to come before the switch below, because switching on a null String
        // throws a NullPointerException.
        if (intent == null || intent.getAction() == null) {
            LogUtil.i(TAG, "onReceive: intent error. intent: " + intent);
            return;
        }
        LogUtil.i(TAG, "onReceive: action: " + intent.getAction());
        String action = intent.getAction();
        switch (action) {
            case ACTION_SYNC_DATA:
                // The receiver does no sync work itself; it only hands the work off to the
                // service.
                SyncDataService.startSyncDataService(context);
                break;
            default:
                break;
        }
    }
}
