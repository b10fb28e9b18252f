/*
 * Exposes an on/off state to other apps through three URIs under its own authority. One URI
 * reports the module switch 2873 read through ModuleSwitchUtil, one reports the rk_enable
 * preference, and one lets a caller save that preference. Query results are single-row,
 * single-column cursors holding 0 when the state is on and 1 when it is off. The URI matcher is
 * static and built once when the class loads, while onCreate stores the context that the helpers
 * use. noEnableRK gives in-app code the same two inputs combined into one answer.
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

public class RKProvider extends ContentProvider {
    private static final String TAG = "RKProvider";

    private static final String AUTHORITY = "com.brirevan.camera.provider.rk";
    private static final String QUERY_RK_SWITCH = "query_rk_switch";
    private static final String QUERY_RK_ENABLE = "query_rk_enable";
    private static final String UPDATE_RK_ENABLE = "update_rk_enable";

    private static final int QUERY_RK_SWITCH_CODE = 1;
    private static final int QUERY_RK_ENABLE_CODE = 2;
    private static final int UPDATE_RK_ENABLE_CODE = 3;

    private static final int SWITCH_STATUS_OPEN = 0; // 功能开启
    private static final int SWITCH_STATUS_CLOSE = 1; // 功能关闭

    private Context mContext;
    private static UriMatcher uriMatcher;

    static {
        // NO_MATCH makes any unregistered URI match as -1, which query and update both treat as
        // nothing to do.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, QUERY_RK_SWITCH, QUERY_RK_SWITCH_CODE);
        uriMatcher.addURI(AUTHORITY, QUERY_RK_ENABLE, QUERY_RK_ENABLE_CODE);
        uriMatcher.addURI(AUTHORITY, UPDATE_RK_ENABLE, UPDATE_RK_ENABLE_CODE);
    }

    @Override
    public boolean onCreate() {
        LogUtil.d(TAG, "onCreate: ");
        // The helpers read this field rather than calling getContext again, so they depend on
        // onCreate having run first.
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
            case QUERY_RK_SWITCH_CODE:
                cursor = queryRKSwitch();
                break;

            case QUERY_RK_ENABLE_CODE:
                cursor = queryRKEnable();
                break;

            default:
                break;
        }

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
        // Only the update path writes; a query path sent to update returns 0 without touching the
        // preference.
        if (uriCode == UPDATE_RK_ENABLE_CODE) {
            boolean wakupEnable = values.getAsBoolean("rk_enable");
            boolean updateResult = updateRKEnable(wakupEnable);
            LogUtil.d(TAG, "update: wakeupEnable: " + wakupEnable + ", updateResult: " + updateResult);
            // Returns 1 as the count of changed rows when the save succeeds and 0 otherwise,
            // following the update convention.
            return updateResult ? 1 : 0;
        }

        return 0;
    }

    private MatrixCursor queryRKSwitch(){

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{QUERY_RK_SWITCH});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // With the switch reported true, the negation gives false and the value 0; reported false
        // gives 1, so the cursor follows the open-0, close-1 scheme.
        int switchStatus = !ModuleSwitchUtil
                .queryModuleSwitchByBoolean(mContext, 2873, false) ? 1 : 0;
        LogUtil.d(TAG, "queryRKSwitch: " + switchStatus);
        rowBuilder.add(switchStatus);

        return matrixCursor;
    }

    private MatrixCursor queryRKEnable(){

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{QUERY_RK_ENABLE});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        boolean rkEnableSp = SharedManager.getInstance(mContext).getBoolean("rk_enable", true);
        // The preference defaults to true, so a device on which it was never saved reports 0.
        int closeStatus = !rkEnableSp ? 1 : 0;
        LogUtil.d(TAG, "queryRKEnable: " + closeStatus);
        rowBuilder.add(closeStatus);

        return matrixCursor;
    }

    private boolean updateRKEnable(Boolean enable){
        LogUtil.d(TAG, "updateRKEnable: enable: " + enable);
        return SharedManager.getInstance(mContext).saveBoolean("rk_enable", enable);
    }

    /**
     * Returns true when either input is off: switch true with rk_enable false gives !true ||
     * !false, which is true; both true gives false.
     */
    public static boolean noEnableRK(){

        boolean rkSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(CameraApplication.getAppContext(),
                2873, true);
        boolean rkEnable = SharedManager.getInstance(CameraApplication.getAppContext()).getBoolean("rk_enable", true);
        LogUtil.d(TAG, "noEnableRK: rkSwitch: " + rkSwitch + ", rkEnable: " + rkEnable);
        return !rkSwitch || !rkEnable;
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
