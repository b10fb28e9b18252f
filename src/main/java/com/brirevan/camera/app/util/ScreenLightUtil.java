/*
 * Raises the current window's brightness to full, with a one-second animation, when the time of
 * day falls inside a configured range. startBrightnessMaxValue reads the start and end hour and
 * minute from SharedManager. A start hour of 0 switches it to the fixed "06:00 - 21:00" range,
 * which isInLocalTimeRange parses. Inside the range, startBrightnessUpAnimation reads the system
 * brightness (0-255), turns it into a 0-1 fraction and animates from there to 1. Each animation
 * frame goes through setWindowBrightness. Only the window's layout attribute changes; the system
 * brightness setting is never written.
 */
package com.brirevan.camera.app.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.Calendar;

public class ScreenLightUtil {
    private static final String TAG = "ScreenLightUtil";
    /**
     * Animation length in milliseconds used by startBrightnessUpAnimation.
     */
    private static final long BRIGHTNESS_ANIMATION_DURATION = 1000;
    /**
     * Divisor that maps the system's 0-255 brightness onto the window's 0-1 screenBrightness
     * scale.
     */
    private static final int MAX_BRIGHTNESS_VALUE = 255;
    /**
     * Value getCurrentBrightness returns when the system brightness setting has no stored value.
     */
    private static final int DEFAULT_BRIFHT_LIGH = 100;
    /**
     * 本地写死时间段
     */
    private static String localBrightnessTime = "06:00 - 21:00";

    /**
     * 设置当前界面的屏幕亮度（非系统亮度）
     */
    public static void setWindowBrightness(Window window, float bright) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window scale runs from 0 to 1, and a negative value means follow the system
        // preference, so callers pass fractions, not 0-255 values.
        lp.screenBrightness = bright;
        window.setAttributes(lp);
    }

    /**
     * 获取当前的系统屏幕亮度值<br/>
     * 范围0-255
     */
    public static int getCurrentBrightness(Context context) {
        int defVal = DEFAULT_BRIFHT_LIGH;
        return Settings.System.getInt(context.getContentResolver(),
            Settings.System.SCREEN_BRIGHTNESS, defVal);
    }

    /**
     * 不同屏幕亮度之间的变化动画
     */
    public static void startBrightnessAnimation(final Window window, float from, float to, long duration) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated fraction is written straight to the window, so the screen steps
                // smoothly from the start value to the end value over the duration.
                setWindowBrightness(window, (float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /**
     * 当前时间在亮屏时间段内时，将屏幕亮度调到最亮
     */
    public static void startBrightnessMaxValue(Context context, Window window) {
        int startHour = SharedManager.getInstance(context).getInt("brightness_start_hour", 0);
        int endHour = SharedManager.getInstance(context).getInt("brightness_end_hour", 0);
        int startMinute = SharedManager.getInstance(context).getInt("brightness_start_minute", 0);
        int endMinute = SharedManager.getInstance(context).getInt("brightness_end_minute", 0);

        Calendar cal = Calendar.getInstance();// 当前日期
        int hour = cal.get(Calendar.HOUR_OF_DAY); // 获取小时
        int minute = cal.get(Calendar.MINUTE); // 获取分钟

        LogUtil.d(TAG, "服务器配置时间 startHour: " + startHour + ", endHour: " + endHour +  ", startMinute: " + startMinute + ", endMinute: " + endMinute);
        LogUtil.d(TAG, "当前时间 hour:" + hour + ";  minute:" + minute);

        // 服务器没有对应数值配置，采用本地写死时间
        boolean isInTime = false;
        // A start hour of 0 means "not configured", so a server range that really begins at
        // midnight also falls back to the local fixed range.
        if (startHour == 0) {
            isInTime = isInLocalTimeRange(hour, minute);
            LogUtil.d(TAG, "startBrightnessMaxValue: ");
        } else {
            // Both ends are inclusive and start must come before end on the same day. For
            // 08:30-20:15, 08:30 and 20:15 match and 20:16 does not. A range crossing midnight
            // such as 22:00-02:00 can never match.
            if (hour > startHour || (hour == startHour && minute >= startMinute)) {
                if (hour < endHour || (hour == endHour && minute <= endMinute)) {
                    isInTime = true;
                }
            }
        }

        if (isInTime) {
            // 在这个时间段内调高亮度
            startBrightnessUpAnimation(context, window);
        } else {
            LogUtil.d(TAG, "不调节亮度到最亮");
        }
    }


    /**
     * 如果服务器没下发给时间，那么亮屏时间写死
     */
    public static boolean isInLocalTimeRange(Integer hour, Integer minute) {
        LogUtil.d(TAG, "isInLocalTimeRange: localBrightnessTime: 本地写死时间：" + localBrightnessTime);
        // The fixed string is split on "-" into start and end, trimmed, then each part is split on
        // ":" into hour and minute.
        final String[] timeRange = localBrightnessTime.split("-");
        String startTime = timeRange[0].trim();
        String endTime = timeRange[1].trim();
        String[] start = startTime.split(":");
        String[] end = endTime.split(":");
        int startHour = Integer.parseInt(start[0]);
        int endHour = Integer.parseInt(end[0]);
        int startMinute = Integer.parseInt(start[1]);
        int endMinute = Integer.parseInt(end[1]);

        // Same inclusive check as the configured path. With 06:00-21:00, 21:00 is inside, while
        // 21:01 and 05:59 are outside.
        if (hour > startHour || (hour == startHour && minute >= startMinute)) {
            if (hour < endHour || (hour == endHour && minute <= endMinute)) {
                return true;
            }
        }
        return false;
    }

    public static void startBrightnessUpAnimation(Context context, Window window) {
        int srcBrightness = getCurrentBrightness(context);
        LogUtil.i(TAG, "srcBrightness is:" + srcBrightness);
        // At 255 the screen is already at full brightness, so no animation runs. For example, 100
        // starts at 100/255 ≈ 0.392 and rises to 1 over 1000 ms.
        if (srcBrightness < MAX_BRIGHTNESS_VALUE) {
            startBrightnessAnimation(window, (srcBrightness * 1.0f / MAX_BRIGHTNESS_VALUE), 1f, BRIGHTNESS_ANIMATION_DURATION);
        }
    }

}
