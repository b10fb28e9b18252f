package com.brirevan.bigdata.common.utils;

import android.content.Context;

/**
 * 大数据 SDK 初始化时保存的应用 Context；未初始化时为 null
 */
public class ContextUtils {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        // Stores the application context, so an Activity passed in is not kept; a null argument
        // throws.
        sContext = context.getApplicationContext();
    }
}
