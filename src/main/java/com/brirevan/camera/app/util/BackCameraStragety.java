/*
 * Back-camera strategy: the flip hooks do nothing, and preview and video sizes are left unchanged.
 * The picture size comes from CameraConfigManager: the high back size when the quality flag is 1,
 * and the normal size for any other value.
 */
package com.brirevan.camera.app.util;

import android.hardware.Camera;

import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.video.config.AbsVideoRecordParam;
import com.brirevan.camera.app.widget.cameraview.core.Size;

/**
 * BackCameraStragety
 *
 * @description 后置摄像头行为策略
 */

public class BackCameraStragety extends BaseCameraStrategy {

    @Override
    public void setPrewViewFlip(Camera.Parameters parameters) {
    }


    @Override
    public void setSnapshotPicitureFlip(Camera.Parameters parameters) {

    }

    @Override
    public void setPictureSize(Camera.Parameters parameters, int qualityFlag) {
        int w;
        int h;
        // 1 表示高质量
        if (qualityFlag == 1) {
            Size size = CameraConfigManager.getInstance().getHighBackPictureSize();
            w = size.getWidth();
            h = size.getHeight();
        } else {
            Size size = CameraConfigManager.getInstance().getNormalBackPictureSize();
            w = size.getWidth();
            h = size.getHeight();
        }
        // This only changes the Parameters object; it takes effect once the parameters are set on
        // the camera.
        parameters.setPictureSize(w, h);
    }

    @Override
    public void setVideoFlip(Camera.Parameters parameters) {
    }

    @Override
    public void setPreViewSize(Camera.Parameters parameters) {
        // 暂不支持
    }

    @Override
    public void setVideoSize(AbsVideoRecordParam recordParam) {
        // 暂不支持
    }

    @Override
    public Size getPictureSize(int quality) {
        // Uses the same rule as setPictureSize, so the reported size matches the one applied for
        // the same flag.
        return quality == 1 ? CameraConfigManager.getInstance()
                .getHighBackPictureSize() : CameraConfigManager.getInstance().getNormalBackPictureSize();
    }


}
