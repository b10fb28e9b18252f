/*
 * Tracks which camera facing to use based on HallUtil.isHallOpenByProp: when it reports open, the
 * back camera is allowed, otherwise the front is used. getCameraFacing fills the value on first
 * use and turns a stored back facing into front whenever that check fails.
 */
package com.brirevan.camera.app.module.integrate.main.manager;

import android.hardware.Camera.CameraInfo;

import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.HallUtil;

public class BusinessCameraManager {

    Integer mFacing;

    public void updateCameraFacing(int cameraFacing) {
        mFacing = cameraFacing;
    }

    public int getCameraFacing() {
        if (mFacing != null) {
            if (CameraUtils.isBackCameraByFacing(mFacing) && !HallUtil.isHallOpenByProp()) {
                mFacing = CameraInfo.CAMERA_FACING_FRONT;
            }
            return mFacing;
        } else {
            refreshCameraFacing();
        }
        return mFacing;
    }

    public void refreshCameraFacing() {

        if (HallUtil.isHallOpenByProp()) {
            mFacing = CameraInfo.CAMERA_FACING_BACK;
        } else {
            mFacing = CameraInfo.CAMERA_FACING_FRONT;
        }
    }
}
