/*
 * Sends the hide-snapshot broadcast. The broadcast uses the shared action constant, so any
 * receiver registered for that action can remove a displayed snapshot image.
 */
package com.brirevan.camera.app.module.snapshot.util;

import android.content.Context;
import android.content.Intent;

import com.brirevan.camera.app.module.snapshot.data.SnapShotConstant;
import com.brirevan.log.LogUtil;

public class SnapShotUtil {
    private static final String TAG = "SnapShotUtil";

    /**
     * 发送广播，通知i3 launcher隐藏抓拍图片
     */
    public static void sendSnapShotHideBroadcast(Context context) {
        LogUtil.i(TAG,"sendSnapShotHideBroadcast.");
        Intent intent = new Intent(SnapShotConstant.HIDE_SNAP_SHOT_ACTION);
        // FLAG_EXCLUDE_STOPPED_PACKAGES keeps the broadcast from reaching apps in the stopped
        // state, so it never launches them.
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
