/*
 * Drops cached switch values when the launcher or function manager announces that its switch data
 * has been initialised, so later reads fetch fresh values. Each of the two actions clears a
 * different cache, and every other action is ignored.
 */
package com.brirevan.camera.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;

import java.util.Objects;

/**
 * 全网开关初始化完成广播
 */

public class ModuleSwitchReceiver extends BroadcastReceiver {

    private static final String TAG = "ModuleSwitchReceiver#Camera";
    private static final String ACTION  = "com.brirevan.launcher.moduleswitch.INIT_ACTION";//全网开关初始化完成action
    private static final String FUN_INIT_ACTION = "com.brirevan.funmanager.FUN_DATA_INIT_COMPLETE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil.d(TAG, "action = " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // ModuleSwitchUtil and FunSwitchUtil keep separate caches, so each action clears only the
        // one it reports on.
        if (Objects.equals(ACTION, action)) {
            LogUtil.i(TAG, "相机收到全网开关更新广播，更新全网开关缓存");
            ModuleSwitchUtil.clearCache();
        } else if (Objects.equals(FUN_INIT_ACTION, action)) {
            LogUtil.i(TAG, "相机收到功能开关更新广播，更新功能开关缓存");
            FunSwitchUtil.clearAllCache();
        }
    }
}
