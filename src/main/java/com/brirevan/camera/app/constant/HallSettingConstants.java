/*
 * Holds the constants for the hall feature in nested interfaces: property key names for detection,
 * sound, animation, the chosen function, open state and snapshot, then show/hide values, function
 * codes, and the package and activity class name for each function. There is no logic here, and
 * nothing links a HallFun code to its package or activity entry except the matching constant
 * names.
 */
package com.brirevan.camera.app.constant;

/**
 * description ：翻盖设置常量
 */

public interface HallSettingConstants {
    interface HallPropString {
        String IS_NEED_CHECK_HALL_PROP = "persist.sys.check.hall.camera";  //是否检测翻盖
        String SET_SOUND_PROP = "persist.sys.hall.sound";  //是否设置了翻盖拍摄声音
        String SET_ANIM_PROP = "persist.sys.hall.anim"; //是否设置了翻盖动画
        String SET_FUN_PROP = "persist.sys.hall.fun"; //翻盖设置里面的功能项
        String HALL_OPENED_PROP = "persist.sys.hall.opened";  //翻盖打开
        String HALL_OPEN_ANIM_PROP = "open.animation";
        String HALL_CLOSE_ANIM_PROP = "close.animation";
        String HALL_SLIDE_MENU_PROP = "menu.visibility";
        String SET_SNAP_SHOT_PROP = "persist.sys.hall.snapshot";
    }

    interface HallAnimValue {
        int HIDE = 0;
        int SHOW = 1;
    }

    interface HallFun {
        int NONE = 0; //不设置功能项
        int AI_IDENTIFY = 1;  //识物
        int TAKE_PHOTO = 2; //拍照
        int RECORD_VIDEO = 3; //录像
        int AI_TRANSLATE = 4;   //翻译
        int SWEEP_CODE_PAYMENT = 5;   //付款

    }

    /**
     * Covers the HallFun names except NONE, plus TAKE_MASK_PHOTO, which has no HallFun code;
     * TAKE_PHOTO, RECORD_VIDEO and TAKE_MASK_PHOTO all hold the same package string.
     */
    interface HallFunPkgName {
        String AI_IDENTIFY = "com.brirevan.intelligentIdentify";
        String AI_TRANSLATE = "com.brirevan.intelligenttranslate";
        String SWEEP_CODE_PAYMENT = "com.eg.android.AlipayGphone";
        String TAKE_PHOTO = "com.brirevan.i3launcher";
        String RECORD_VIDEO = "com.brirevan.i3launcher";
        String TAKE_MASK_PHOTO = "com.brirevan.i3launcher";
    }

    /**
     * Class names are plain strings, so renaming or moving one of these activities is not caught
     * at compile time; TAKE_PHOTO and TAKE_MASK_PHOTO name the same class.
     */
    interface HallFunAcitvity {
        String AI_IDENTIFY = "com.brirevan.intelligentidentify.module.main.view.activity.MainActivity";
        String AI_TRANSLATE = "com.brirevan.intelligenttranslate.module.ocrtranslate.view.OCRTranslateMainActivity";
        String SWEEP_CODE_PAYMENT = "com.eg.android.AlipayGphone";
        String TAKE_PHOTO = "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity";
        String RECORD_VIDEO = "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity";
        String TAKE_MASK_PHOTO = "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity";
    }

    interface IntentKey {
        String XTC_HALL_OPEN = "xtc_hall_open";
    }
}
