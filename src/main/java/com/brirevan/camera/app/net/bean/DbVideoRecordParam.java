/*
 * Stores one set of video and audio recording parameters under an id and a type. Every field is
 * boxed, so a field never set reads as null, not zero. toString prints each field in declaration
 * order and shows unset ones as "null".
 */
package com.brirevan.camera.app.net.bean;

/**
 * db 数据库拍摄视频各种类型参数
 */
public class DbVideoRecordParam {
    /**
     * The class does not tie id to type or to any other field.
     */
    private Integer id;
    //参数的类型
    private Integer type;
    //每秒采集的帧数
    private Integer frameRate;
    //录制视频的比特率 (kb/s)
    private Integer bitRate;
    //视频录制高度
    private Integer recordHeight;
    //视频录制宽度
    private Integer recordWidth;
    //视频录制长度
    private Long duration;

    //音频比特率（kb/s）
    private Integer audioBitRate;
    //音频的采样率（hz）
    private Integer audioSampleRate;

    /**
     * This and the other getters return boxed values, so unboxing one that was never set, for
     * example into an int, throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(Integer frameRate) {
        this.frameRate = frameRate;
    }

    public Integer getBitRate() {
        return bitRate;
    }

    public void setBitRate(Integer bitRate) {
        this.bitRate = bitRate;
    }

    public Integer getRecordHeight() {
        return recordHeight;
    }

    public void setRecordHeight(Integer recordHeight) {
        this.recordHeight = recordHeight;
    }

    public Integer getRecordWidth() {
        return recordWidth;
    }

    public void setRecordWidth(Integer recordWidth) {
        this.recordWidth = recordWidth;
    }

    /**
     * Duration is a Long while the other numbers are Integer, and this class does not fix its
     * unit.
     */
    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * Audio bit rate is in kb/s like the video bitRate, so a value of 128 means 128 kb/s. The
     * sample rate is in Hz, so 44100 means 44100 samples a second.
     */
    public Integer getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(Integer audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public Integer getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(Integer audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    @Override
    public String toString() {
        return "DbVideoRecordParam{" +
                "id=" + id +
                ", type=" + type +
                ", frameRate=" + frameRate +
                ", bitRate=" + bitRate +
                ", recordHeight=" + recordHeight +
                ", recordWidth=" + recordWidth +
                ", duration=" + duration +
                ", audioBitRate=" + audioBitRate +
                ", audioSampleRate=" + audioSampleRate +
                '}';
    }
}
