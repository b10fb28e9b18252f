/*
 * Wraps ContextCompat permission checks. It tests one permission, or reports whether any
 * permission in an array is still missing.
 */
package com.brirevan.camera.app.module.integrate.main.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.brirevan.log.LogUtil;

/**
 * Description: 权限工具类
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    public static boolean checkPermissionState(String permissionsName, Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permissionsName);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The loop does not stop at the first missing permission, so every missing one gets logged. An
     * empty array returns false.
     */
    public static boolean needRequestPermission(String[] permissions, Context context) {
        boolean result = false;
        for (String permiss : permissions) {
            if (!checkPermissionState(permiss, context)) {
                LogUtil.d(TAG, "needRequestPermission: permission " + permiss + " not get");
                result = true;
            }
        }
        return result;
    }
}
