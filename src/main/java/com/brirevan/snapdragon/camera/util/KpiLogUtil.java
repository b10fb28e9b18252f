/*
 * Provides event-name strings for camera timing milestones and two logging helpers. Both helpers
 * prefix each message with a fixed KPI marker and pass it to LogUtil.i under the caller's tag. The
 * two-argument form logs the bare message, and the three-argument form also appends an elapsed
 * time in milliseconds. Each event field holds a string equal to its own name, so log lines show
 * the constant's name directly.
 */
package com.brirevan.snapdragon.camera.util;

import com.brirevan.log.LogUtil;

public class KpiLogUtil {
    public static String INIT_BEAUTY_SDK_FINISH = "INIT_BEAUTY_SDK_FINISH";
    public static String CAMERA_OPEN_START = "CAMERA_OPEN_START";
    public static String CAMERA_OPEN_FINISH = "CAMERA_OPEN_FINISH";
    public static String ON_FIRST_PREVIEW_FRAME = "ON_FIRST_PREVIEW_FRAME";
    public static String AUTO_FOCUS_CLICK = "AUTO_FOCUS_CLICK";
    public static String AUTO_FOCUS_START = "AUTO_FOCUS_START";
    public static String AUTO_FOCUS_MOVE_START = "AUTO_FOCUS_MOVE_START";
    public static String AUTO_FOCUS_MOVE_END = "AUTO_FOCUS_MOVE_END";
    public static String AUTO_FOCUS_FINISH = "AUTO_FOCUS_FINISH";
    public static String TAKE_PICTURE_START = "TAKE_PICTURE_START";
    public static String TAKE_PICTURE_FINISH = "TAKE_PICTURE_FINISH";
    public static String START_RECORD = "START_RECORD";
    public static String START_RECORD_ERROR = "START_RECORD_ERROR";
    public static String RECORD_COMPLETE = "RECORD_COMPLETE";
    public static String SWITCH_CAMERA_CLICK = "SWITCH_CAMERA_CLICK";
    public static String SWITCH_CAMERA_START = "SWITCH_CAMERA_START";
    public static String SWITCH_CAMERA_FINISH = "SWITCH_CAMERA_FINISH";
    public static String SWITCH_CAMERA_CLOSE = "SWITCH_CAMERA_CLOSE";


    public static String START_SWITCH_MODULE_START = "START_SWITCH_MODULE_START";
    public static String START_SWITCH_MODULE_FINISH = "START_SWITCH_MODULE_FINISH";
    public static String SHOW_PHOTO_VIEW = "SHOW_PHOTO_VIEW";
    public static String ON_WINDOW_FIRST_FOCUS = "ON_WINDOW_FIRST_FOCUS";

    private static String KPI_TAG = "[KPI_CAMERA]";

    public static void i(String tag, String msg) {
        // For example, i(tag, "CAMERA_OPEN_START") logs "[KPI_CAMERA]: CAMERA_OPEN_START".
        LogUtil.i(tag, KPI_TAG + ": " + msg);
    }

    public static void i(String tag, String msg, long time) {
        // For example, i(tag, "CAMERA_OPEN_FINISH", 120) logs "[KPI_CAMERA]: CAMERA_OPEN_FINISH:
        // spend time: [ 120 ] ms". The time is printed as given and not computed here.
        LogUtil.i(tag, KPI_TAG + ": " + msg + ": spend time: [ " + time + " ] ms");
    }
}
