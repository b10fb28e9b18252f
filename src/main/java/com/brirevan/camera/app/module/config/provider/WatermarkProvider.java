/*
 * Publishes the watermark settings to other apps and lets them change one of them, delegating
 * every read and write to the WatermarkManager singleton. onCreate builds the matcher from the
 * paths and codes in WatermarkConstant. query turns the function switch or the settings-visibility
 * state into a one-row, one-column cursor, using 0 for on or shown and 1 for off or hidden, and
 * update writes the function switch. getType and insert throw, and delete changes nothing.
 */
package com.brirevan.camera.app.module.config.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.camera.app.module.config.constant.WatermarkConstant;
import com.brirevan.camera.app.module.config.utils.WatermarkManager;
import com.brirevan.log.LogUtil;

/**
 * <p>水印配置信息 Provider</p>
 */
public class WatermarkProvider extends ContentProvider {
    private final static String TAG = "WatermarkProvider";

    /**
     * Instance field filled in onCreate, which the framework runs before query or update use it.
     */
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        LogUtil.d(TAG, "onCreate");
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(WatermarkConstant.Provider.AUTHORITY, WatermarkConstant.Path.QUERY_WATERMARK_SWITCH,
                WatermarkConstant.Code.QUERY_WATERMARK_SWITCH_CODE);
        uriMatcher.addURI(WatermarkConstant.Provider.AUTHORITY, WatermarkConstant.Path.QUERY_WATERMARK_VISIBLE,
                WatermarkConstant.Code.QUERY_WATERMARK_VISIBLE_CODE);
        uriMatcher.addURI(WatermarkConstant.Provider.AUTHORITY, WatermarkConstant.Path.UPDATE_WATERMARK_SWITCH,
                WatermarkConstant.Code.UPDATE_WATERMARK_SWITCH_CODE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil.d(TAG, "query uri:" + uri);
        Context context = getContext();
        if (context == null) {
            LogUtil.d(TAG, "context is null");
            return null;
        }
        MatrixCursor cursor = null;
        // The codes come from WatermarkConstant.Code, so the path strings and codes there must
        // stay in step with these cases.
        int uriCode = uriMatcher.match(uri);
        switch (uriCode) {
            case WatermarkConstant.Code.QUERY_WATERMARK_SWITCH_CODE:
                cursor = queryWatermarkSwitch();
                break;
            case WatermarkConstant.Code.QUERY_WATERMARK_VISIBLE_CODE:
                cursor = queryWatermarkVisible();
                break;
            default:
                break;
        }

        return cursor;
    }

    private MatrixCursor queryWatermarkSwitch() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{WatermarkConstant.Sp.WATERMARK_SWITCH});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // The column is named by the same key that update reads, watermark_switch; a true switch
        // gives 0 and a false one gives 1.
        int watermarkSwitch = !WatermarkManager.getInstance().getFunctionSwitch(getContext()) ? 1 : 0;
        LogUtil.d(TAG, "watermark switch:" + watermarkSwitch);
        rowBuilder.add(watermarkSwitch);
        return matrixCursor;
    }

    private MatrixCursor queryWatermarkVisible() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{WatermarkConstant.Provider.WATERMARK_SETTING_VISIBLE});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // A watermark shown in settings gives 0 and a hidden one gives 1, under the
        // watermark_visible column.
        int watermarkShow = !WatermarkManager.getInstance().isWatermarkShowInSetting(getContext()) ? 1 : 0;
        LogUtil.d(TAG, "watermark show:" + watermarkShow);
        rowBuilder.add(watermarkShow);
        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Callers asking for a MIME type get UnsupportedOperationException rather than null.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are refused with an exception, so only update can change watermark state.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "update uri:" + uri);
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
        if (uriCode == WatermarkConstant.Code.UPDATE_WATERMARK_SWITCH_CODE) {
            // The new switch is read from the watermark_switch key and handed with the current
            // context to setFunctionSwitch, whose result decides the returned count of 1 or 0.
            boolean watermarkSwitch = values.getAsBoolean(WatermarkConstant.Sp.WATERMARK_SWITCH);
            boolean updateResult = WatermarkManager.getInstance().setFunctionSwitch(context, watermarkSwitch);
            LogUtil.d(TAG, "watermarkSwitch:" + watermarkSwitch + " updateResult:" + updateResult);
            return updateResult ? 1 : 0;
        }
        return 0;
    }
}
