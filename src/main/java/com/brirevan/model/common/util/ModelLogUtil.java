/*
 * Forwards each call to LogUtil at the same level, keeping the caller's tag and prefixing the
 * message with a fixed marker so model logs can be picked out. flush and close pass straight
 * through.
 */
package com.brirevan.model.common.util;

import com.brirevan.log.LogUtil;

/**
 * 模型日志工具类
 *
 */
public class ModelLogUtil {

    private static final String TAG = "[XTC_MODEL]";

    /**
     * The marker is joined without a space, so the message "start" is logged as
     * "[XTC_MODEL]start".
     */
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
     * In the throwable-only overloads, w and wtf pass only the throwable. e passes the marker as
     * its message, so only e carries the prefix.
     */
    public static void w(String tag, Throwable tr) {
        LogUtil.w(tag, tr);
    }

    public static void e(String tag, Throwable tr) {
        LogUtil.e(tag, TAG, tr);
    }

    public static void wtf(String tag, Throwable tr) {
        LogUtil.wtf(tag, tr);
    }

    public static void v(String tag, String msg, Throwable tr) {
        LogUtil.v(tag, TAG + msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        LogUtil.d(tag, TAG + msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        LogUtil.i(tag, TAG + msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogUtil.w(tag, TAG + msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogUtil.e(tag, TAG + msg, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        LogUtil.wtf(tag, TAG + msg, tr);
    }

    public static void flush() {
        LogUtil.flush();
    }

    public static void close() {
        LogUtil.close();
    }
}
