/*
 * Recording values for the model group VideoRecordConfigManager maps here: 810x720 preview and
 * recording on both cameras, bit rate 3300, 30 fps, rotation hint 90.
 */
package com.brirevan.camera.app.module.video.config;

public class I20VideoRecordConfig extends AbsVideoRecordParam{

    public I20VideoRecordConfig() {
        setPreviewWidth(810);
        setPreviewHeight(720);
        setFrontCameraRecordHeight(720);
        setFrontCameraRecordWidth(810);
        setBackCameraRecordHeight(720);
        setBackCameraRecordWidth(810);
        setAudioBitRate(64 * 1000);
        setAudioSampleRate(22050);
        setBitRate(3300);
        setDuration(30 * 1000);
        setFrameRate(30);
        setOrientationHint(90);
    }
}
