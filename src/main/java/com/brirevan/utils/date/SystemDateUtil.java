package com.brirevan.utils.date;

public class SystemDateUtil {

    /**
     * 系统当前时间（毫秒）
     */
    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
