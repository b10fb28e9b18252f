package com.brirevan.utils.system;

import com.brirevan.ultraframework.os.XtcScreenEx;

public class XtcScreenUtils {

    /**
     * 是否圆角屏
     */
    public static boolean isRoundedCornerScreen() {
        // Each call queries XtcScreenEx; nothing is cached here.
        return XtcScreenEx.isRoundedCornerScreen();
    }
}
