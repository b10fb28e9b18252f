/*
 * Default recording values for devices that are not isGaotong: a square 480x480 for preview and
 * both cameras, 22050 Hz audio, 25 fps and rotation hint 270.
 */
package com.brirevan.camera.app.module.video.config;

public class DefaultSprdVideoRecordConfig extends AbsVideoRecordParam{

    public DefaultSprdVideoRecordConfig() {
        setPreviewWidth(480);
        setPreviewHeight(480);
        setFrontCameraRecordHeight(480);
        setFrontCameraRecordWidth(480);
        setBackCameraRecordHeight(480);
        setBackCameraRecordWidth(480);
        setAudioBitRate(64 * 1000);
        setAudioSampleRate(22050);
        setBitRate(1100);
        setDuration(30 * 1000);
        setFrameRate(25);
        setOrientationHint(270);
    }

}
