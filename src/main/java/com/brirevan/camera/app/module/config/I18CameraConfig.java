/*
 * Table for model I18; the high front size of 2160x1920 is exactly three times the normal 720x640,
 * keeping the 9:8 shape.
 */
package com.brirevan.camera.app.module.config;

public class I18CameraConfig extends AbsCameraConfig {
    public I18CameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(720, 640);
        this.setHighFrontCameraPictureSize(2160, 1920);
        this.setNormalBackCameraPictureSize(1440, 1280);
        this.setHighBackCameraPictureSize(3264, 2448);
    }
}
