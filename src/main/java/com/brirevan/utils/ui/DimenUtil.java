package com.brirevan.utils.ui;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtil {

    public static int dp2px(Context context, float dpValue) {
        // Unlike DensityUtil, negative values round to the nearest integer: -0.8dp at density 1.5
        // gives -1 here but 0 there.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()));
    }
}
