package com.brirevan.ultraframework.os;

/**
 * Reads and writes system properties (ro.*, persist.sys.*) through the platform's hidden
 * android.os.SystemProperties, so apps need not reach the hidden class themselves. An unset
 * property gives the default passed in.
 */
public class SystemProperties {

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }

    /**
     * Needs the platform's permission to write the property; without it the platform refuses.
     */
    public static void set(String key, String value) {
        android.os.SystemProperties.set(key, value);
    }
}
