/*
 * Reads system properties to decide whether the build is a CTA build and whether the device
 * reached it by upgrading from a down version.
 */
package com.brirevan.ultraframework.util;

import android.os.Build;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * @Description:  CTA工具
 */
public class CtaPermissionUtil {
    private static final String PERSIST_SYS_FROM_DOWN_VERSION_PRE_O = "persist.sys.from.downversion";
    private static final String PERSIST_SYS_FROM_DOWN_VERSION = "persist.sys.system.from.downversion";
    private static final String PROPERTY_SYSTEM_CTA = "ro.xtc.ctaversion";
    /**
     * Returns false only for a CTA build without the down-version flag. A non-CTA build, or a CTA
     * build with the flag set, returns true.
     */
    public static boolean isNotCtaOrOtaUpdate() {
        return !isCtaVersion() || isFromDownVersionToCta();
    }

    public static boolean isCtaVersion() {
        return SystemProperties.getBoolean(PROPERTY_SYSTEM_CTA, false);
    }

    public static boolean isFromDownVersionToCta() {
        // The flag moved to a new property name at SDK level 26. Older platforms read the earlier
        // key.
        if (Build.VERSION.SDK_INT >= 26) {
            return SystemProperties.getBoolean(PERSIST_SYS_FROM_DOWN_VERSION, false);
        }
        return SystemProperties.getBoolean(PERSIST_SYS_FROM_DOWN_VERSION_PRE_O, false);
    }
}
