/*
 * Table for model I19; only the front sizes are set, so both back picture getters return null.
 */
package com.brirevan.camera.app.module.config;

public class I19CameraConfig extends AbsCameraConfig {
    public I19CameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(1440, 1280);
        this.setHighFrontCameraPictureSize(3264, 2448);
    }
}
