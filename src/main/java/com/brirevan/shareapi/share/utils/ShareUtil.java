package com.brirevan.shareapi.share.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 分享工具
 */
public class ShareUtil {

    /**
     * Whether the app serving a share scene (its package name) is installed.
     */
    public static boolean isInstallScene(Context context, String scenePackageName) {
        // Flags 0 asks for no extra package details; only whether the package exists matters.
        try {
            context.getPackageManager().getPackageInfo(scenePackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Not found means the app serving the scene is not installed.
            return false;
        }
    }
}
