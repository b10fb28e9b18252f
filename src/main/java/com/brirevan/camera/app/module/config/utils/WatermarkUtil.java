/*
 * Stores the user watermark switch as a boolean under the key watermark_switch through
 * SharedManager. WatermarkManager reads it once through this class and caches it.
 */
package com.brirevan.camera.app.module.config.utils;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

/**
 *  水印 - 工具类
 */
public class WatermarkUtil {
    private static final String TAG = "WatermarkUtil";

    public static boolean getFunctionSwitch(Context context) {
        LogUtil.d(TAG,"getFunctionSwitch");
        // When nothing has been saved yet, the default of true makes the switch read as on.
        return SharedManager.getInstance(context).getBoolean("watermark_switch",true);
    }

    public static boolean saveFunctionSwitch(Context context, boolean isOpen) {
        LogUtil.d(TAG, "saveFunctionSwitch:" + isOpen);
        return SharedManager.getInstance(context).saveBoolean("watermark_switch", isOpen);
    }
}
