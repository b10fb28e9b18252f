/*
 * Maps how a photo was triggered to a number code and reads the activity's calling package,
 * returning null for a null activity.
 */
package com.brirevan.camera.app.util;

import android.app.Activity;

public class TakePhotoWayBehaviorUtil {

    public static String getCallingPackageName(final Activity activity) {
        if (activity == null) return null;
        return activity.getCallingPackage();
    }

    public static int getTakePhotoWay(boolean isVolumePhoto, boolean isButtonPhoto) {
        // Volume wins when both flags are set and gives 2; the button alone gives 1, and neither
        // gives 0.
        if (isVolumePhoto) {
            return 2;
        } else if (isButtonPhoto) {
            return 1;
        } else {
            return 0;
        }
    }

}
