package com.brirevan.camera.app.module.config;

/**
 * Table for model ND01; its values are identical to I25CameraConfig and I32CameraConfig, each set
 * in its own constructor.
 */
public class ND01CameraConfig extends AbsCameraConfig {
    public ND01CameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(1440, 1280);
        this.setHighFrontCameraPictureSize(2592, 1944);
        this.setNormalBackCameraPictureSize(1440, 1280);
        this.setHighBackCameraPictureSize(3264, 2448);
    }
}
