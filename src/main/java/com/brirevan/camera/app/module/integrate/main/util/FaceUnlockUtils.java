package com.brirevan.camera.app.module.integrate.main.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.log.LogUtil;

import java.io.File;

public class FaceUnlockUtils {
    private static final String TAG = "FaceUnlockUtils";
    
    interface Provider {
        String AUTHORITY = "com.brirevan.faceunlock.queryFaceData";
        String QUERY_FACE_UNLOCK_SWITCH = "query_face_unlock_switch";
    }
    
    interface FaceDataStatus {
        int NO_EXIST = 0;
        int EXIST = 1;
    }
    
    /**
     * 查询人脸解锁Switch,表示是否开启人脸解锁
     */
    public static boolean queryFaceUnlockSwitch(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getCombineUri(Provider.AUTHORITY, Provider.QUERY_FACE_UNLOCK_SWITCH);
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                int switchStatus = cursor.getInt(0);
                // Only the value 1 (EXIST) counts as enabled. Any other integer, including 0, is
                // treated as off.
                result = switchStatus == FaceDataStatus.EXIST;
                LogUtil.i(TAG, "query face unlock switch = "+ result);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "queryFaceUnlockSwitch: ", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
    
    private static Uri getCombineUri(String authority, String type) {
        // File.separator is "/" on Android, so here it serves as the URI path separator.
        return Uri.parse("content://" + authority + File.separator + type);
    }
}
