/*
 * Thin pass-through to LogUtil that adds the "[XTC_FER]" marker to messages so that
 * expression-recognition logs can be picked out. Overloads cover each level with a message only, a
 * throwable only, and a message plus a throwable. flush and close forward directly.
 */
package com.brirevan.fersdk.util;

import com.brirevan.log.LogUtil;

/**
 * 表情识别专用日志工具类
 */
public class FerLogUtil {
    /**
     * Prepended with no space, so d(tag, "start") logs "[XTC_FER]start".
     */
    private static final String TAG = "[XTC_FER]";

    public static void v(String tag, String msg) {
        LogUtil.v(tag, TAG + msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, TAG + msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, TAG + msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, TAG + msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, TAG + msg);
    }

    public static void wtf(String tag, String msg) {
        LogUtil.wtf(tag, TAG + msg);
    }

    /**
     * This throwable-only overload passes no marker text.
     */
    public static void w(String tag, Throwable t) {
        LogUtil.w(tag, t);
    }

    public static void e(String tag, Throwable t) {
        // With no caller message to prefix, the marker itself is passed as the message.
        LogUtil.e(tag, TAG, t);
    }

    public static void wtf(String tag, Throwable t) {
        LogUtil.wtf(tag, t);
    }

    public static void v(String tag, String msg, Throwable t) {
        LogUtil.v(tag, TAG + msg, t);
    }

    public static void d(String tag, String msg, Throwable t) {
        LogUtil.d(tag, TAG + msg, t);
    }

    public static void i(String tag, String msg, Throwable t) {
        LogUtil.i(tag, TAG + msg, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        LogUtil.w(tag, TAG + msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        LogUtil.e(tag, TAG + msg, t);
    }

    public static void wtf(String tag, String msg, Throwable t) {
        LogUtil.wtf(tag, TAG + msg, t);
    }

    public static void flush() {
        LogUtil.flush();
    }

    public static void close() {
        LogUtil.close();
    }
}
