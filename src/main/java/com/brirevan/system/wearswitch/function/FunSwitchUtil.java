package com.brirevan.system.wearswitch.function;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Function switches of the watch, one per package name, read from the function manager's content
 * provider. Answers are cached until clearAllCache, which the app calls when the function manager
 * broadcasts that its data changed. Where the provider or the switch is missing, the default is
 * returned and not cached.
 */
public class FunSwitchUtil {

    static final Uri FUN_SWITCH_URI = Uri.parse("content://com.brirevan.funmanager/funswitch");
    static final String COLUMN_PACKAGE_NAME = "packageName";
    static final String COLUMN_STATE = "state";

    /**
     * Concurrent so callers on different threads need no lock. It rejects null keys, so
     * packageName must not be null.
     */
    private static final Map<String, Integer> sCache = new ConcurrentHashMap<>();

    /**
     * @return 1 on, 0 off
     */
    public static int queryFunSwitchByInt(Context context, String packageName, boolean defaultValue) {
        Integer cached = sCache.get(packageName);
        if (cached != null) {
            return cached;
        }
        Cursor cursor = context.getContentResolver().query(FUN_SWITCH_URI, new String[]{COLUMN_STATE},
                COLUMN_PACKAGE_NAME + "=?", new String[]{packageName}, null);
        // Defaults are not cached, so a switch that appears later is read on the next call.
        if (cursor == null) {
            return defaultValue ? 1 : 0;
        }
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                // Any state other than 1 becomes 0. For example, 2 is stored and returned as 0.
                int state = cursor.getInt(0) == 1 ? 1 : 0;
                // Only values read from a row are cached. They stay until clearAllCache.
                sCache.put(packageName, state);
                return state;
            }
            return defaultValue ? 1 : 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean queryFunSwitchByBoolean(Context context, String packageName, boolean defaultValue) {
        return queryFunSwitchByInt(context, packageName, defaultValue) == 1;
    }

    public static void clearAllCache() {
        sCache.clear();
    }
}
