/*
 * Reports a beauty switch to other apps through a ContentProvider. onCreate registers three
 * single-segment paths with a UriMatcher, and query and update route on the matched code. Query
 * answers with a MatrixCursor of one column and one row. The switch value is a constant 1. Update
 * never changes state and reports zero rows, insert and getType throw, and delete reports zero, so
 * no client call can alter anything here.
 */
package com.brirevan.camera.app.module.beauty.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.camera.app.module.beauty.BeautyManager;
import com.brirevan.log.LogUtil;

/**
 * 功    能：手表端美颜开关ContentProvider
 */
@Deprecated
public class BeautyProvider extends ContentProvider {
    /**
     * Only URIs whose authority equals this string can match the paths added in onCreate; any
     * other authority yields NO_MATCH.
     */
    public static final String AUTHORITY = "com.brirevan.camera.provider.beauty";
    private static final String TAG = "BeautyProvider";

    private static final String QUERY_BEAUTY_SWITCH = "query_beauty_switch";
    private static final int QUERY_BEAUTY_SWITCH_CODE = 1;
    private static final String QUERY_BEAUTY_VISIBLE = "query_beauty_visible";
    private static final int QUERY_BEAUTY_VISIBLE_CODE = 2;
    private static final String UPDATE_BEAUTY_SWITCH = "update_beauty_switch";
    private static final int UPDATE_BEAUTY_SWITCH_CODE = 3;

    private UriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {
        // NO_MATCH is the code returned for any URI not added below, and both query and update
        // send it to their default branch.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, QUERY_BEAUTY_SWITCH, QUERY_BEAUTY_SWITCH_CODE);
        mUriMatcher.addURI(AUTHORITY, QUERY_BEAUTY_VISIBLE, QUERY_BEAUTY_VISIBLE_CODE);
        mUriMatcher.addURI(AUTHORITY, UPDATE_BEAUTY_SWITCH, UPDATE_BEAUTY_SWITCH_CODE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil.d(TAG, "query: uri = [" + uri + "], projection = [" + projection + "], selection = [" + selection + "], selectionArgs = [" + selectionArgs + "], sortOrder = [" + sortOrder + "]");
        final Context context = getContext();
        // With no context the caller gets a null cursor instead of an exception.
        if (context == null) {
            LogUtil.w(TAG, "query: context is null!");
            return null;
        }

        int match = mUriMatcher.match(uri);
        Cursor cursor = null;
        // Any URI that is neither query path, including the update path, leaves cursor null, so a
        // client must handle a null result.
        switch (match) {
            case QUERY_BEAUTY_SWITCH_CODE:
                cursor = queryBeautySwitch();
                break;
            case QUERY_BEAUTY_VISIBLE_CODE:
                cursor = isCameraBeautyVisible();
                break;
            default:
                break;
        }
        return cursor;
    }

    /**
     * 查询美颜按钮是否可见---是否支持美颜功能
     *
     * @return MatrixCursor
     */
    private MatrixCursor isCameraBeautyVisible() {
        String column = "beauty_setting_visible";
        // One column and one row, so a client moves to the first row and reads column index 0.
        MatrixCursor cursor = new MatrixCursor(new String[]{column});
        Context context = getContext();
        boolean isBeautyShowInSetting = BeautyManager.getInstance().isCameraBeautyShowInSetting(context);
        int beautySettingVisible = isBeautyShowInSetting ? 0 : 1;
        LogUtil.i(TAG, "query: is beauty setting visible: " + beautySettingVisible);
        cursor.newRow().add(beautySettingVisible);

        return cursor;
    }

    /**
     * 查询美颜开关当前状态---开关是否打开
     *
     * @return MatrixCursor
     */
    private MatrixCursor queryBeautySwitch() {
        String column = "beauty_switch";
        // Same one-cell shape as isCameraBeautyVisible, but the value reads no stored or device
        // state.
        MatrixCursor cursor = new MatrixCursor(new String[]{column});
        // 美颜开关始终是打开的
        int cameraBeautySwitch = 1;
        LogUtil.i(TAG, "query: beauty switch: " + cameraBeautySwitch);
        cursor.newRow().add(cameraBeautySwitch);

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Any insert throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // Returns 0 with no context, the same count every other path below returns.
        final Context context = getContext();
        if (context == null) {
            return 0;
        }
        int match = mUriMatcher.match(uri);
        // 美颜开关始终是打开的，所以这里不修改美颜开关状态
        boolean result = false;
        // Even on a match, result stays false, so update reports 0 rows for every URI;
        // contentValues and the selection arguments are never read.
        switch (match) {
            case UPDATE_BEAUTY_SWITCH_CODE:
                LogUtil.i(TAG, "update: update_beauty_switch: result: " + result);
                break;
            default:
                break;
        }

        return result ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // Nothing is stored, so delete reports 0 rows for any URI.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Throws for every URI, the registered paths included.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
