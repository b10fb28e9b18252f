/*
 * Times named operations: the start call records the current millis under the name, and the end
 * call logs the elapsed milliseconds and drops the entry, so each start pairs with one end.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.util;

import android.util.ArrayMap;

import com.brirevan.log.LogUtil;

public class MonitorManage {

    /**
     * The map is static and shared by all callers, so a second start with the same name overwrites
     * the first timestamp.
     */
    private static ArrayMap<String, Long> methodStartUpTime = new ArrayMap<>();

    public static void startMethodStartupTime(String method) {
        methodStartUpTime.put(method, System.currentTimeMillis());
    }

    public static void endMethodStartupTime(String method) {
        LogUtil.i("MonitorManage", method + ": " + (System.currentTimeMillis() - methodStartUpTime.get(method)) + " ms");
        methodStartUpTime.remove(method);
    }
}
