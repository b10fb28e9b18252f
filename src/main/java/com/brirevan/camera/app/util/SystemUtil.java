/*
 * Gathers small system checks: time-based debouncing of clicks and slides, battery charging state
 * and temperature from the sticky battery broadcast, hit-testing a point against a view, a module
 * switch lookup, and whether a service or this app's process is running or in the foreground. The
 * debounce methods keep their last times in static fields shared by every caller, so
 * isFastDoubleClick and isFastDoubleShortClick affect each other through lastClickTime.
 */
package com.brirevan.camera.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;

import com.brirevan.system.account.WatchAccountBase;

import java.util.List;

/**
 * 与系统相关的工具类
 */
public class SystemUtil {

    private static final int CLICK_SHORT_DURATION = 500;
    private static final int CLICK_LONG_DURATION = 2000;

    /**
     * 最后点击事件
     */
    private static long lastClickTime;
    /**
     * Only isFastSlide reads and writes this field, so slides are debounced separately from
     * clicks.
     */
    private static long lastSlideTime;

    /**
     * 快速双击几秒钟的间隔
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 2000 ms returns true without moving lastClickTime, so the window counts
        // from the last accepted click. A zero or negative gap, such as after a clock change, is
        // accepted.
        if (0 < timeD && timeD < CLICK_LONG_DURATION) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 快速双击几百毫秒ms间隔
     */
    public static boolean isFastDoubleShortClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // lastClickTime is updated before the check, so every call, rejected or not, restarts the
        // 500 ms window; for example, taps at 0, 400 and 800 ms make the last two count as fast.
        lastClickTime = time;
        if (0 < timeD && timeD < CLICK_SHORT_DURATION) {
            return true;
        }
        return false;
    }

    /**
     * 快速滑动，拖动进度条
     */
    public static boolean isFastSlide() {
        long time = System.currentTimeMillis();
        long timeD = time - lastSlideTime;
        if (0 < timeD && timeD < CLICK_LONG_DURATION) {
            return true;
        }
        lastSlideTime = time;
        return false;
    }

    public static boolean isCharging(Context context) {
        Intent intent = getPowerStatus(context);
        if (intent != null) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            if (isCharging) {
                return true;
            }
        }

        return false;
    }

    /**
     * 电池温度
     *
     * @param context Context
     * @return 电池温度
     */
    public static double getTemperature(Context context) {
        double temperature = -1;
        Intent intent = getPowerStatus(context);
        if (intent != null) {
            int tem = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            // The extra is in tenths of a degree Celsius, so 356 gives 35.6. A missing extra gives
            // -0.1, and a missing battery intent gives -1.
            temperature = tem / 10d;
        }

        return temperature;
    }

    private static Intent getPowerStatus(Context context) {
        // A null receiver registers nothing and only returns the last sticky battery broadcast, or
        // null.
        return context.registerReceiver(
                null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );
    }


    public static boolean isLocateInView(View target, float x, float y) {
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }

        int[] location = new int[2];
        // These are window coordinates, so x and y must be in the same window space; points on the
        // edges count as inside.
        target.getLocationInWindow(location);

        int left = location[0];
        int top = location[1];
        int right = left + target.getWidth();
        int bottom = top + target.getHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public static String getVideoTimeStringExtra(Context context) {
        return WatchAccountBase.queryModuleSwitchExtraByInt(context, 2188, "");
    }

    public static boolean isVideoTimeDisplay(Context context) {
        return ModuleSwitchUtil.queryModuleSwitchByBoolean(context, 2188, false);
    }

    /**
     * 判断一个service是否存在运行中
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked, and the full class name must match
        // exactly.
        List<ActivityManager.RunningServiceInfo> myList =manager.getRunningServices(30);

        if (myList.size() <= 0) {
            return false;
        }
        boolean isRunning = false;
        for (int i = 0 ; i < myList.size(); i ++) {
            if (myList.get(i).service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 判断应用是否处于前台
     */
    public static boolean isTopActivity(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // True only for a process named exactly like the package that has foreground
            // importance; other processes of the app are not counted.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
