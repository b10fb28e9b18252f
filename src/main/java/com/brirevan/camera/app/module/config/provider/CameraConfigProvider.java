/*
 * Serves the camera configuration to other apps as a read-only content provider. onCreate
 * registers one path under the configuration authority. query matches the incoming URI against
 * that path and, on a match, serializes the current configuration from the CameraConfigManager
 * singleton to JSON and returns it as a one-row, one-column cursor. Any other URI yields null, and
 * the write methods change nothing.
 */
package com.brirevan.camera.app.module.config.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.config.constant.ConfigConstant;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

/**
 * <p>对外提供配置内容</p>
 */
public class CameraConfigProvider extends ContentProvider {
    private static final String TAG = "CameraConfigProvider";
    private static final String QUERY_CAMERA_CONFIG = "query_camera_config";
    private static final int QUERY_CAMERA_CONFIG_CODE = 1;

    private UriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {
        //注意：authorities需要保持一致
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the exact path query_camera_config under the authority maps to code 1; any other
        // path falls to NO_MATCH and so to the default branch.
        mUriMatcher.addURI(ConfigConstant.Provider.AUTHORITY, QUERY_CAMERA_CONFIG, QUERY_CAMERA_CONFIG_CODE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        LogUtil.d(TAG, "query: uri = [" + uri + "], projection = [" + projection + "], selection = ["
                + selection + "], selectionArgs = [" + selectionArgs + "], sortOrder = [" + sortOrder + "]");
        MatrixCursor cursor;
        // The matcher is built in onCreate, which the framework runs before it serves queries.
        int uriCode = mUriMatcher.match(uri);
        switch (uriCode){
            case QUERY_CAMERA_CONFIG_CODE:
                cursor = getCameraConfigCursor();
                break;
            default:
                LogUtil.w(TAG, "query: uri error.");
                cursor = null;
                break;
        }

        return cursor;
    }

    private MatrixCursor getCameraConfigCursor() {
        // The configuration is serialized anew on every query, so a caller sees its value at the
        // moment of the call rather than at provider start.
        String cameraConfig = JSONUtil.toJSON(CameraConfigManager.getInstance().getAbsCameraConfig());
        LogUtil.i(TAG, "getCameraConfigCursor: " + cameraConfig);
        MatrixCursor cursor = new MatrixCursor(new String[]
                {ConfigConstant.Provider.CAMERA_CONFIG});
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        rowBuilder.add(cameraConfig);
        return cursor;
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

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
