/*
 * Maps a facing to a camera id: -1 when there are no cameras, CAMERA_FACING_BACK (0) when there is
 * one, and the facing unchanged when there are two or more.
 */
package com.brirevan.camera.app.util;

import android.hardware.Camera;

public class FacingUtil {
    public static int getCameraIdByFacing(int facing) {
        if (Camera.getNumberOfCameras() <= 0) {
            return -1;
        } else if (Camera.getNumberOfCameras() == 1) {
            return Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (Camera.getNumberOfCameras() >= 2) {
            return facing;
        }
        return -1;
    }
}
