package com.brirevan.audio.play;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用 AudioTrack 播放 PCM 文件：在子线程里读文件写入 AudioTrack。
 * 数据格式由 setAudioParam 给出。"!Opus." 头的 Opus 文件需要 Opus 解码器，这里没有，按播放错误回调。
 */
public class AudioTrackPlayer {
    private static final String TAG = "AudioTrackPlayer";
    private static final byte[] OPUS_HEADER = {'!', 'O', 'p', 'u', 's', '.'};

    private final AudioManager mAudioManager;
    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener;
    private OnPlayListener mOnPlayListener;
    private AudioParam mAudioParam;
    private int mAudioFlag;
    private float mSpeed = 1.0F;

    private AudioTrack mAudioTrack;
    private Thread mPlayThread;
    private volatile boolean mStopped;
    private int mDuration;

    public interface OnPlayListener {
        void onStart(AudioManager manager);

        void onComplete(AudioManager manager);

        void onPlayError(String errorMsg);
    }

    public AudioTrackPlayer(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        mAudioManager = audioManager;
        mFocusChangeListener = focusChangeListener;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    public void setAudioParam(AudioParam audioParam) {
        mAudioParam = audioParam;
    }

    /**
     * @param audioFlag AudioAttributes 的 flags，创建 AudioTrack 时使用
     */
    public void setAudioFlag(int audioFlag) {
        mAudioFlag = audioFlag;
    }

    public synchronized void play(String path) {
        release();
        File file = new File(path);
        if (isOpus(file)) {
            notifyError("opus decoder is not available: " + path);
            return;
        }
        if (mAudioParam == null) {
            notifyError("audio param is not set");
            return;
        }
        int minBufferSize = AudioTrack.getMinBufferSize(mAudioParam.getSampleRate(),
                mAudioParam.getChannelConfig(), mAudioParam.getAudioFormat());
        if (minBufferSize <= 0) {
            notifyError("unsupported audio param, min buffer size: " + minBufferSize);
            return;
        }
        try {
            mAudioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setFlags(mAudioFlag)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(mAudioParam.getSampleRate())
                            .setChannelMask(mAudioParam.getChannelConfig())
                            .setEncoding(mAudioParam.getAudioFormat())
                            .build())
                    .setBufferSizeInBytes(minBufferSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e);
            notifyError("create AudioTrack failure: " + e.getMessage());
            return;
        }
        mDuration = (int) (file.length() * 1000L / mAudioParam.getBytesPerSecond());
        if (mSpeed != 1.0F) {
            applySpeed();
        }
        mStopped = false;
        mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mPlayThread = new Thread(new PlayRunnable(mAudioTrack, file, minBufferSize), TAG);
        mPlayThread.start();
    }

    private boolean isOpus(File file) {
        byte[] header = new byte[OPUS_HEADER.length];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(header) != header.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            if (header[i] != OPUS_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    private class PlayRunnable implements Runnable {
        private final AudioTrack mTrack;
        private final File mFile;
        private final int mBufferSize;

        PlayRunnable(AudioTrack track, File file, int bufferSize) {
            mTrack = track;
            mFile = file;
            mBufferSize = bufferSize;
        }

        @Override
        public void run() {
            try (InputStream in = new FileInputStream(mFile)) {
                mTrack.play();
                if (mOnPlayListener != null) mOnPlayListener.onStart(mAudioManager);
                byte[] buffer = new byte[mBufferSize];
                int len;
                while (!isStopped(mTrack) && (len = in.read(buffer)) > 0) {
                    if (mTrack.write(buffer, 0, len) < 0) {
                        break;
                    }
                }
                synchronized (AudioTrackPlayer.this) {
                    if (!isStopped(mTrack)) {
                        mTrack.stop();
                        mAudioManager.abandonAudioFocus(mFocusChangeListener);
                        if (mOnPlayListener != null) mOnPlayListener.onComplete(mAudioManager);
                    }
                }
            } catch (IOException | IllegalStateException e) {
                LogUtil.e(TAG, e);
                if (isStopped(mTrack)) return;
                mAudioManager.abandonAudioFocus(mFocusChangeListener);
                notifyError("play error: " + e.getMessage());
            }
        }
    }

    private synchronized boolean isStopped(AudioTrack track) {
        return mStopped || mAudioTrack != track;
    }

    private void notifyError(String msg) {
        LogUtil.w(TAG, msg);
        if (mOnPlayListener != null) mOnPlayListener.onPlayError(msg);
    }

    public synchronized boolean isPlaying() {
        return mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public synchronized void pause() {
        if (mAudioTrack != null) {
            mAudioTrack.pause();
        }
    }

    /**
     * 继续播放 pause() 暂停的音频；已停止或已播完的不再继续
     */
    public synchronized void resume() {
        if (mAudioTrack != null && !mStopped && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            mAudioTrack.play();
        }
    }

    /**
     * 停止当前播放：暂停并清空缓冲，写数据的线程随之结束
     */
    public synchronized void pauseAndFlush() {
        stopPlayThread();
    }

    private void stopPlayThread() {
        mStopped = true;
        mAudioManager.abandonAudioFocus(mFocusChangeListener);
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.pause();
            mAudioTrack.flush();
        }
    }

    public synchronized boolean setVolume(float volume) {
        return mAudioTrack != null && mAudioTrack.setVolume(volume) == AudioTrack.SUCCESS;
    }

    /**
     * 当前文件的时长（ms）
     */
    public int getDuration() {
        return mDuration;
    }

    public synchronized void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (mAudioTrack != null) {
            mAudioTrack.setPlaybackParams(mAudioTrack.getPlaybackParams().setSpeed(mSpeed));
        }
    }

    public synchronized void release() {
        stopPlayThread();
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
