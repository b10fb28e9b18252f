package com.brirevan.ui.widget.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 说明 ：尺寸换算，按系统屏幕密度
 */
public class TypedValueCompat {

    /**
     * dp to px with the system display metrics, so it needs no context.
     */
    public static float applyDimensionDip(float dip) {
        // E.g. at density 2.0, 10 dp gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }
}
