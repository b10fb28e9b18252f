/*
 * Decides whether watermarking is available by combining a system property, a FuncUtil capability
 * check, a module switch queried by id and a user on/off switch stored through WatermarkUtil.
 * Callers share one instance from getInstance. That instance keeps the user switch in memory after
 * it is first read or set, so later checks skip storage.
 */
package com.brirevan.camera.app.module.config.utils;

import android.content.Context;

import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.util.funlist.util.FuncUtil;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Description : 水印管理类
 */
public class WatermarkManager {
    private static final String TAG = "WatermarkManager";
    /**
     * Holds the single shared instance; it is set only through compare-and-set, so concurrent
     * first calls all end up with one object.
     */
    private static final AtomicReference<WatermarkManager> INSTANCE = new AtomicReference<>();

    /**
     * Cached user switch: null until it is first read or set, then returned without going back to
     * storage.
     */
    private Boolean functionSwitch;

    private WatermarkManager() {
    }

    public static WatermarkManager getInstance() {
        WatermarkManager instance;
        // If two threads both see null, only one compareAndSet succeeds; the other loops, reads
        // the winner's instance and returns it, dropping its own object.
        do {
            instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new WatermarkManager();
        } while (!INSTANCE.compareAndSet(null, instance));
        return instance;
    }

    /**
     * 是否支持水印
     */
    public boolean isSupportWatermark(Context context) {
        // Because && short-circuits, the stored user switch is read only after the system,
        // capability and module checks all pass.
        boolean isSupport = isSystemSupport() && FuncUtil.supportWatermark()
                && getModuleSwitch(context) && getFunctionSwitch(context);
        return isSupport;
    }

    /**
     * 水印是否在设置里面展示
     */
    public boolean isWatermarkShowInSetting(Context context) {
        // These are the same checks as isSupportWatermark without the user switch, so the setting
        // stays visible while the user has watermarks turned off.
        boolean isShowInSetting = isSystemSupport() && FuncUtil.supportWatermark() && getModuleSwitch(context);
        return isShowInSetting;
    }

    /**
     * 获取水印功能开关
     */
    public boolean getFunctionSwitch(Context context) {
        if (functionSwitch == null) {
            functionSwitch = WatermarkUtil.getFunctionSwitch(context);
        }
        LogUtil.d(TAG, "functionSwitch:" + functionSwitch);
        return functionSwitch;
    }

    /**
     * 保存水印功能开关
     */
    public boolean setFunctionSwitch(Context context, boolean isOpen) {
        LogUtil.d(TAG, "setFunctionSwitch:" + isOpen);
        // The cache is set before saving, so later reads return isOpen even when the save result
        // is false.
        functionSwitch = isOpen;
        return WatermarkUtil.saveFunctionSwitch(context, isOpen);
    }

    /**
     * 系统是否支持水印
     */
    private boolean isSystemSupport() {
        int isSystemSupport = SystemProperties.getInt("ro.watermark.support", 0);
        LogUtil.d(TAG, "system support watermark:" + isSystemSupport);
        // A missing property reads as 0, and any value other than 1 counts as unsupported.
        return isSystemSupport == 1;
    }

    /**
     * 功能总开关
     */
    private boolean getModuleSwitch(Context context) {
        // When the switch cannot be found, the query falls back to the false passed here.
        boolean isModuleSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(
                context, 2242, false);
        LogUtil.d(TAG, "isModuleSwitch:" + isModuleSwitch);
        return isModuleSwitch;
    }
}
