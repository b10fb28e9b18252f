/*
 * Exposes camera rotation state to other apps through three URIs under its own authority. One URI
 * reports whether FuncUtil says rotation is supported, one reports the rotation_enable preference
 * combined with that support, and one saves the preference. Query cursors hold a single row and
 * column, with 0 meaning on and 1 meaning off. The static matcher is built once at class load, and
 * the helpers use the context stored in onCreate. noEnableRotation answers in-app code from the
 * preference alone.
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
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.storage.SharedManager;

public class RotationProvider extends ContentProvider {
    private static final String TAG = "RotationProvider";

    private static final String AUTHORITY = "com.brirevan.camera.provider.rotation";
    private static final String QUERY_ROTATION_SWITCH = "query_rotation_switch";
    private static final String QUERY_ROTATION_ENABLE = "query_rotation_enable";
    private static final String UPDATE_ROTATION_ENABLE = "update_rotation_enable";

    private static final int QUERY_ROTATION_SWITCH_CODE = 1;
    private static final int QUERY_ROTATION_ENABLE_CODE = 2;
    private static final int UPDATE_ROTATION_ENABLE_CODE = 3;

    private static final int SWITCH_STATUS_OPEN = 0; // 功能开启
    private static final int SWITCH_STATUS_CLOSE = 1; // 功能关闭

    private Context mContext;
    private static UriMatcher uriMatcher;

    static {
        // Each path maps to its own code; an unregistered URI matches as -1 and falls to the
        // default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, QUERY_ROTATION_SWITCH, QUERY_ROTATION_SWITCH_CODE);
        uriMatcher.addURI(AUTHORITY, QUERY_ROTATION_ENABLE, QUERY_ROTATION_ENABLE_CODE);
        uriMatcher.addURI(AUTHORITY, UPDATE_ROTATION_ENABLE, UPDATE_ROTATION_ENABLE_CODE);
    }

    @Override
    public boolean onCreate() {
        LogUtil.d(TAG, "onCreate: ");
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
            case QUERY_ROTATION_SWITCH_CODE:
                cursor = queryRotationSwitch();
                break;

            case QUERY_ROTATION_ENABLE_CODE:
                cursor = queryRotationEnable();
                break;

            default:
                break;
        }

        // A query whose URI is unknown, including the update path, returns null.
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
        if (uriCode == UPDATE_ROTATION_ENABLE_CODE) {
            // The boolean comes from the rotation_enable key of the supplied values and is saved
            // under the same preference key that the queries read.
            boolean rotationEnable = values.getAsBoolean("rotation_enable");
            boolean updateResult = updateRotationEnable(rotationEnable);
            LogUtil.d(TAG, "update: rotationEnable: " + rotationEnable + ", updateResult: " + updateResult);
            // 1 reports one change on a successful save and 0 a failed one.
            return updateResult ? 1 : 0;
        }

        return 0;
    }

    private MatrixCursor queryRotationSwitch(){

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{QUERY_ROTATION_SWITCH});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // Supported rotation gives 0 and unsupported rotation gives 1.
        int switchStatus = !FuncUtil.supportCameraRotation() ? 1 : 0;
        LogUtil.d(TAG, "queryRotationSwitch: " + switchStatus);
        rowBuilder.add(switchStatus);

        return matrixCursor;
    }

    private MatrixCursor queryRotationEnable(){

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{QUERY_ROTATION_ENABLE});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // An unset preference counts as enabled because the default is true.
        boolean rotationEnableSp = SharedManager.getInstance(mContext)
                .getBoolean("rotation_enable", true);
        // Support gates the preference: with rotation_enable true on a device where
        // supportCameraRotation is false, rotationEnable is false and the cursor holds 1; only
        // both true yields 0.
        boolean rotationEnable = rotationEnableSp && FuncUtil.supportCameraRotation();
        int closeStatus = !rotationEnable ? 1 : 0;
        LogUtil.d(TAG, "queryRotationEnable: " + closeStatus);
        rowBuilder.add(closeStatus);

        return matrixCursor;
    }

    private boolean updateRotationEnable(Boolean enable){
        LogUtil.d(TAG, "updateRotationEnable: enable: " + enable);
        return SharedManager.getInstance(mContext).saveBoolean("rotation_enable", enable);
    }

    /**
     * Reads only the saved preference and ignores device support, so it returns false when the
     * preference is unset or true, and true only after false has been saved.
     */
    public static boolean noEnableRotation(){

        boolean rotationEnable = SharedManager.getInstance(CameraApplication
                        .getAppContext()).getBoolean("rotation_enable", true);
        return !rotationEnable;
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
