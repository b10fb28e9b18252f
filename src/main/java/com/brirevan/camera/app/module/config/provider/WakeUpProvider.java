/*
 * Exposes the wake-up state to other apps through three URIs under its own authority. One URI
 * reports the module switch 2833 read through ModuleSwitchUtil, one reports the wakeup_enable
 * preference, and one saves that preference. Query cursors hold one row and one column in which 0
 * means on and 1 means off. The static matcher is built once at class load, and the helpers use
 * the context stored in onCreate. noEnableWakeUp combines both inputs for in-app callers.
 */
package com.brirevan.camera.app.module.config.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

public class WakeUpProvider extends ContentProvider {
    private static final String TAG = "WakeUpProvider";

    private static final String AUTHORITY = "com.brirevan.camera.provider.wakeup";
    private static final String QUERY_WAKEUP_SWITCH = "query_wakeup_switch";
    private static final String QUERY_WAKEUP_ENABLE = "query_wakeup_enable";
    private static final String UPDATE_WAKEUP_ENABLE = "update_wakeup_enable";

    private static final int QUERY_WAKEUP_SWITCH_CODE = 1;
    private static final int QUERY_WAKEUP_ENABLE_CODE = 2;
    private static final int UPDATE_WAKEUP_ENABLE_CODE = 3;

    private static final int SWITCH_STATUS_OPEN = 0; // 功能开启
    private static final int SWITCH_STATUS_CLOSE = 1; // 功能关闭

    private Context mContext;
    private static UriMatcher uriMatcher;

    static {
        // Unregistered URIs match as -1, which query turns into a null cursor and update turns
        // into 0.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, QUERY_WAKEUP_SWITCH, QUERY_WAKEUP_SWITCH_CODE);
        uriMatcher.addURI(AUTHORITY, QUERY_WAKEUP_ENABLE, QUERY_WAKEUP_ENABLE_CODE);
        uriMatcher.addURI(AUTHORITY, UPDATE_WAKEUP_ENABLE, UPDATE_WAKEUP_ENABLE_CODE);
    }

    @Override
    public boolean onCreate() {
        LogUtil.d(TAG, "onCreate: ");
        // Stored here because the helpers and updateWakeUpEnable read mContext rather than the
        // context checked in query and update.
        mContext = getContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil.d(TAG, "query: uri: " + uri);
        Context context = getContext();
        if (context == null) {
            LogUtil.d(TAG, "query: context is null");
            return null;
        }

        MatrixCursor cursor = null;
        int uriCode = uriMatcher.match(uri);
        switch (uriCode){
            case QUERY_WAKEUP_SWITCH_CODE:
                cursor = queryWakeUpSwitch();
                break;

            case QUERY_WAKEUP_ENABLE_CODE:
                cursor = queryWakeUpEnable();
                break;

            default:
                break;
        }

        // Unknown URIs, including the update path, yield a null cursor.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "update: uri: " + uri);
        Context context = getContext();
        if (context == null) {
            LogUtil.d(TAG, "context is null");
            return 0;
        }

        if (values == null) {
            LogUtil.d(TAG, "values is null");
            return 0;
        }

        int uriCode = uriMatcher.match(uri);
        // The value is read from the wakeup_enable key of the supplied values and saved under the
        // preference key that queryWakeUpEnable reads.
        if (uriCode == UPDATE_WAKEUP_ENABLE_CODE) {
            boolean wakupEnable = values.getAsBoolean("wakeup_enable");
            boolean updateResult = updateWakeUpEnable(wakupEnable);
            LogUtil.d(TAG, "update: wakeupEnable: " + wakupEnable + ", updateResult: " + updateResult);
            // 1 signals a successful save as one changed row, and 0 a failed one.
            return updateResult ? 1 : 0;
        }

        return 0;
    }

    private MatrixCursor queryWakeUpSwitch(){

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{QUERY_WAKEUP_SWITCH});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // The switch is queried with false as the third argument; a true result gives 0 and a
        // false result gives 1.
        int switchStatus = !ModuleSwitchUtil
                .queryModuleSwitchByBoolean(mContext, 2833, false) ? 1 : 0;
        LogUtil.d(TAG, "queryWakeUpSwitch: " + switchStatus);
        rowBuilder.add(switchStatus);

        return matrixCursor;
    }

    private MatrixCursor queryWakeUpEnable(){

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{QUERY_WAKEUP_ENABLE});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // This preference defaults to false, so until a caller saves true the cursor holds 1, the
        // off value.
        boolean wakeupEnableSp = SharedManager.getInstance(mContext).getBoolean("wakeup_enable", false);
        int closeStatus = !wakeupEnableSp ? 1 : 0;
        LogUtil.d(TAG, "queryWakeUpEnable: " + closeStatus);
        rowBuilder.add(closeStatus);

        return matrixCursor;
    }

    private boolean updateWakeUpEnable(Boolean enable){
        LogUtil.d(TAG, "updateWakeUpEnable: enable: " + enable);
        return SharedManager.getInstance(mContext).saveBoolean("wakeup_enable", enable);
    }

    /**
     * Returns true only when the switch is on while the preference is off: switch true and
     * preference false gives true && true. With the switch off, the result is false whatever the
     * preference holds.
     */
    public static boolean noEnableWakeUp(){
        boolean wakeupSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(CameraApplication.getAppContext(),
                2833, false);
        boolean wakeupEnable = SharedManager.getInstance(CameraApplication.getAppContext()).getBoolean("wakeup_enable", false);
        LogUtil.d(TAG, "noEnableWakeUp: wakeupSwitch: " + wakeupSwitch + ", wakeupEnable: " + wakeupEnable);
        return wakeupSwitch && !wakeupEnable;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
