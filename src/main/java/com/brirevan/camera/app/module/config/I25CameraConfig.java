/*
 * Table shared by models I25 and I25C; normal pictures match the preview's 9:8 shape, while high
 * pictures are 4:3.
 */
package com.brirevan.camera.app.module.config;

public class I25CameraConfig extends AbsCameraConfig {
    public I25CameraConfig() {
        this.setNormalPreviewSize(360, 320);
        this.setHighPreviewSize(360, 320);
        this.setNormalFrontCameraPictureSize(1440, 1280);
        this.setHighFrontCameraPictureSize(2592, 1944);
        this.setNormalBackCameraPictureSize(1440, 1280);
        this.setHighBackCameraPictureSize(3264, 2448);
    }
}
