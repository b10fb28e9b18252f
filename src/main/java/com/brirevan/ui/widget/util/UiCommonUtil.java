package com.brirevan.ui.widget.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * 说明 ：控件公用方法
 */
public class UiCommonUtil {

    /**
     * Resolves a color resource id to its ARGB value for the context's theme.
     */
    public static int getColor(Context context, int colorId) {
        // Throws Resources.NotFoundException for an id that is not a colour resource.
        return ContextCompat.getColor(context, colorId);
    }
}
