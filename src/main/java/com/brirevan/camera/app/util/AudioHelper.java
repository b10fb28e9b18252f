/*
 * Process-wide singleton that plays short sound resources through one SoundPool and controls the
 * device ring volume. The pool is built through RxUtils.runOnIoThread, and a latch makes play wait
 * for it. play loads or reuses a sample, and the load callback posts MSG_PLAY to a dedicated
 * handler thread, which starts the stream and records its id in mLastSoundRes. pause, resume and
 * stop post to the same thread, so they act on the stream id last recorded there. The ring volume
 * methods call AudioManager directly on the caller's thread.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brirevan.log.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 音频帮助类
 **/
public class AudioHelper {

    private static final String TAG = "AudioHelper";

    /**
     * Holds the single instance, which is set once by compareAndSet in getInstance.
     */
    private static final AtomicReference<AudioHelper> INSTANCE = new AtomicReference<>();
    private SoundPool mSoundPool;
    private Context mContext;
    private AudioManager mAudioManager;
    /**
     * The last loaded sample: its resource id, sample id and latest stream id. It is written on
     * the play path and in the load callback, and read on the handler thread.
     */
    private SoundRes mLastSoundRes = null;
    private static final String AUDIO_PLAY_THREAD_NAME = "AudioPlayThread";
    private Handler mIoHandler;
    private static final int MSG_PLAY = 100;
    private static final int MSG_PAUSE = 101;
    private static final int MSG_RESUME = 102;
    private static final int MSG_STOP = 103;

    /**
     * Read by MSG_PLAY: true loops forever (-1) and false plays once (0). It is set right before
     * each play, so the flag from the latest call applies.
     */
    private boolean mIsLoop = false;

    /**
     * SoundPool在IO线程中创建，所以使用CountDownLatch，
     * 等待SoundPool初始化完成后再播放音频
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);

    public static AudioHelper getInstance(Context context) {
        // Lock-free creation: if two threads race, the one that loses compareAndSet drops its
        // object and returns the winner's on the next pass.
        do {
            AudioHelper w = INSTANCE.get();
            if (w != null) {
                return w;
            }
            // The application context is used so the long-lived singleton does not hold an
            // Activity.
            w = new AudioHelper(context.getApplicationContext());
            if (INSTANCE.compareAndSet(null, w)) {
                return w;
            }
        } while (true);
    }

    private AudioHelper(Context context) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        HandlerThread thread = new HandlerThread(AUDIO_PLAY_THREAD_NAME);
        thread.start();
        mIoHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Messages from pause, resume, stop or a same-sample replay carry the pool seen
                // when they were sent; messages without obj fall back to the current field.
                SoundPool soundPool = (SoundPool) msg.obj;
                if (soundPool == null) { // 消息未携带SoundPool时使用当前的mSoundPool
                    soundPool = mSoundPool;
                }

                switch (msg.what) {
                    case MSG_PLAY:
                        LogUtil.d(TAG, "MSG_PLAY msg.arg1 = " + msg.arg1);
                        if (mLastSoundRes == null) {
                            LogUtil.d(TAG, "MSG_PLAY: but mLastSoundRes is null");
                            return;
                        }
                        // The returned stream id is stored so that later pause, resume and stop
                        // address this stream. It plays at full volume on both channels, priority
                        // 1, normal rate.
                        mLastSoundRes.lastStreamID = soundPool.play(msg.arg1, 1f, 1f, 1, mIsLoop ? -1: 0, 1f);
                        break;
                    case MSG_PAUSE:
                        LogUtil.d(TAG, "MSG_PAUSE");
                        if (mLastSoundRes == null) {
                            LogUtil.d(TAG, "MSG_PAUSE: but mLastSoundRes is null");
                            return;
                        }
                        soundPool.pause(mLastSoundRes.lastStreamID);
                        break;
                    case MSG_RESUME:
                        LogUtil.d(TAG, "MSG_RESUME");
                        if (mLastSoundRes == null) {
                            LogUtil.d(TAG, "MSG_RESUME: but mLastSoundRes is null");
                            return;
                        }
                        soundPool.resume(mLastSoundRes.lastStreamID);
                        break;
                    case MSG_STOP:
                        LogUtil.d(TAG, "MSG_STOP");
                        if (mLastSoundRes == null) {
                            LogUtil.d(TAG, "MSG_STOP: but mLastSoundRes is null");
                            return;
                        }
                        soundPool.stop(mLastSoundRes.lastStreamID);
                        break;

                    default:
                        break;
                }
            }
        };

        initSoundPool();
    }

    private void initSoundPool() {
        if (mSoundPool == null) {
            RxUtils.runOnIoThread(new Runnable() {
                @Override
                public void run() {
                    // At most one stream at a time (maxStreams 1), on the notification stream.
                    mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
                    // Releases every waiter in play; the latch opens once and then stays open.
                    mCountDownLatch.countDown();
                    LogUtil.i(TAG, "initSoundPool ok");
                }
            });
        }
    }

    @Deprecated
    public void releaseSoundPool() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * 获得最大的铃声音量
     *
     * @return 返回最大的音量
     */
    public int getMaxRingVolumeValue() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    /**
     * 获得目前的铃声音量百分比
     *
     * @return 返回目前的铃声音量百分比 value 0.0f 到 1.0f
     */
    public float getRingVolumePercent() {
        float max = getMaxRingVolumeValue();
        float current = (float) getRingVolumeValue();
        // Example: volume 3 with a maximum of 7 gives about 0.43.
        return (current / max);
    }

    /**
     * 获得目前的铃声音量
     *
     * @return 返回目前的铃声音量 value 0 到 最大音量
     * @see #getMaxRingVolumeValue 最大音量
     */
    public int getRingVolumeValue() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
    }


    /**
     * 设置当前铃声音量值(百分比)
     *
     * @param percent 是0.0f到1.0f的百分比
     */
    public void setRingVolumePercent(float percent) {
        LogUtil.d(TAG, "setRingVolumePercent: percent: " + percent);
        // Example: 0.5 with a maximum of 7 gives 3.5, which rounds to 4.
        int value = Math.round(percent * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, value, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }


    public void setRingVolume(int value) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, value, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }


    /**
     * 播放一次声音，如果存在最新一个音频，则之前的将自动停止
     *
     * @param rawId  播放文件的id
     * @param isLoop 是否循环播放
     */
    public void play(final int rawId, final boolean isLoop) {
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                // Both steps run off the caller's thread, so the latch wait inside play never
                // blocks the caller.
                mIsLoop = isLoop;
                play(rawId);
            }
        });
    }

    /**
     * 继续播放最后一个音频
     */
    public void resume() {
        // There is nothing to resume until MSG_PLAY has stored a stream id.
        if (mLastSoundRes == null || mLastSoundRes.lastStreamID == -1) {
            return;
        }

        LogUtil.d(TAG, "resume: ");
        Message msg = mIoHandler.obtainMessage(MSG_RESUME);
        msg.arg1 = mLastSoundRes.soundID;
        msg.obj = mSoundPool;
        mIoHandler.sendMessage(msg);
    }

    /**
     * 暂停最后一个音频
     */
    public void pause() {
        if (mLastSoundRes == null || mLastSoundRes.lastStreamID == -1) {
            // With no started stream, the message is still posted, without arg1 or obj; the
            // handler then uses mSoundPool and returns early if no sample is recorded.
            Message msg = mIoHandler.obtainMessage(MSG_PAUSE);
            mIoHandler.sendMessage(msg);
            return;
        }

        LogUtil.d(TAG, "pause: ");
        Message msg = mIoHandler.obtainMessage(MSG_PAUSE);
        msg.arg1 = mLastSoundRes.soundID;
        msg.obj = mSoundPool;
        mIoHandler.sendMessage(msg);

    }

    /**
     * 停止最后一个音频
     */
    public void stop() {
        if (mLastSoundRes == null || mLastSoundRes.lastStreamID == -1) {
            // As in pause, the message is posted even when no stream has been started.
            Message msg = mIoHandler.obtainMessage(MSG_STOP);
            mIoHandler.sendMessage(msg);
            return;
        }

        LogUtil.d(TAG, "stop: ");
        Message msg = mIoHandler.obtainMessage(MSG_STOP);
        msg.arg1 = mLastSoundRes.soundID;
        msg.obj = mSoundPool;
        mIoHandler.sendMessage(msg);

    }

    private void play(final int resId) {

        try {
            // Blocks until initSoundPool's task has built the pool; an interrupt is only logged,
            // and playback goes on.
            mCountDownLatch.await();
            LogUtil.i(TAG, "playPromptTone await ok");
        } catch (InterruptedException e) {
            LogUtil.i(TAG, "InterruptedException", e);
        }

        if (mAudioManager == null) {
            LogUtil.e(TAG, "audioManager is null");
            return;
        }
        LogUtil.d(TAG, "playPromptTone: audioManager.getRingerMode(): " + mAudioManager.getRingerMode());
        // Plays only in normal ringer mode; in silent or vibrate mode the request is dropped after
        // logging.
        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

            if (mSoundPool == null) {
                // Rebuilt synchronously on this IO thread; samples of a released pool are gone.
                mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
                // Clearing the cache forces the load branch below.
                mLastSoundRes = null;
            }

            // The same resource as last time replays the already loaded sample without loading it
            // again.
            if (mLastSoundRes != null && mLastSoundRes.resId == resId) {
                LogUtil.d(TAG, "Used last SoundPool resources");
                Message msg = mIoHandler.obtainMessage(MSG_PLAY);
                msg.arg1 = mLastSoundRes.soundID;
                msg.obj = mSoundPool;
                mIoHandler.sendMessage(msg);
            } else {
                if (mLastSoundRes != null) {
                    // Only one sample stays loaded, so the previous one is unloaded before the new
                    // resource is loaded.
                    mSoundPool.unload(mLastSoundRes.soundID);
                    mLastSoundRes = null;
                    LogUtil.d(TAG, "unload the SoundPool resources");
                }
                try {
                    mSoundPool.load(mContext, resId, 1);
                } catch (Exception e) {
                    LogUtil.d(TAG, "SoundPool resources e:" + e);
                }

                // The callback's sampleId becomes the cached soundID and is posted as arg1
                // together with the pool that loaded it, which starts playback on the handler
                // thread.
                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        mLastSoundRes = new SoundRes(resId, sampleId);
                        Message msg = mIoHandler.obtainMessage(MSG_PLAY);
                        msg.arg1 = sampleId;
                        msg.obj = soundPool;
                        mIoHandler.sendMessage(msg);
                    }
                });
            }
        } else {
            LogUtil.d(TAG, "RingerMode is AudioManager.RINGER_MODE_NORMAL");
        }

    }

    /**
     * resId detects repeat plays, soundID is the loaded sample, and lastStreamID stays -1 until
     * MSG_PLAY stores a stream id.
     */
    private class SoundRes {
        int resId;
        int soundID;
        int lastStreamID;

        SoundRes(int resId, int soundID) {
            this.resId = resId;
            this.soundID = soundID;
            lastStreamID = -1;
        }
    }
}
