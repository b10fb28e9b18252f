/*
 * Table shared by models I26 and I28; normal pictures are square (480x480 and 960x960), and high
 * ones are 4:3.
 */
package com.brirevan.camera.app.module.config;

public class I26CameraConfig extends AbsCameraConfig {

    public I26CameraConfig() {
        this.setNormalPreviewSize(480, 480);
        this.setHighPreviewSize(320, 240);
        this.setNormalFrontCameraPictureSize(480, 480);
        this.setHighFrontCameraPictureSize(1600, 1200);
        this.setNormalBackCameraPictureSize(960, 960);
        this.setHighBackCameraPictureSize(2592, 1944);
    }
}
