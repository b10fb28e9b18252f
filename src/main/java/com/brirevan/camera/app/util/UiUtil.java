package com.brirevan.camera.app.util;

import android.content.Context;

/**
 * UI 相关工具类
 */
public class UiUtil {

    public static final int INVALID_VALUE = -1;

    /**
     * 获取颜色值
     *
     * @param context 上下文
     * @param color   颜色ID
     * @return 颜色
     */
    public static int getColor(Context context, int color) {
        // A color resource id of 0 or a null context returns -1, which is also a valid ARGB value
        // for opaque white.
        if (context == null || color == 0) {
            return INVALID_VALUE;
        }
        return context.getResources().getColor(color);
    }
}
