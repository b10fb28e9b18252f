/*
 * Keeps video recording parameters fetched from the network: chat short-video frame rate, bit
 * rate, size and length; a separate width and height for camera shooting; shared audio settings;
 * and a map from type to DbVideoRecordParam. The primitive fields default to zero until set,
 * unlike the boxed fields of DbVideoRecordParam. toString prints every field and prints each map
 * entry through DbVideoRecordParam.toString.
 */
package com.brirevan.camera.app.net.bean;

import java.util.HashMap;

/**
 * 网络拉取的视频录制参数
 */
public class NetVideoRecordParam {
    /**聊天小视频参数*/
    //每秒采集的帧数
    private int frameRate;
    //录制视频的比特率 (kb/s)
    private int bitRate;
    //聊天录制视频高度
    private int recordHeight;
    //聊天录制视频宽度
    private int recordWidth;
    //聊天录制视频长度
    private long duration;

    /**视频拍摄参数*/
    //拍摄视频高度
    private int backCameraRecordHeight;
    //拍摄视频宽度
    private int backCameraRecordWidth;


    //音频比特率（kb/s）
    private int audioBitRate;
    //音频的采样率（hz）
    private int audioSampleRate;

    //不同类型视频的参数集合
    private HashMap<Integer, DbVideoRecordParam> differentTypeParam;

    /**
     * Frames captured per second, so a value of 30 means 30 frames each second.
     */
    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * In kb/s, so 2000 means 2000 kb/s, or 2 Mb/s.
     */
    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getRecordHeight() {
        return recordHeight;
    }

    public void setRecordHeight(int recordHeight) {
        this.recordHeight = recordHeight;
    }

    public int getRecordWidth() {
        return recordWidth;
    }

    public void setRecordWidth(int recordWidth) {
        this.recordWidth = recordWidth;
    }

    /**
     * The duration is a long, and this class does not fix its unit.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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
     * Returns the map itself, not a copy, so changes made through it reach this bean. It is null
     * until set, and nothing here checks that a key equals its value's getType.
     */
    public HashMap<Integer, DbVideoRecordParam> getDifferentTypeParam() {
        return differentTypeParam;
    }
    public void setDifferentTypeParam(HashMap<Integer, DbVideoRecordParam> differentTypeParam) {
        this.differentTypeParam = differentTypeParam;
    }

    /**
     * The back-camera width and height are kept apart from recordWidth and recordHeight, which the
     * field comments tie to chat video.
     */
    public int getBackCameraRecordHeight() {
        return backCameraRecordHeight;
    }

    public void setBackCameraRecordHeight(int backCameraRecordHeight) {
        this.backCameraRecordHeight = backCameraRecordHeight;
    }

    public int getBackCameraRecordWidth() {
        return backCameraRecordWidth;
    }

    public void setBackCameraRecordWidth(int backCameraRecordWidth) {
        this.backCameraRecordWidth = backCameraRecordWidth;
    }

    @Override
    public String toString() {
        return "NetVideoRecordParam{" +
                "frameRate=" + frameRate +
                ", bitRate=" + bitRate +
                ", recordHeight=" + recordHeight +
                ", recordWidth=" + recordWidth +
                ", backCameraRecordHeight=" + backCameraRecordHeight +
                ", backCameraRecordWidth=" + backCameraRecordWidth +
                ", duration=" + duration +
                ", audioBitRate=" + audioBitRate +
                ", audioSampleRate=" + audioSampleRate +
                ", differentTypeParam=" + differentTypeParam +
                '}';
    }
}
