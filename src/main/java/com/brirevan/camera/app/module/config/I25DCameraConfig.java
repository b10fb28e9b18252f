/*
 * Table for model I25D; it keeps the 360x320 preview but caps high pictures at 1600x1200 front and
 * 2592x1944 back.
 */
package com.brirevan.camera.app.module.config;

public class I25DCameraConfig extends AbsCameraConfig {
    public I25DCameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(720, 640);
        this.setHighFrontCameraPictureSize(1600, 1200);
        this.setNormalBackCameraPictureSize(1440, 1280);
        this.setHighBackCameraPictureSize(2592, 1944);
    }
}
