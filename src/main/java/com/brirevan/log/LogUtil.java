package com.brirevan.log;

/**
 * 日志工具类，输出到 android.util.Log
 */
public class LogUtil {

    /**
     * volatile so close on one thread stops logging on all others; no method here sets it back.
     */
    private static volatile boolean sClosed = false;

    public static void v(String tag, String msg) {
        println(android.util.Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        println(android.util.Log.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        println(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        println(android.util.Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        println(android.util.Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        println(android.util.Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(android.util.Log.WARN, tag, msg, tr);
    }

    /**
     * The message is null here, so only the stack trace is logged.
     */
    public static void w(String tag, Throwable tr) {
        println(android.util.Log.WARN, tag, null, tr);
    }

    public static void e(String tag, String msg) {
        println(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        println(android.util.Log.ERROR, tag, null, tr);
    }

    public static void wtf(String tag, String msg) {
        println(android.util.Log.ASSERT, tag, msg, null);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        println(android.util.Log.ASSERT, tag, msg, tr);
    }

    public static void wtf(String tag, Throwable tr) {
        println(android.util.Log.ASSERT, tag, null, tr);
    }

    /**
     * android.util.Log 每行即时写出；这里把进程的标准输出也刷出（测试环境下日志走标准输出）
     */
    public static void flush() {
        System.out.flush();
        System.err.flush();
    }

    /**
     * 关闭后不再输出日志
     */
    public static void close() {
        // Flushed first so output already written is not lost.
        flush();
        sClosed = true;
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        if (sClosed) {
            return;
        }
        // A null message is logged as empty text.
        String text = msg == null ? "" : msg;
        if (tr != null) {
            // Message and stack trace go on separate lines; the trace alone when there is no
            // message.
            text = text.isEmpty() ? android.util.Log.getStackTraceString(tr)
                    : text + '\n' + android.util.Log.getStackTraceString(tr);
        }
        android.util.Log.println(priority, tag, text);
    }
}
