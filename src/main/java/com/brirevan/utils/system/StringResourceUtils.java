package com.brirevan.utils.system;

import android.content.Context;

public class StringResourceUtils {

    public static String getString(Context context, int resId) {
        // Throws Resources.NotFoundException if resId does not name a string resource.
        return context.getResources().getString(resId);
    }
}
