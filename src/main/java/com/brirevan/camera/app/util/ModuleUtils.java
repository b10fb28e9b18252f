package com.brirevan.camera.app.util;

import android.content.Context;

import com.brirevan.system.wearswitch.function.FunSwitchUtil;

/**
 * 相机各功能的开关：全网（模块）开关按 id 查询，功能开关按包名查询
 * 模块开关的默认值与 InitSwitchTask 预加载时的默认值一致
 */
public class ModuleUtils {

    /**
     * The meaning of each id is set where the switch is stored; keep the number unchanged so it
     * still reads the same switch.
     */
    private static final int MODULE_SWITCH_TIME_MEMORY_SHARE = 2459;
    private static final int MODULE_SWITCH_QUICK_SHARE = 2594;
    private static final int MODULE_SWITCH_FAST_TRANSFER = 2527;
    private static final int MODULE_SWITCH_MOMENT_SHARE = 47;
    private static final int MODULE_SWITCH_STICKER_UPDATE_MARK = 2617;
    private static final int MODULE_SWITCH_SHARE = 2503;
    private static final int MODULE_SWITCH_EMOTICON = 2637;
    private static final int MODULE_SWITCH_STICKER = 2245;
    private static final int MODULE_SWITCH_CHRISTMAS_VLOG = 2834;

    private static final String FUN_SWITCH_CAMERA_PICTURE = "com.brirevan.camera";
    private static final String FUN_SWITCH_CAMERA_ALBUM = "com.brirevan.camera.album";
    private static final String FUN_SWITCH_MOMENT = "com.brirevan.moment";
    private static final String FUN_SWITCH_TIME_MEMORY = "com.brirevan.timememory";

    /**
     * The third argument is the value used when the switch has no setting. Keep it equal to the
     * default InitSwitchTask preloads for the same id, or the result can differ before and after
     * preloading.
     */
    public static boolean isStickerOpen(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_STICKER, true);
    }

    public static boolean isStickerUpdateMarkSwitchOpen(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_STICKER_UPDATE_MARK, false);
    }

    public static boolean supportEmoticon(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_EMOTICON, false);
    }

    public static boolean isShareOpen(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_SHARE, true);
    }

    public static boolean isQuickShareSwitchOpen(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_QUICK_SHARE, true);
    }

    public static boolean isMomentShareSwitchOpen(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_MOMENT_SHARE, false);
    }

    public static boolean isTimeMemoryShareSwitchOpen(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_TIME_MEMORY_SHARE, false);
    }

    public static boolean isFastTransferSwitchOpen(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_FAST_TRANSFER, false);
    }

    public static boolean isChristmasVlogSwitchOpen(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, MODULE_SWITCH_CHRISTMAS_VLOG, false);
    }

    /**
     * Function switches are keyed by package name, not by id. All four here default to true, so a
     * missing setting leaves the function on.
     */
    public static boolean isCameraPictureFunSwitchOpen(Context context) {
        return FunSwitchUtil.queryFunSwitchByBoolean(context, FUN_SWITCH_CAMERA_PICTURE, true);
    }

    public static boolean isCameraAlbumFunSwitchOpen(Context context) {
        return FunSwitchUtil.queryFunSwitchByBoolean(context, FUN_SWITCH_CAMERA_ALBUM, true);
    }

    public static boolean isMomentShareFunSwitchOpen(Context context) {
        return FunSwitchUtil.queryFunSwitchByBoolean(context, FUN_SWITCH_MOMENT, true);
    }

    public static boolean isTimeMemoryShareFunSwitchOpen(Context context) {
        return FunSwitchUtil.queryFunSwitchByBoolean(context, FUN_SWITCH_TIME_MEMORY, true);
    }
}
