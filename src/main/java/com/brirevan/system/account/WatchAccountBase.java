package com.brirevan.system.account;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the watch account kept by the watch's account app through its content provider: the
 * watch id and the module switches the parents set. Where the provider, the row or the value is
 * missing, the default passed in is returned.
 */
public class WatchAccountBase {

    static final String AUTHORITY = "com.brirevan.account";
    static final Uri ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/account");
    static final Uri MODULE_SWITCH_URI = Uri.parse("content://" + AUTHORITY + "/moduleswitch");

    static final String COLUMN_WATCH_ID = "watchId";
    static final String COLUMN_SWITCH_ID = "switchId";
    static final String COLUMN_SWITCH_VALUE = "value";
    static final String COLUMN_SWITCH_EXTRA = "extra";

    /**
     * @return the bound watch's id, or null when the watch is not bound
     */
    public static String getAccountWatchId(Context context) {
        // No selection, so the first row of the account table is read.
        return queryString(context, ACCOUNT_URI, COLUMN_WATCH_ID, null, null, null);
    }

    /**
     * A switch is on when its stored value is 1.
     */
    public static boolean queryModuleSwitchByBoolean(Context context, int switchId, boolean defaultValue) {
        // A missing provider, row or value gives defaultValue. Any stored value other than "1",
        // such as "true", gives false.
        String value = queryModuleSwitch(context, switchId, COLUMN_SWITCH_VALUE, null);
        if (value == null) {
            return defaultValue;
        }
        // Trimmed, so " 1 " counts as on.
        return "1".equals(value.trim());
    }

    /**
     * The extra text a module switch carries along with its value.
     */
    public static String queryModuleSwitchExtraByInt(Context context, int switchId, String defaultValue) {
        return queryModuleSwitch(context, switchId, COLUMN_SWITCH_EXTRA, defaultValue);
    }

    private static String queryModuleSwitch(Context context, int switchId, String column, String defaultValue) {
        // The id is passed as a selection argument, matched against the switchId column.
        return queryString(context, MODULE_SWITCH_URI, column, COLUMN_SWITCH_ID + "=?",
                new String[]{String.valueOf(switchId)}, defaultValue);
    }

    static String queryString(Context context, Uri uri, String column, String selection,
                              String[] selectionArgs, String defaultValue) {
        // A null cursor means the provider could not be reached, and the default is returned.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
        if (cursor == null) {
            return defaultValue;
        }
        try {
            // Only the first row is read. A SQL NULL gives the default.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return defaultValue;
        } finally {
            // Runs on every return path, including after a value is returned.
            cursor.close();
        }
    }
}
