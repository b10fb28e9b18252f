/*
 * Forwards log calls to LogUtil and marks them with the [ALBUM_NSFW] prefix. Where the prefix goes
 * depends on the overload: calls with only a tag and message prepend it to the tag, while calls
 * with a tag, message and Throwable prepend it to the message.
 */
package com.brirevan.album.nsfw.util;

import com.brirevan.log.LogUtil;

public class AlbumNsfwLogUtil {

    private static final String MESSAGE_CONNECT = ": ";

    private static final String TAG = "[ALBUM_NSFW]";

    /**
     * For example, tag AlbumNsfwUtil is logged as [ALBUM_NSFW]AlbumNsfwUtil, with no separator
     * between the two parts.
     */
    public static void v(String tag, String msg) {
        LogUtil.v(TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(TAG+ tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(TAG + tag, msg);
    }

    public static void wtf(String tag, String msg) {
        LogUtil.wtf(TAG + tag, msg);
    }


    /**
     * The Throwable-only overloads pass the tag unprefixed. Of these, e passes the prefix as
     * LogUtil's second argument, while w and wtf leave it out.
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

    /**
     * Here the tag stays as given, and the prefix is joined to the front of the message.
     */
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
