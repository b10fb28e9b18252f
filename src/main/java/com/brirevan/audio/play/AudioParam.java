package com.brirevan.audio.play;

import android.media.AudioFormat;

/**
 * PCM 数据的格式：采样率、声道配置（AudioFormat.CHANNEL_OUT_*）和采样格式（AudioFormat.ENCODING_PCM_*）
 */
public class AudioParam {
    private final int mSampleRate;
    private final int mChannelConfig;
    private final int mAudioFormat;

    public AudioParam(int sampleRate, int channelConfig, int audioFormat) {
        mSampleRate = sampleRate;
        mChannelConfig = channelConfig;
        mAudioFormat = audioFormat;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannelConfig() {
        return mChannelConfig;
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    /**
     * 每秒的字节数，用来由数据长度算出时长
     */
    public int getBytesPerSecond() {
        // 8-bit PCM is 1 byte, float is 4, and any other encoding counts as 2 bytes per sample.
        int bytesPerSample = mAudioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1
                : mAudioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        // The channel mask has one bit per channel. Example: 44100 Hz, stereo (two bits), 16-bit
        // gives 44100 × 2 × 2 = 176400 bytes per second.
        return mSampleRate * Integer.bitCount(mChannelConfig) * bytesPerSample;
    }
}
