/*
 * Decides whether underwater photos are offered by requiring two flags in turn: a device
 * capability from FuncUtil and a module switch queried by id 2269 through ModuleSwitchUtil. Both
 * are cached in static fields. initSwitch fills them eagerly; otherwise the private getters fill
 * each one on first use.
 */
package com.brirevan.camera.app.module.camera.underwater;

import android.content.Context;

import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

/**
 * 功    能： 水下拍照功能判断工具类
 */
public class UnderWaterUtil {
    private static final String TAG = "UnderWaterUtil";
    /**
     * Boxed Boolean so that null means not yet loaded; nothing in this class resets either field
     * once set.
     */
    private static Boolean sUnderWaterFunSwitch;        // 功能开关
    private static Boolean sUnderWaterModuleSwitch;     // 业务开关

    /**
     * 初始化开关状态
     *
     * @param context context
     */
    public static void initSwitch(Context context) {
        sUnderWaterFunSwitch = FuncUtil.supportCameraUnderWater();
        sUnderWaterModuleSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(context,
                2269, false);
        LogUtil.i(TAG, "initSwitch: under water camera: " +
                "FunSwitch: " + sUnderWaterFunSwitch
                + ", ModuleSwitch: " + sUnderWaterModuleSwitch);
    }

    /**
     * The capability is checked first, so the module switch is not queried on a device without it
     * unless initSwitch already loaded it.
     */
    public static boolean supportUnderWaterCamera(Context context) {
        if (!getFunSwitch()) {
            LogUtil.i(TAG, "supportUnderWaterCamera: the model is not support camera under water.");
            return false;
        }

        if (!getModuleSwitch(context)) {
            LogUtil.i(TAG, "supportUnderWaterCamera: water photo module switch close.");
            return false;
        }

        return true;
    }

    private static boolean getFunSwitch() {
        if (sUnderWaterFunSwitch == null) {
            sUnderWaterFunSwitch = FuncUtil.supportCameraUnderWater();
        }
        return sUnderWaterFunSwitch;
    }

    private static boolean getModuleSwitch(Context context) {
        if (sUnderWaterModuleSwitch == null) {
            // This lazy path passes true as the fallback, whereas initSwitch passes false, so the
            // cached value can depend on which path ran first.
            sUnderWaterModuleSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(context,
                    2269, true);
        }
        return sUnderWaterModuleSwitch;
    }
}
