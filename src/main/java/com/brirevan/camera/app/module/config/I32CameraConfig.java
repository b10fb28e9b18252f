package com.brirevan.camera.app.module.config;

/**
 * Table for model I32; its values are identical to I25CameraConfig, so a change to one does not
 * reach the other.
 */
public class I32CameraConfig extends AbsCameraConfig {
    public I32CameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(1440, 1280);
        this.setHighFrontCameraPictureSize(2592, 1944);
        this.setNormalBackCameraPictureSize(1440, 1280);
        this.setHighBackCameraPictureSize(3264, 2448);
    }
}
