/*
 * Plays video files on a caller-supplied Surface through one lazily created MediaPlayer, which is
 * reset for each new file and released by stopVideo. Every playVideo overload passes to the
 * five-argument version, which checks the file and surface, prepares asynchronously, and starts
 * playback in onPrepared, optionally resizing a PlayVideoTextureView to the video's aspect ratio.
 * prePlayVideo plays a short preview from 800 ms and pauses it after 500 ms unless a listener
 * takes over. The isPause flag, set only by pauseVideo, decides whether continuePlayVideo resumes,
 * and it makes position and duration queries return -1.
 */
package com.brirevan.camera.app.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.ViewGroup;

import com.brirevan.camera.app.widget.PlayVideoTextureView;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Description:视频播放管理类
 */

public class VideoPlayManager {
    private static final String TAG = "VideoPlayManager";
    /**
     * Null until the first play and again after stopVideo; every method that touches it is
     * synchronized on this manager.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only after pauseVideo actually paused a playing player; every new play, stopVideo and
     * resume clear it.
     */
    private boolean isPause = false;

    /**
     * 只是播放视频，不循环，不设置出错回调
     *
     * @param dirPath  视频所在目录
     * @param fileName 视频文件名
     * @param surface  视频页面的Surface
     */
    public void playVideo(String dirPath, String fileName, Surface surface) {
        playVideo(dirPath, fileName, surface, false);
    }

    /**
     * 只是播放视频，不设置是否出错回调
     *
     * @param dirPath   视频所在目录
     * @param fileName  视频文件名
     * @param surface   视频页面的Surface
     * @param isLooping 是否循环播放
     */
    public synchronized void playVideo(String dirPath, String fileName, Surface surface, boolean isLooping) {
        // Plain string concatenation, so dirPath must end with a separator.
        String filePath = dirPath + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.i(TAG, "playVideo but file not exist! the filePath:" + file.getPath());
            return;
        }

        // A null or released Surface is rejected before any player work.
        if (surface == null || !surface.isValid()) {
            LogUtil.e(TAG, "surface is invalid!");
            return;
        }
        // The five-argument overload repeats these checks, so a bad input only logs and returns.
        playVideo(filePath, surface, isLooping, null, null);
    }

    /**
     * 播放视频，设置出错回调
     *
     * @param dirPath         视频所在目录
     * @param fileName        视频文件名
     * @param surface         视频页面的Surface
     * @param isLooping       是否循环播放
     * @param onErrorListener 出错回调
     */
    public synchronized void playVideo(String dirPath, String fileName, Surface surface, boolean isLooping, MediaPlayer.OnErrorListener onErrorListener) {
        String filePath = dirPath + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.i(TAG, "playVideo but file not exist! the filePath:" + file.getPath());
            return;
        }

        if (surface == null || !surface.isValid()) {
            LogUtil.e(TAG, "surface is invalid!");
            return;
        }
        playVideo(filePath, surface, isLooping, onErrorListener, null);
    }

    /**
     * 只是播放视频，不设置出错回调
     *
     * @param filePath  视频文件路径
     * @param surface   视频页面的Surface
     * @param isLooping 是否循环播放
     */
    public synchronized void playVideo(String filePath, Surface surface, boolean isLooping) {
        playVideo(filePath, surface, isLooping, null, null);
    }

    /***
     * 播放视频
     *
     * @param filePath      视频文件路径
     * @param surface       视频页面的Surface
     * @param isLooping     是否循环播放
     * @param textureView   拉伸TextureView
     */
    public synchronized void playVideo(String filePath, Surface surface, boolean isLooping, MediaPlayer.OnErrorListener listener, final PlayVideoTextureView textureView) {
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.i(TAG, "playVideo but file not exist! the filePath:" + file.getPath());
            return;
        }

        if (surface == null || !surface.isValid()) {
            LogUtil.e(TAG, "surface is invalid!");
            return;
        }
        // Clears an earlier pause, so later resume and position calls treat this as a fresh
        // playback.
        isPause = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            // reset returns a reused player to the idle state, which setDataSource requires; a
            // newly created player is already idle.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            LogUtil.e(TAG, "1surface is invalid!" + mediaPlayer.getVideoHeight());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setScreenOnWhilePlaying(false);
            // A looping video repeats without completing and plays until paused or stopped.
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int videoHight = mp.getVideoHeight();
                    int videoWidth = mp.getVideoWidth();
                    int screenWidthPixels = ScreenUtils.getScreenWidth();
                    int screenHightPixels = ScreenUtils.getScreenHeight();
                    if (textureView != null) {
                        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                        // 根据视频宽高比例调整播放效果
                        if (videoHight < videoWidth) {
                            // Landscape video, with height less than width, fills the screen width
                            // and scales its height; for example, 1280x720 on a 320-pixel-wide
                            // screen gives ratio 4 and height 180.
                            float ratio = (float) videoWidth / screenWidthPixels;
                            int realHight = (int) (videoHight / ratio);
                            layoutParams.height = realHight;
                            layoutParams.width = screenWidthPixels;
                        } else {
                            // Portrait and square video fill the screen height instead; for
                            // example, 720x1280 on a 360-pixel-high screen gives ratio 3.56 and
                            // width 202.
                            float ratio = (float) videoHight / screenHightPixels;
                            int realWidth = (int) (videoWidth / ratio);
                            layoutParams.height = screenHightPixels;
                            layoutParams.width = realWidth;
                        }
                        textureView.setLayoutParams(layoutParams);
                    }
                    // Playback starts here because prepareAsync returns before the player is
                    // ready.
                    mp.start();
                }
            });
            if (listener != null) {
                mediaPlayer.setOnErrorListener(listener);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // Setup failures reach the caller's error listener with a null player and codes
                // -1, -1, the same callback used for playback errors.
                listener.onError(null, -1, -1);
            }
            LogUtil.e(TAG, "playVideo " + e.toString());
        }
    }

    /***
     * 预播放视频
     *  @param filePath      视频文件路径*
     * @param surface       视频页面的Surface
     */
    public synchronized void prePlayVideo(final String filePath, Surface surface, final LivePhotoPrePlayCompleteListener livePhotoPrePlayCompleteListener) {
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.i(TAG, "playVideo but file not exist! the filePath:" + file.getPath());
            return;
        }

        if (surface == null || !surface.isValid()) {
            LogUtil.e(TAG, "surface is invalid!");
            return;
        }
        isPause = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            LogUtil.e(TAG, "surface is invalid!" + mediaPlayer.getVideoHeight());
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setScreenOnWhilePlaying(false);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    LogUtil.i(TAG, "mediaPlayer  onPrepared");
                    // The preview starts 800 ms into the clip.
                    mp.seekTo(PER_PLAY_LIVE_PHOTO_SEEK_TIME);
                    if (livePhotoPrePlayCompleteListener != null) {
                        livePhotoPrePlayCompleteListener.onPrepared();
                    }

                    // After 500 ms on the main thread, the preview either goes to the listener,
                    // which then decides what to do, or is paused here. If stopVideo ran in the
                    // meantime, pauseVideo returns at its null check.
                    Observable.timer(PER_PLAY_LIVE_PHOTO_DELAY_PAUSE_TIME, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Long>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Long aLong) {
                                    if (livePhotoPrePlayCompleteListener != null) {
                                        livePhotoPrePlayCompleteListener.onPrePlayComplete(filePath);
                                    } else {
                                        pauseVideo();
                                    }
                                }
                            });
                    mp.start();
                }
            });

            // Returns at once; onPrepared above does the seek and the start.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "playVideo " + e.toString());
        }
    }

    /**
     * 判断播放器是否正在播放
     *
     * @returns 返回可播放状态
     */
    public synchronized boolean isPlaying() {
        boolean playing;
        if (mediaPlayer == null) {
            playing = false;
        } else {
            playing = mediaPlayer.isPlaying();
        }
        return playing;
    }

    /**
     * 停止视频播放
     */
    public synchronized void stopVideo() {
        isPause = false;
        if (mediaPlayer != null) {
            // stop is called only on a playing player; release then frees it in either case, and
            // the next play builds a new one.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 暂停视频播放
     *
     */
    public synchronized void pauseVideo() {
        if (mediaPlayer == null) {
            return;
        }

        // A player that is still preparing or already paused is left alone, and isPause stays as
        // it was.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 继续播放视频
     */
    public synchronized void continuePlayVideo() {
        if (mediaPlayer == null) {
            return;
        }

        // Resumes only a pause made by pauseVideo, not a player that finished or was never
        // started.
        if (isPause) {
            mediaPlayer.start();
            isPause = false;
        }
    }

    /***
     * 切换Surface,继续播放
     */
    public synchronized void continuePlayVideo(Surface surfaceHolder) {
        if (mediaPlayer == null || surfaceHolder == null) {
            LogUtil.e(TAG, "continuePlayVideo return, because mediaPlayer:" + mediaPlayer + " surfaceHolder" + surfaceHolder);
            return;
        }

        if (isPause) {
            if (surfaceHolder == null || !surfaceHolder.isValid()) {
                LogUtil.e(TAG, "suface is null or invalid!");
                return;
            }

            // Output moves to the new Surface before resuming, and only a valid Surface is
            // accepted.
            mediaPlayer.setSurface(surfaceHolder);
            mediaPlayer.start();
            isPause = false;
        }
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * 获取播放当前位置
     * @return 播放位置
     */
    public synchronized int getCurrentPosition() {
        // Returns -1 while paused as well as when there is no player, so callers cannot read the
        // paused position.
        if (mediaPlayer == null || isPause) {
            return -1;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public synchronized int getDuration() {
        // Follows the same -1 rule as getCurrentPosition.
        if (mediaPlayer == null || isPause) {
            return -1;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * Delay in ms from the preview start to onPrePlayComplete or the automatic pause.
     */
    private static final int PER_PLAY_LIVE_PHOTO_DELAY_PAUSE_TIME = 500;

    /**
     * Preview start offset in ms, passed to seekTo.
     */
    private static final int PER_PLAY_LIVE_PHOTO_SEEK_TIME = 800;

    /**
     * An implementation replaces the automatic pause at the end of a preview. onPrepared fires
     * after the seek is requested and before start.
     */
    public interface LivePhotoPrePlayCompleteListener {
        void onPrePlayComplete(String filePath);

        void onPrepared();
    }

}
