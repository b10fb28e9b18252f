/*
 * Reports whether the screen has rounded corners, based on a system property that is cached after
 * it is first read.
 */
package com.brirevan.ultraframework.os;

import android.text.TextUtils;

/**
 * @Description:  屏幕相关工具类
 */
public class XtcScreenEx {
    private static String isRoundedCornerScreen;

    /**
     * 是否圆角屏
     */
    public static boolean isRoundedCornerScreen() {
        // The default "false" is non-empty, so the property is normally read once. Only the exact
        // string "true" yields true.
        if (TextUtils.isEmpty(isRoundedCornerScreen)) {
            isRoundedCornerScreen = SystemProperties.get("persist.sys.roundedcorner", "false");
        }
        return "true".equals(isRoundedCornerScreen);
    }
}
