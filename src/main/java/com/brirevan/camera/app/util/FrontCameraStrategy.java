package com.brirevan.camera.app.util;

import android.hardware.Camera;

import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.video.config.AbsVideoRecordParam;
import com.brirevan.camera.app.widget.cameraview.core.Size;

/**
 * FrontCameraStrategy
 *
 * @description 前置摄像头行为策略：预览、抓拍和录像做垂直翻转
 */

public class FrontCameraStrategy extends BaseCameraStrategy {

    @Override
    public void setPrewViewFlip(Camera.Parameters parameters) {
        // Same key and value as CameraUtils.setVideoPreviewFlip uses for the front camera.
        parameters.set("preview-flip", "flip-v");
    }

    @Override
    public void setSnapshotPicitureFlip(Camera.Parameters parameters) {
        parameters.set("snapshot-picture-flip", "flip-v");
    }

    /**
     * 1 表示高质量，其他值为普通质量
     */
    @Override
    public void setPictureSize(Camera.Parameters parameters, int qualityFlag) {
        Size size = getPictureSize(qualityFlag);
        parameters.setPictureSize(size.getWidth(), size.getHeight());
    }

    @Override
    public void setVideoFlip(Camera.Parameters parameters) {
        // Same as CameraUtils.setVideoFlip for the front camera.
        parameters.set("video-flip", "flip-v");
    }

    /**
     * Left empty: the preview size stays whatever the camera already has.
     */
    @Override
    public void setPreViewSize(Camera.Parameters parameters) {
        // 暂不支持
    }

    /**
     * Left empty: the record parameters are not changed for the front camera.
     */
    @Override
    public void setVideoSize(AbsVideoRecordParam recordParam) {
        // 暂不支持
    }

    @Override
    public Size getPictureSize(int quality) {
        return quality == 1 ? CameraConfigManager.getInstance()
                .getHighFrontPictureSize() : CameraConfigManager.getInstance().getNormalFrontPictureSize();
    }
}
