/*
 * Builds the display string for an album item's time from a millisecond timestamp. parseTime
 * chooses date and time patterns from the default locale and hands them to getResultTime.
 * getResultTime then joins the date, an optional weekday, DateUtils' time text and the clock time,
 * in that order.
 */
package com.brirevan.camera.app.module.album.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.camera.app.module.album.view.AlbumDetailView;
import com.brirevan.camera.app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间解析器
 */
public class AlbumDetailPresenter extends MvpPresenter<AlbumDetailView> {

    /**
     * Each date pattern ends with a newline, so the date sits on its own line above the rest of
     * the string.
     */
    private static final String DATE_FORMAT_EN = "yyyy/MM/dd\n";
    private static final String TIME_FORMAT_EN = "hh:mm";
    private static final String DATE_FORMAT_CN = "yyyy年MM月dd日\n";
    private static final String DATE_FORMAT_HK = "yyyy年MM月dd日\n";
    private static final String TIME_FORMAT_CN = "hh:mm";

    public String parseTime(Context context, long time) {
        Date date = new Date();
        date.setTime(time);
        String showTime = "";
        SimpleDateFormat dateFormat;
        SimpleDateFormat timeFormat;

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Hong Kong and other Chinese locales get separately named patterns that hold the same
        // string; every other language uses the slash-separated date.
        if (language.equals("zh")) {
            if (country.equals("HK")) {
                dateFormat = new SimpleDateFormat(DATE_FORMAT_HK, Locale.getDefault());
            } else {
                dateFormat = new SimpleDateFormat(DATE_FORMAT_CN, Locale.getDefault());
            }
            timeFormat = new SimpleDateFormat(TIME_FORMAT_CN, Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat(DATE_FORMAT_EN, Locale.getDefault());
            timeFormat = new SimpleDateFormat(TIME_FORMAT_EN, Locale.getDefault());
        }
        showTime = getResultTime(context, time, showTime, date, dateFormat, timeFormat);
        return showTime;
    }

    public String getResultTime(Context context, long time, String showTime, Date date, SimpleDateFormat dateFormat, SimpleDateFormat timeFormat) {
        showTime = showTime + dateFormat.format(date);
        // Only times before today's midnight get the weekday and two spaces. For example, a
        // timestamp from yesterday at 15:30 in an English locale yields the date line, the
        // weekday, two spaces, DateUtils' text, then 03:30, since hh is a 12-hour field.
        if (time < DateUtils.getTodayZeroTime()) {
            showTime = showTime + DateUtils.getWeek(context, time) + "  ";
        }
        showTime = showTime + DateUtils.getFormatTime(context, time);
        showTime = showTime + timeFormat.format(date);
        return showTime;
    }
}
