package com.brirevan.ui.panorama.audio;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;

import com.brirevan.log.LogUtil;

/**
 * 全景相关音效的播放，全局一个播放器：同一时间只播放一个 raw 音效，
 * 再次播放正在播放的同一音效时不从头开始。
 */
public class AudioPlayerManager {
    /**
     * Holds the application context, so this process-wide instance never keeps an activity alive.
     */
    private static final String TAG = "AudioPlayerManager";

    private static AudioPlayerManager sInstance;

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mCurrentResId;

    public static synchronized AudioPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayerManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private AudioPlayerManager(Context context) {
        mContext = context;
    }

    /**
     * @param resId  raw 音效
     * @param isLoop 是否循环播放
     */
    public synchronized void play(int resId, boolean isLoop) {
        // A new player is made only for a different sound; the same sound keeps its player and
        // position, so a repeat call does not restart it.
        if (mMediaPlayer == null || mCurrentResId != resId) {
            release();
            try {
                mMediaPlayer = MediaPlayer.create(mContext, resId);
            } catch (Resources.NotFoundException e) {
                LogUtil.e(TAG, "play: ", e);
            }
            // MediaPlayer.create gives null when it cannot prepare the resource; the old player is
            // already released by then, so nothing plays.
            if (mMediaPlayer == null) {
                LogUtil.w(TAG, "play: can not create player for " + resId);
                return;
            }
            mCurrentResId = resId;
        }
        // A repeat call for the same sound only updates looping, and a sound already playing keeps
        // going.
        mMediaPlayer.setLooping(isLoop);
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public synchronized void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 停止并回到开头，播放器保留，下次播放同一音效时从头开始
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            pause();
            mMediaPlayer.seekTo(0);
        }
    }

    public synchronized void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentResId = 0;
        }
    }
}
