package com.brirevan.audio.util;

import android.media.AudioManager;
import android.os.Handler;

import com.brirevan.audio.play.AudioPlayer;

/**
 * 把播放回调转到 handler 所在线程执行
 */
public class OnPlayListenerProxy implements AudioPlayer.OnPlayListener {
    /**
     * Every callback is posted to the handler's thread and runs later, never inside the call.
     * Posts to one Handler run in order, so listeners see callbacks in the order the player fired
     * them.
     */
    private final AudioPlayer.OnPlayListener mListener;
    private final Handler mHandler;

    /**
     * Neither argument is checked; a null listener fails only when the posted Runnable runs on the
     * handler's thread, not at construction.
     */
    public OnPlayListenerProxy(AudioPlayer.OnPlayListener listener, Handler handler) {
        mListener = listener;
        mHandler = handler;
    }

    @Override
    public void onPrepared() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPrepared();
            }
        });
    }

    @Override
    public void onStartPlay(final AudioManager audioManager) {
        // audioManager is captured when the callback fires, not when the Runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStartPlay(audioManager);
            }
        });
    }

    @Override
    public void onPausePlay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPausePlay();
            }
        });
    }

    @Override
    public void onResumePlay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onResumePlay();
            }
        });
    }

    @Override
    public void onStopPlay(final AudioManager audioManager) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStopPlay(audioManager);
            }
        });
    }

    @Override
    public void onPlayerRelease() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPlayerRelease();
            }
        });
    }

    @Override
    public void onPlayError(final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPlayError(error);
            }
        });
    }

    @Override
    public void onCompletePlay(final AudioManager audioManager) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCompletePlay(audioManager);
            }
        });
    }

    @Override
    public void onAudioFocusChange(final int focus) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAudioFocusChange(focus);
            }
        });
    }
}
