/*
 * Fallback table for unlisted models when isGaotong() is true; both preview sizes are 360x320, so
 * the preview does not change between modes.
 */
package com.brirevan.camera.app.module.config;

public class DefaultQuaCameraConfig extends AbsCameraConfig {
    public DefaultQuaCameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(720, 640);
        // High sizes are 4:3 (2592x1944), while normal sizes keep the 9:8 shape of the preview
        // (720x640).
        this.setHighFrontCameraPictureSize(2592, 1944);
        this.setNormalBackCameraPictureSize(1440, 1280);
        this.setHighBackCameraPictureSize(3264, 2448);
    }
}
