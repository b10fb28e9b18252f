/*
 * Recording values for I26 and I28: 480x480 everywhere, a 16000 Hz audio sample rate, 30 fps and
 * rotation hint 90; the manager replaces the duration.
 */
package com.brirevan.camera.app.module.video.config;

public class I26VideoRecordConfig extends AbsVideoRecordParam{

    public I26VideoRecordConfig() {
        setPreviewWidth(480);
        setPreviewHeight(480);
        setFrontCameraRecordHeight(480);
        setFrontCameraRecordWidth(480);
        setBackCameraRecordHeight(480);
        setBackCameraRecordWidth(480);
        setAudioBitRate(64 * 1000);
        setAudioSampleRate(16000);
        setBitRate(1100);
        setDuration(30 * 1000);
        setFrameRate(30);
        setOrientationHint(90);
    }
}
