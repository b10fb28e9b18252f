/*
 * Plays a local audio file through one of two engines: an Android MediaPlayer for ordinary files,
 * or an AudioTrackPlayer when the instance was built with an AudioParam (PCM mode) or when the
 * file header marks it as Opus. The isPlayOpus and isPlayPcm flags pick the engine, and pause,
 * resume, stop, volume and release branch on them to reach the engine that play started. Audio
 * focus is requested when playback starts or resumes, and abandoned on pause, stop, completion or
 * focus loss. Events from both engines go to one OnPlayListener, wrapped in an
 * OnPlayListenerProxy.
 */
package com.brirevan.audio.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.audio.util.OnPlayListenerProxy;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private MediaPlayer player;
    private Context mContext;
    private OnPlayListenerProxy mPlayListener;

    private AudioManager audioManager;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private PreparedListener mPreparedListener;
    private CompleteListener mCompleteListener;
    /**
     * Reassigned by every play() call from the file header, so a non-PCM instance can move between
     * engines from one file to the next.
     */
    private volatile boolean isPlayOpus = false;
    /**
     * Set to true only by the AudioParam constructors; after that every file goes to
     * audioTrackPlayer, whatever its header.
     */
    private volatile boolean isPlayPcm = false;
    /**
     * Set by pause() and cleared by play(), resume() and stop(); resume() does nothing unless it
     * is true.
     */
    private boolean isPause = false;
    /**
     * Set only once the MediaPlayer is released, so play() and onPrepared do not query or start a
     * released player.
     */
    private volatile boolean isPlayerRelease = false;

    private AudioTrackPlayer audioTrackPlayer;

    /**
     * Static, so each new AudioPlayer replaces the handler seen by all instances; it is always
     * bound to the main looper.
     */
    public static Handler mHandler;


    /**
     * Always creates both engines. The MediaPlayer is routed to the music stream, and the
     * AudioTrackPlayer gets the same AudioManager and focus listener.
     */
    public AudioPlayer(Context context) {
        // Keeps the application context, so the player does not hold a reference to an Activity.
        mContext = context.getApplicationContext();
        player = new MediaPlayer();
        isPlayerRelease = false;

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        focusChangeListener = new FocusChangeListener();
        mPreparedListener = new PreparedListener();
        mCompleteListener = new CompleteListener();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mHandler = new Handler(Looper.getMainLooper());

        audioTrackPlayer = new AudioTrackPlayer(audioManager, focusChangeListener);
        // Relays track engine events to mPlayListener, which is read when each event fires, so a
        // listener assigned later by the chained constructors still receives them.
        audioTrackPlayer.setOnPlayListener(new AudioTrackPlayer.OnPlayListener() {
            @Override
            public void onStart(AudioManager manager) {
                if (mPlayListener != null) mPlayListener.onStartPlay(manager);
            }

            @Override
            public void onComplete(AudioManager manager) {
                if (mPlayListener != null) mPlayListener.onCompletePlay(manager);
            }

            @Override
            public void onPlayError(String errorMsg) {
                if (mPlayListener != null) mPlayListener.onPlayError(errorMsg);
            }
        });
    }

    /**
     * pcm播放
     */
    public AudioPlayer(Context context, AudioParam audioParam) {
        // Chains to the base constructor, then switches this instance permanently into PCM mode.
        this(context);
        isPlayPcm = true;
        audioTrackPlayer.setAudioParam(audioParam);

    }

    public AudioPlayer(Context context, AudioParam audioParam, OnPlayListener playListener) {
        this(context, audioParam);
        if (playListener != null) {
            mPlayListener = new OnPlayListenerProxy(playListener, mHandler);
        }
    }


    public AudioPlayer(Context context, OnPlayListener playListener) {
        this(context);
        if (playListener != null) {
            mPlayListener = new OnPlayListenerProxy(playListener, mHandler);
        }
    }

    public AudioPlayer(Context context, OnPlayListener playListener, int audioFlag) {
        this(context);
        if (playListener != null) {
            mPlayListener = new OnPlayListenerProxy(playListener, mHandler);
        }
        // Hands the flag straight to the track engine; the MediaPlayer path never reads it.
        audioTrackPlayer.setAudioFlag(audioFlag);
    }

    /**
     * 读取文件内容，获取文件的头，校验头是否为"!Opus."
     *
     * @param file 文件
     * @return 是否为opus文件
     */
    private boolean isOpusFile(File file) {
        // Any open or read failure is only printed and leaves result false, so an unreadable file
        // falls back to MediaPlayer.
        FileInputStream fis = null;
        boolean result = false;
        try {
            fis = new FileInputStream(file);
            byte[] header = new byte[6];
            int readCount = fis.read(header);
            // A read that returns fewer than six bytes, as for a 4-byte file, counts as not Opus.
            if (readCount != 6) {
                // 读取内容不够，返回false
                return false;
            }
            // Checks each header byte against the fixed marker; only a full six-byte match sets
            // result.
            if (header[0] == 33 && header[1] == 79 && header[2] == 112 && header[3] == 117 && header[4] == 115) {
                if (header[5] == 46) {
                    result = true;
                    LogUtil.d(TAG, "play opus");
                }
            }
            LogUtil.d(TAG, new String(header));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        return result;
    }

    public void play(String path) {
        // An empty or null path, or a missing file, is reported through onPlayError and returns
        // without touching either engine or audio focus.
        if (TextUtils.isEmpty(path)) {
            if (mPlayListener != null) mPlayListener.onPlayError("file path is empty!");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            if (mPlayListener != null) mPlayListener.onPlayError("file is not exists!");
            return;
        }

        // Stops a running MediaPlayer only when it is the active engine and not released, because
        // calling isPlaying on a released MediaPlayer throws IllegalStateException.
        if (!isPlayOpus && !isPlayPcm && !isPlayerRelease && player.isPlaying()) {
            player.stop();
        }
        // The engine is chosen on every call: an Opus header sends this file to the track engine
        // even in a non-PCM instance.
        isPlayOpus = isOpusFile(file);

        if (isPlayOpus || isPlayPcm) {
            // Returns at once; start, completion and error events arrive through the relay
            // installed in the constructor.
            audioTrackPlayer.play(path);
            return;
        }
        FileInputStream fis = null;
        try {
            // Focus is dropped here and requested again only in PreparedListener, once the file is
            // ready to start.
            audioManager.abandonAudioFocus(focusChangeListener);
            isPause = false;

            // reset() returns the player to the idle state, so a new data source can be set after
            // an earlier file.
            player.reset();
            fis = new FileInputStream(file);
            // Passing the file descriptor lets the stream be closed in finally once setDataSource
            // has returned.
            player.setDataSource(fis.getFD());
            // Preparation is asynchronous; playback begins only when PreparedListener.onPrepared
            // runs.
            player.prepareAsync();
            player.setOnPreparedListener(mPreparedListener);
            player.setOnCompletionListener(mCompleteListener);
        } catch (Exception e) {
            // On failure the exception message goes to the listener and focus is abandoned again.
            if (mPlayListener != null) mPlayListener.onPlayError(e.getMessage());
            audioManager.abandonAudioFocus(focusChangeListener);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                    if (mPlayListener != null) mPlayListener.onPlayError("close file stream failure:" + e.getMessage());
                }
            }
        }
    }


    /**
     * 获取当前播放的位置(ms)
     */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Pauses the active engine only if it is playing, but sets isPause and fires onPausePlay
        // even when nothing was playing; focus is abandoned in every case, including on error.
        try {
            if (isPlayOpus || isPlayPcm) {
                if (audioTrackPlayer.isPlaying()) {
                    audioTrackPlayer.pause();
                }
            } else {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
            isPause = true;
            if (mPlayListener != null) {
                mPlayListener.onPausePlay();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (mPlayListener != null) mPlayListener.onPlayError("pause play error:" + e.getMessage());
        } finally {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        try {
            // Acts only after pause(). The flag is cleared first, so a second resume() does
            // nothing even if the restart threw.
            if (isPause) {
                isPause = false;
                // Asks for transient focus before either engine restarts.
                audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                // The engine that pause() paused is the one restarted.
                if (isPlayOpus || isPlayPcm) {
                    audioTrackPlayer.resume();
                } else {
                    player.start();
                }
                if (mPlayListener != null) {
                    mPlayListener.onResumePlay();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (mPlayListener != null) mPlayListener.onPlayError("resume play error:" + e.getMessage());
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // isPause is cleared so a later resume() does nothing, and the listener's onStopPlay runs
        // before the engine is actually halted.
        try {
            isPause = false;
            if (mPlayListener != null) {
                mPlayListener.onStopPlay(audioManager);
            }
            if (isPlayOpus || isPlayPcm) {
                // The track engine is halted with pauseAndFlush rather than a stop call.
                audioTrackPlayer.pauseAndFlush();
            } else {
                player.stop();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (mPlayListener != null) mPlayListener.onPlayError("stop play error:" + e);
        } finally {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * 调整ANDROID音量
     *
     * @param volume 音量大小
     */
    public void setAudioVolume(int volume) {
        if (audioManager == null) return;
        // Values above the stream maximum are clamped: with a maximum of 15, a request of 20
        // becomes 15. FLAG_PLAY_SOUND plays the system's volume-change sound.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 获取ANDROID音量
     */
    public int getAudioVolume() {
        // Reports 0 when no AudioManager is available.
        if (audioManager == null) return 0;
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置媒体音量
     *
     * @param volume 音量（0-1）
     */
    public void setMediaVolume(float volume) {
        // The volume is a 0 to 1 factor. If the track engine rejects it, the factor is applied to
        // the current system music volume instead: 0.5 with a stream volume of 10 sets the stream
        // to 5, and the (int) cast truncates, so 0.5 of 7 gives 3.
        if (isPlayOpus || isPlayPcm) {
            boolean result = audioTrackPlayer.setVolume(volume);
            if (!result) {
                LogUtil.w(TAG, "setMediaVolume fail use audioManager change volume");
                setAudioVolume((int) (volume * getAudioVolume()));
            }
        } else {
            // MediaPlayer takes the same factor for the left and right channels.
            player.setVolume(volume, volume);
        }
    }

    /**
     * 判断是否正在播放
     */
    public boolean isPlaying() {
        // An exception from either engine is logged and reported as not playing.
        boolean isPlaying = false;
        try {
            if (isPlayOpus || isPlayPcm) {
                isPlaying = audioTrackPlayer.isPlaying();
            } else {
                isPlaying = player.isPlaying();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return isPlaying;
    }

    /**
     * 判断是否暂停
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     * 获取当前的音频总时长
     */
    public int getDuration() {
        // Uses the track engine's duration when the current file was detected as Opus, and the
        // MediaPlayer's otherwise.
        return isPlayOpus ? audioTrackPlayer.getDuration() : player.getDuration();
    }

    /**
     * 快进到指定位置(ms)
     */
    public void seekTo(int msec) {
        // Seeking goes to MediaPlayer unless the current file is Opus, in which case the request
        // is only logged.
        if (!isPlayOpus) {
            player.seekTo(msec);
        } else {
            LogUtil.d(TAG, "seekTo: audioTrackPlayer not support");
        }
    }

    /**
     * 设置播放倍速
     *
     * @param speed 播放倍速
     */
    public void setSpeed(float speed) {
        // Speed control needs PlaybackParams, available from API 23 (M); on older versions the
        // call returns without effect.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return;
        }
        if (isPlayOpus) {
            audioTrackPlayer.setSpeed(speed);
        } else {
            // Reads the player's current params and changes only the speed, keeping the other
            // settings.
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Releases only the active engine, and isPlayerRelease is set only on the MediaPlayer
        // path; onPlayerRelease fires after either engine is released.
        try {
            if (isPlayOpus || isPlayPcm) {
                audioTrackPlayer.release();
            } else {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                isPlayerRelease = true;
            }
            if (mPlayListener != null) {
                mPlayListener.onPlayerRelease();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            if (mPlayListener != null) mPlayListener.onPlayError("release player error:" + e.getMessage());
        }
    }

    /**
     * Receives the events of both engines; onStartPlay, onStopPlay and onCompletePlay are passed
     * this player's AudioManager.
     */
    public interface OnPlayListener {
        void onPrepared();

        void onStartPlay(AudioManager audioManager);

        void onPausePlay();

        void onResumePlay();

        void onStopPlay(AudioManager audioManager);

        void onPlayerRelease();

        void onPlayError(String error);

        void onCompletePlay(AudioManager audioManager);

        void onAudioFocusChange(int focus);
    }

    /**
     * mediaPlayer 播放准备回调
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Covers a prepare that finishes after release(), which would otherwise start a
            // released player.
            if (isPlayerRelease) {
                LogUtil.d(TAG, "onPrepared : isPlayerRelease");
                return;
            }
            // The order is onPrepared, then onStartPlay, then the focus request, and only then the
            // start of playback.
            if (mPlayListener != null) {
                mPlayListener.onPrepared();
            }
            if (mPlayListener != null) {
                mPlayListener.onStartPlay(audioManager);
            }
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            mediaPlayer.start();
        }
    }

    /**
     * mediaPlayer 播放完成回调
     */
    class CompleteListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {

            // Focus is given up before the listener hears of the completion.
            audioManager.abandonAudioFocus(focusChangeListener);
            if (mPlayListener != null) {
                mPlayListener.onCompletePlay(audioManager);
            }
        }
    }

    /**
     * 与音频焦点的相关问题
     */
    class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // The listener sees every focus change, gains included, before any stop.
            if (mPlayListener != null) {
                mPlayListener.onAudioFocusChange(focusChange);
            }
            /*
             * 焦点改变的时候，一般情况下停止播放
             */
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
                    || (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                    || (focusChange == AudioManager.AUDIOFOCUS_LOSS)) {
                if (isPlaying()) {
                    stop();
                }
                audioManager.abandonAudioFocus(focusChangeListener);
            }

        }

    }


}
