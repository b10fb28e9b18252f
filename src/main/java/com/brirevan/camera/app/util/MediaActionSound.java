package com.brirevan.camera.app.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 相机提示音：包装 android.media.MediaActionSound，手表静音或震动时不播放
 * 声音编号与系统一致：0 快门，2 开始录像，3 结束录像
 */
public class MediaActionSound {

    private final AudioManager mAudioManager;
    private final android.media.MediaActionSound mSound = new android.media.MediaActionSound();

    public MediaActionSound(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void load(int soundName) {
        mSound.load(soundName);
    }

    public void play(int soundName) {
        // Plays only in normal ringer mode; silent and vibrate both skip. With no AudioManager it
        // always plays.
        if (mAudioManager != null && mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        mSound.play(soundName);
    }

    public void release() {
        // Release when done; this instance must not be used afterwards.
        mSound.release();
    }
}
