/*
 * Keeps start timestamps for timing measurements in static fields shared across the process. These
 * cover photo capture, autofocus, camera switch, SDK init and module change, plus the previous
 * module's name. A reset method writes each value and a getter reads it. No durations are computed
 * here, so callers subtract the stored time from their own later reading.
 */
package com.brirevan.snapdragon.camera.util;

/**
 * kpi 测试管理类
 */
public class KpiManager {

    private static final String TAG = "KpiManager";

    /**
     * Start time of a photo capture, written by resetClickPhotoStartTime; its unit is whatever the
     * caller passes.
     */
    public static long sStartTakePhotoTime;

    /**
     * 用来记录自动对焦开始的时间
     */
    public static long sAutoFocusStartTime;

    //用于记录切换前后置的开始时间
    public static long sSwitchCameraStartTime;
    //用于记录模块切换开始的时间
    public static long sStartChangeTime;
    //用于记录上一个模块的名称
    public static String sLastModuleName;
    //用于记录初始化sdk的开始时间
    public static long sInitSdkStartTime;


    /**
     * Before any reset, the time getters return 0 and getLastModuleName returns null, so a caller
     * measuring a duration should reset first.
     */
    public static long getStartTakePhotoTime() {
        return sStartTakePhotoTime;
    }

    public static void resetClickPhotoStartTime(long startTakePhotoTime) {
        sStartTakePhotoTime = startTakePhotoTime;
    }

    public static long getAutoFocusStartTime() {
        return sAutoFocusStartTime;
    }

    public static void resetAutoFocusStartTime(long autoFocusStartTime) {
        sAutoFocusStartTime = autoFocusStartTime;
    }

    public static long getSwitchCameraStartTime() {
        return sSwitchCameraStartTime;
    }

    public static void resetSwitchCameraStartTime(long switchCameraStartTime) {
        sSwitchCameraStartTime = switchCameraStartTime;
    }

    public static long getInitSdkStartTime() {
        return sInitSdkStartTime;
    }

    public static void resetInitSdkStartTime(long initSdkStartTime) {
        sInitSdkStartTime = initSdkStartTime;
    }

    public static String getLastModuleName() {
        return sLastModuleName;
    }

    public static long getStartChangeTime() {
        return sStartChangeTime;
    }

    /**
     * Writes the name and the time together so that both describe the same module change.
     */
    public static void resetModuleChangeTime(String moduleName, long changeTime) {
        sLastModuleName = moduleName;
        sStartChangeTime = changeTime;
    }
}
