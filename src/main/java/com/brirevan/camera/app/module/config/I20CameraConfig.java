/*
 * Table for model I20; the preview is 360x320 in both modes, and back pictures grow from 2160x1920
 * to 4208x3120 in high mode.
 */
package com.brirevan.camera.app.module.config;

public class I20CameraConfig extends AbsCameraConfig {
    public I20CameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(1440, 1280);
        this.setHighFrontCameraPictureSize(2592, 1944);
        this.setNormalBackCameraPictureSize(2160, 1920);
        this.setHighBackCameraPictureSize(4208, 3120);
    }
}
