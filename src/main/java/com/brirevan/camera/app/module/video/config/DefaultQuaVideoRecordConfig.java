/*
 * Default recording values for isGaotong devices: 360x320 preview, 720 wide by 640 high front,
 * 810x720 back, 22050 Hz audio, 25 fps, rotation hint 270.
 */
package com.brirevan.camera.app.module.video.config;

public class DefaultQuaVideoRecordConfig extends AbsVideoRecordParam{

    public DefaultQuaVideoRecordConfig() {
        setPreviewWidth(360);
        setPreviewHeight(320);
        setFrontCameraRecordHeight(640);
        setFrontCameraRecordWidth(720);
        setBackCameraRecordHeight(720);
        setBackCameraRecordWidth(810);
        setAudioBitRate(64 * 1000);
        setAudioSampleRate(22050);
        setBitRate(1100);
        setDuration(30 * 1000);
        setFrameRate(25);
        setOrientationHint(270);
    }
}
