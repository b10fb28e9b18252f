/*
 * Single entry point for the beauty feature, held through a SoftReference so the instance can be
 * reclaimed and rebuilt on the next getInstance call. supportBeauty needs both FuncUtil's beauty
 * check and the account module switch for beauty. That switch is queried with true as its default
 * argument.
 */
package com.brirevan.camera.app.module.beauty;

import android.content.Context;

import com.brirevan.camera.app.module.beauty.data.MegviiBeautyConstant;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.util.funlist.util.FuncUtil;

import java.lang.ref.SoftReference;

/**
 * Description : 美颜模块管理类
 *
 */
public class BeautyManager {
    private static final String TAG = "BeautyManager";

    private static SoftReference<BeautyManager> softReference;

    /**
     * Synchronized so concurrent callers share one instance. A cleared reference is replaced by a
     * new manager, so any field state may be lost between calls.
     */
    public static synchronized BeautyManager getInstance() {
        if (softReference == null) {
            softReference = new SoftReference<>(new BeautyManager());
        }
        BeautyManager manager = softReference.get();
        if (manager == null) {
            manager = new BeautyManager();
            softReference = new SoftReference<>(manager);
        }
        return manager;
    }


    private BeautyManager() {
    }

    public boolean supportBeauty(Context context) {
        // The && short-circuits, so the module switch is only queried when FuncUtil reports
        // support.
        return FuncUtil.supportBeauty() && getModuleSwitch(context);
    }

    private Boolean mFunctionSwitch;

    public boolean isCameraBeautyShowInSetting(Context context) {
        LogUtil.i(TAG, "isCameraBeautyShowInSetting: false");
        // Ignores the context and returns false on every call, logging the result.
        return false;
    }

    private boolean getModuleSwitch(Context context) {
        return WatchAccountBase.queryModuleSwitchByBoolean(
                context, MegviiBeautyConstant.MODULE_SWITCH_BEAUTY, true);
    }
}
