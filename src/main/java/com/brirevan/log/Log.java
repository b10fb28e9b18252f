package com.brirevan.log;

/**
 * 与 android.util.Log 同名的日志入口，经 LogUtil 输出
 */
public class Log {

    /**
     * Through LogUtil, so LogUtil.close silences this too.
     */
    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }
}
