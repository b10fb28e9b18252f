package com.brirevan.camera.app.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.camera.app.constant.HallSettingConstants;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 霍尔（翻盖）工具类：翻盖状态由系统属性给出，翻盖开合由系统以按键事件上报
 */
public class HallUtil {
    private static final String TAG = "HallUtil";

    /**
     * 翻盖打开、合上时系统上报的按键码
     */
    private static final int HALL_OPEN_KEY_CODE = 701;
    private static final int HALL_CLOSE_KEY_CODE = 702;

    /**
     * 翻盖是否打开；没有翻盖的手表上属性不存在，当作打开（前后摄像头都可用）
     */
    public static boolean isHallOpenByProp() {
        // This and isHallExist read the same property; only this one treats its absence as open.
        return SystemProperties.getBoolean(HallSettingConstants.HallPropString.HALL_OPENED_PROP, true);
    }

    /**
     * 手表是否有翻盖：有翻盖时系统会写翻盖状态属性
     */
    public static boolean isHallExist() {
        // An empty value means the property was never written, so there is no flip cover.
        return !TextUtils.isEmpty(SystemProperties.get(HallSettingConstants.HallPropString.HALL_OPENED_PROP, ""));
    }

    /**
     * 是否需要根据翻盖状态切换摄像头
     */
    public static boolean isNeedCheckHallOpen() {
        // Defaults to false: without the property, cameras are not switched by cover state.
        return SystemProperties.getBoolean(HallSettingConstants.HallPropString.IS_NEED_CHECK_HALL_PROP, false);
    }

    public static int getHallOpenKeyCode() {
        return HALL_OPEN_KEY_CODE;
    }

    public static int getHallCloseKeyCode() {
        return HALL_CLOSE_KEY_CODE;
    }

    /**
     * 设置翻盖打开动画的显示状态，launcher 根据它显示或结束动画
     *
     * @param value HallSettingConstants.HallAnimValue：0 隐藏，1 显示
     */
    public static void dealHallOpenAnim(Context context, int value) {
        LogUtil.d(TAG, "dealHallOpenAnim: value = " + value);
        // Writing Settings.System needs the WRITE_SETTINGS permission; without it this throws
        // SecurityException.
        Settings.System.putInt(context.getContentResolver(),
                HallSettingConstants.HallPropString.HALL_OPEN_ANIM_PROP, value);
    }
}
