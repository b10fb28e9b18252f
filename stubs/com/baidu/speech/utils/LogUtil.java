/*
 * Stand-in for Baidu speech's LogUtil, which no registry serves: writes to android.util.Log.
 */
package com.baidu.speech.utils;

import android.util.Log;

public class LogUtil {

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
