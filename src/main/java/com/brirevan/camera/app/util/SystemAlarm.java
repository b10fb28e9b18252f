/*
 * Schedules an exact wall-clock wake-up alarm that, after a given delay, broadcasts the sticker
 * update mark action to StartUpReceiver. setStickerUpdateMarkAlarm computes the trigger time,
 * getStickerUpdateMarkIntent builds the broadcast, and setExactAndAllowWhileIdle hands both to
 * AlarmManager.
 */
package com.brirevan.camera.app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirevan.camera.app.receiver.StartUpReceiver;
import com.brirevan.log.LogUtil;

public class SystemAlarm {
    public static final String SYSTEM_ALARM_STICKER_UPDATE_MARK = "com.brirevan.camera.action_STICKER_UPDATE_MARK";

    private static final String TAG = "Camera_SystemAlarm";

    /**
     * 设置闹钟
     */
    public static void setExactAndAllowWhileIdle(Context context, PendingIntent pi, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            LogUtil.w(TAG, "AlarmManager is null!");
            return;
        }
        // Above API 23 the alarm may also fire in Doze idle mode; on API 23 and below, plain
        // setExact is used. Both calls use RTC_WAKEUP, so time is in epoch milliseconds and the
        // device wakes.
        if (Build.VERSION.SDK_INT > 23) {
            LogUtil.d(TAG, "setExactAndAllowWhileIdle called with: intent = [" + pi + "], time = [ " + time + " ]");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        } else {
            LogUtil.d(TAG, "setExactAndAllowWhileIdle setExact called with: intent = [" + pi + "], time = [ " + time + " ]");
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * 设置一个闹钟，在延时之后给到广播，更新 sticker 的标记
     * @param delayTime 在当前时间的基础上延时的值。
     */
    public static void setStickerUpdateMarkAlarm(Context context, long delayTime) {
        long currentTimeMillis = System.currentTimeMillis();
        // delayTime is added to the current wall-clock time; for example, 60000 schedules the
        // alarm one minute ahead.
        long time = currentTimeMillis + delayTime;
        LogUtil.d(TAG, "setStickerUpdateMarkAlarm: next time is " + time
                + " currentTime: " + currentTimeMillis
                + " 差值： " + (time - currentTimeMillis));
        setExactAndAllowWhileIdle(
                context,
                getStickerUpdateMarkIntent(context),
                time
        );
    }


    /**
     * 获取 StickerUpdateMark 的 Receiver 的 PendingIntent
     */
    public static PendingIntent getStickerUpdateMarkIntent(Context context) {
        Intent intent = new Intent(SYSTEM_ALARM_STICKER_UPDATE_MARK);
        intent.setClass(context, StartUpReceiver.class);
        // A fixed request code 1 with the same action and class yields the same PendingIntent on
        // every call. A new alarm therefore replaces any pending one, and FLAG_UPDATE_CURRENT
        // refreshes its extras.
        return PendingIntent.getBroadcast(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }
}
