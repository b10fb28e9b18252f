/*
 * Yes/no checks, one per preset app icon, on whether the device feature list holds a fixed numeric
 * code. Each method passes its code to XtcFunListUtils.has and returns the answer. The class keeps
 * no state, so the methods can be called in any order. Codes here run from 30001 to 31024, no two
 * methods share one, and FuncUtil checks none of them, so its similarly named checks answer on
 * their own.
 */
package com.brirevan.util.funlist.util;

import com.brirevan.utils.system.XtcFunListUtils;

public class DefaultPresentIconsUtil {

    /**运动PK*/
    public static boolean supportDefaultPresetIconsForSportPK() {
        return XtcFunListUtils.has(30001);
    }

    /**虚拟自己*/
    public static boolean supportDefaultPresetIconsForVirtualSelf() {
        return XtcFunListUtils.has(30002);
    }

    /**摇一摇*/
    public static boolean supportDefaultPresetIconsForShakeAndShake() {
        return XtcFunListUtils.has(30003);
    }

    /**导航*/
    public static boolean supportDefaultPresetIconsForNavigation() {
        return XtcFunListUtils.has(30004);
    }

    /**酷我云音乐*/
    public static boolean supportDefaultPresetIconsForCnKuwoWearplayer() {
        return XtcFunListUtils.has(30005);
    }

    /**日照时长*/
    public static boolean supportDefaultPresetIconsForSunDuration() {
        // Code 30006 is separate from the 31006 that FuncUtil.supportSunDuartion checks, so a
        // device can hold one flag without the other.
        return XtcFunListUtils.has(30006);
    }

    /**阿里精灵*/
    public static boolean supportDefaultPresetIconsForAligenie() {
        return XtcFunListUtils.has(30007);
    }

    /**工作行程*/
    public static boolean supportDefaultPresetIconsForWorkPlan() {
        return XtcFunListUtils.has(30008);
    }

    /**支付宝*/
    public static boolean supportDefaultPresetIconsForAlipay() {
        // The preset Alipay icon uses 30100, while FuncUtil.supportAlipay uses 31004. Each flag
        // must be granted separately.
        return XtcFunListUtils.has(30100);
    }

    /**网易云音乐*/
    public static boolean supportDefaultPresetIconsForCloudMusic() {
        // Methods are not sorted by code: 30102 is declared before 30101 here. Search by number,
        // not position, before taking a new code. FuncUtil.supportCloudMusic uses 31010 instead.
        return XtcFunListUtils.has(30102);
    }

    /**语音搜索*/
    public static boolean supportDefaultPresetIconsForVoiceSearch() {
        return XtcFunListUtils.has(30101);
    }

    /**QQ音乐*/
    public static boolean supportDefaultPresetIconsForQQMusic() {
        return XtcFunListUtils.has(31008);
    }

    /**叮当手表*/
    public static boolean supportDefaultPresetIconsForDingDangWatch() {
        return XtcFunListUtils.has(31009);
    }

    /**乐读故事*/
    public static boolean supportDefaultPresetIconsForLeDu() {
        return XtcFunListUtils.has(31011);
    }

    /**天天辞典*/
    public static boolean supportDefaultPresetIconsForKiddict() {
        return XtcFunListUtils.has(31012);
    }

    /**天气*/
    public static boolean supportDefaultPresetIconsForMoji() {
        // The weather icon uses 31013, while FuncUtil.supportWeather uses 31003.
        return XtcFunListUtils.has(31013);
    }

    /**喜马拉雅*/
    public static boolean supportDefaultPresetIconsForXimalaya() {
        return XtcFunListUtils.has(31014);
    }

    /**知知儿童学习助手*/
    public static boolean supportDefaultPresetIconsForZhiZhi() {
        return XtcFunListUtils.has(31015);
    }

    /**开心单词*/
    public static boolean supportDefaultPresetIconsForHappyWord() {
        return XtcFunListUtils.has(31016);
    }

    /**见习英语*/
    public static boolean supportDefaultPresetIconsForJimmyEnglish() {
        // Another out-of-order pair: 31023 comes before 31022, and 31017 follows both.
        return XtcFunListUtils.has(31023);
    }

    /**提词器*/
    public static boolean supportDefaultPresetIconsForTxTranslate() {
        return XtcFunListUtils.has(31022);
    }

    /**考神学习机*/
    public static boolean supportDefaultPresetIconsForATMaster() {
        return XtcFunListUtils.has(31017);
    }

    /**Kept*/
    public static boolean supportDefaultPresetIconsForKept() {
        return XtcFunListUtils.has(31018);
    }

    /**儿童学习助手*/
    public static boolean supportDefaultPresetIconsForWearkid() {
        return XtcFunListUtils.has(31019);
    }

    /**手表服务号*/
    public static boolean supportDefaultPresetIconsForWatchStars() {
        // Codes 30100 through 30104 are all taken by this class.
        return XtcFunListUtils.has(30103);
    }

    /**手表听书*/
    public static boolean supportDefaultPresetIconsForKuwoWearKWBook() {
        return XtcFunListUtils.has(30104);
    }

    /**咪咕阅读*/
    public static boolean supportDefaultPresetIconsForMiGu() {
        return XtcFunListUtils.has(31021);
    }

    /*秒表*/
    public static boolean supportDefaultPresetIconsForStopClock() {
        // Code 31024 is the highest used here. Codes 31010 and 31020 fall inside this class's
        // range but belong to FuncUtil.
        return XtcFunListUtils.has(31024);
    }
}
