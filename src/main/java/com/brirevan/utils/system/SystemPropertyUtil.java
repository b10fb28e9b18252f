package com.brirevan.utils.system;

import android.os.SystemProperties;

/**
 * 系统属性读写
 */
public class SystemPropertyUtil {

    public static String getString(String key, String def) {
        // android.os.SystemProperties is a hidden platform class, so this builds only against a
        // framework that exposes it.
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        // Stored as "true" or "false", which getBoolean reads back.
        SystemProperties.set(key, String.valueOf(value));
    }
}
