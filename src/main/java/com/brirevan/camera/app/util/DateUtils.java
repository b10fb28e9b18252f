/*
 * Date helpers that use the default Calendar time zone. They give a localized weekday name for a
 * timestamp, the epoch milliseconds of today's local midnight, and a localized period-of-day
 * label. Labels come from string resources, so a Context is required.
 */
package com.brirevan.camera.app.util;

import android.content.Context;

import com.brirevan.camera.app.R;
import com.brirevan.utils.date.SystemDateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>时间工具类 ,格式化时间
 *
 */

public class DateUtils {

    /**
     * 转换为周几
     *
     * @param time 时间戳
     * @return 周几
     */
    public static String getWeek(Context context,long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        String week = "";
        // DAY_OF_WEEK always yields one of the seven constants; the default branch would leave the
        // empty string.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = context.getResources().getString(R.string.string_sunday_zhou);
                break;
            case Calendar.MONDAY:
                week = context.getResources().getString(R.string.string_monday_zhou);
                break;
            case Calendar.TUESDAY:
                week = context.getResources().getString(R.string.string_tuesday_zhou);
                break;
            case Calendar.WEDNESDAY:
                week = context.getResources().getString(R.string.string_wednesday_zhou);
                break;
            case Calendar.THURSDAY:
                week = context.getResources().getString(R.string.string_thursday_zhou);
                break;
            case Calendar.FRIDAY:
                week = context.getResources().getString(R.string.string_friday_zhou);
                break;
            case Calendar.SATURDAY:
                week = context.getResources().getString(R.string.string_saturday_zhou);
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * 获取今天的0点时间戳
     *
     * @return 今天0点的时间戳
     */
    public static long getTodayZeroTime() {
        Calendar calendar = Calendar.getInstance();
        // Starts from SystemDateUtil's current time, then zeroes the hour, minute, second and
        // millisecond fields; 15:42:10.500 becomes 00:00:00.000 on the same day. The order of the
        // set calls does not matter because getTime recomputes from all fields.
        calendar.setTime(new Date(SystemDateUtil.getCurrentTimeInMillis()));
        //1.时
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        //2.分
        calendar.set(Calendar.MINUTE, 0);
        //3.毫秒
        calendar.set(Calendar.MILLISECOND, 0);
        //4.秒
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime().getTime();
    }
    /**
     * 返回格式化的时间
     * 6:00以前：凌晨
     * 6:00-9:00：早晨
     * 9:00-13:00：中午
     * 13:00-19:00：下午
     * 19:00以后：晚上
     *
     * @param time 时间戳
     * @return 格式化 时间
     */
    public static String getFormatTime(Context context,long time) {
        // A zero timestamp is treated as "no time" and yields an empty string.
        if (time == 0) {
            return "";
        }
        String ret;
        Date date = new Date();
        date.setTime(time);
        // getHours uses the default time zone. The bands are hours 0–5, 6–8, 9–12, 13–18 and
        // 19–23, so 12:59 falls in noon and 13:00 in afternoon.
        int hour = date.getHours();
        if (hour <= 5) {
            ret = context.getResources().getString(R.string.string_wee_hours);
        } else if (hour <= 8) {
            ret = context.getResources().getString(R.string.string_morning);
        } else if (hour <= 12) {
            ret = context.getResources().getString(R.string.string_noon);
        } else if (hour <= 18) {
            ret = context.getResources().getString(R.string.string_afternoon);
        } else {
            ret = context.getResources().getString(R.string.string_night);
        }

        return ret;
    }


}
