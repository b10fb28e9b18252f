package com.brirevan.camera.app.module.video.config;

/**
 * 视频录制参数，各机型的默认值由子类在构造时设置
 */
public abstract class AbsVideoRecordParam {

    //预览宽高
    private int previewWidth;
    /**
     * Every field stays 0 until a subclass constructor or a setter assigns it. Nothing here checks
     * the ranges.
     */
    private int previewHeight;
    //前置摄像头录制宽高
    private int frontCameraRecordWidth;
    private int frontCameraRecordHeight;
    //后置摄像头录制宽高
    private int backCameraRecordWidth;
    private int backCameraRecordHeight;
    //音频比特率（b/s）
    private int audioBitRate;
    //音频的采样率（hz）
    private int audioSampleRate;
    //录制视频的比特率 (kb/s)
    private int bitRate;
    //录制时长（ms）
    private long duration;
    //每秒采集的帧数
    private int frameRate;
    //视频方向
    private int orientationHint;

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getFrontCameraRecordWidth() {
        return frontCameraRecordWidth;
    }

    public void setFrontCameraRecordWidth(int frontCameraRecordWidth) {
        this.frontCameraRecordWidth = frontCameraRecordWidth;
    }

    public int getFrontCameraRecordHeight() {
        return frontCameraRecordHeight;
    }

    public void setFrontCameraRecordHeight(int frontCameraRecordHeight) {
        this.frontCameraRecordHeight = frontCameraRecordHeight;
    }

    public int getBackCameraRecordWidth() {
        return backCameraRecordWidth;
    }

    public void setBackCameraRecordWidth(int backCameraRecordWidth) {
        this.backCameraRecordWidth = backCameraRecordWidth;
    }

    public int getBackCameraRecordHeight() {
        return backCameraRecordHeight;
    }

    public void setBackCameraRecordHeight(int backCameraRecordHeight) {
        this.backCameraRecordHeight = backCameraRecordHeight;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    /**
     * This is in kb/s, unlike audioBitRate, which is in b/s. So 2 Mb/s video is 2000 here, while
     * 128 kb/s audio is 128000 in audioBitRate.
     */
    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Milliseconds: a 15 s limit is 15000.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOrientationHint(int orientationHint) {
        this.orientationHint = orientationHint;
    }

    @Override
    public String toString() {
        // Starts with the runtime subclass name, so a log shows which model's defaults were used.
        return getClass().getSimpleName() + "{" +
                "previewWidth=" + previewWidth +
                ", previewHeight=" + previewHeight +
                ", frontCameraRecordWidth=" + frontCameraRecordWidth +
                ", frontCameraRecordHeight=" + frontCameraRecordHeight +
                ", backCameraRecordWidth=" + backCameraRecordWidth +
                ", backCameraRecordHeight=" + backCameraRecordHeight +
                ", audioBitRate=" + audioBitRate +
                ", audioSampleRate=" + audioSampleRate +
                ", bitRate=" + bitRate +
                ", duration=" + duration +
                ", frameRate=" + frameRate +
                ", orientationHint=" + orientationHint +
                '}';
    }
}
