package com.brirevan.ultraframework.util;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class WindowFlagUtils {
    private static final String TAG = WindowFlagUtils.class.getSimpleName();
    /**
     * 盖子关灭屏控制flag
     * @hide
     */
    public static final int FLAG_EX_DISABLE_COVER_SLEEP = 0x00000001;

    /**
     * 霍尔开关移动到对面屏幕标志位
     * @hide
     */
    public static final int FLAG_EX_DISABLE_HALL_FLIP = 0x00000002;

    // 盖子关灭屏优化
    public static void addFlagsEx(final Window window, final int flag) {
        try {
            // setFlagsEx(value, mask) changes only the bits in mask. Passing flag as both sets
            // exactly those bits. It exists only on the watch's OS build, so it is looked up at
            // run time; elsewhere the lookup fails and is logged below.
            Window.class.getMethod("setFlagsEx", int.class, int.class).invoke(window, flag, flag);
        } catch (Throwable e) {
            // Catching Throwable also covers linkage errors, so any failure here only logs a
            // warning.
            Log.w(TAG, "add flag error:" + e.getMessage());
        }
    }

    public static void clearFlagsEx(final Window window, final int flag) {
        try {
            // A value of 0 with flag as the mask clears those bits and leaves the others
            // unchanged.
            Window.class.getMethod("setFlagsEx", int.class, int.class).invoke(window, 0, flag);
        } catch (Throwable e) {
            Log.w(TAG, "clear flag error:" + e.getMessage());
        }
    }

    public static void addFlagsEx(final WindowManager.LayoutParams attrs, final int flag) {
        try {
            // This only changes the params object. The window sees it once these params are
            // applied.
            // flagsEx, like setFlagsEx, is only on the watch's OS build.
            Field flagsEx = WindowManager.LayoutParams.class.getField("flagsEx");
            flagsEx.setInt(attrs, flag | flagsEx.getInt(attrs));
        } catch (Throwable e) {
            Log.w(TAG, "add flag error:" + e.getMessage());
        }

    }

    public static void clearFlagsEx(final WindowManager.LayoutParams attrs, final int flag) {
        try {
            // Example: flagsEx 0x3 with flag 0x1 gives 0x2.
            Field flagsEx = WindowManager.LayoutParams.class.getField("flagsEx");
            flagsEx.setInt(attrs, ~flag & flagsEx.getInt(attrs));
        } catch (Throwable e) {
            Log.w(TAG, "clear flag error:" + e.getMessage());
        }

    }
}
