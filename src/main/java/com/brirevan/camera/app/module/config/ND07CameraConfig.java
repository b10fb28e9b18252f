package com.brirevan.camera.app.module.config;

/**
 * Table for model ND07; it matches ND01CameraConfig except that high back pictures are 2592x1944
 * rather than 3264x2448.
 */
public class ND07CameraConfig extends AbsCameraConfig {

    public ND07CameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(1440, 1280);
        this.setHighFrontCameraPictureSize(2592, 1944);
        this.setNormalBackCameraPictureSize(1440, 1280);
        this.setHighBackCameraPictureSize(2592, 1944);
    }
}
