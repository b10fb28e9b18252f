/*
 * Reads the default dial number from an integer system property, passing 0 as the default.
 */
package com.brirevan.camera.app.util;

import com.brirevan.ultraframework.os.SystemProperties;

public class DialUtil {
    public static int getDefaultDialNum() {
        return SystemProperties.getInt("ro.xtcwatch.color", 0);
    }
}
