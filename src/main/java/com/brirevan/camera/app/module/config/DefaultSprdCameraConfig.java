/*
 * Fallback for unlisted models when isGaotong() is false; no back sizes are set, so the back
 * getters return null.
 */
package com.brirevan.camera.app.module.config;

public class DefaultSprdCameraConfig extends AbsCameraConfig {
    public DefaultSprdCameraConfig() {
        this.setNormalPreviewSize(480, 480);
        // The high preview of 320x240 is smaller than the normal one of 480x480.
        this.setHighPreviewSize(320, 240);
        this.setNormalFrontCameraPictureSize(480, 480);
        this.setHighFrontCameraPictureSize(480, 480);
    }
}
