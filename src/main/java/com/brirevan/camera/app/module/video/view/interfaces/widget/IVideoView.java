package com.brirevan.camera.app.module.video.view.interfaces.widget;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;

/**
 * 播放视频功能接口（相册视频预览、实况照片）
 */
public interface IVideoView {

    /**
     * 播放视频
     *
     * @param videoPath 视频地址
     * @param isLooping 是否循环播放
     */
    void playVideo(String videoPath, boolean isLooping, OnPlayVideoListener listener,
                   MediaPlayer.OnPreparedListener preparedListener);

    /**
     * Same as the four-argument form, plus a listener for setup or playback failure. Its return
     * value marks the error as handled.
     */
    void playVideo(String videoPath, boolean isLooping, OnPlayVideoListener listener,
                   MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnErrorListener errorListener);

    /**
     * Has no effect when nothing is playing.
     */
    void pausePlayVideo();

    void continuePlayVideo();

    void stopVideo();

    boolean isPlaying();

    /**
     * @return 视频总时长（ms），没有可播放的视频时为-1
     */
    int getDuration();

    /**
     * @return 当前播放位置（ms），没有可播放的视频时为-1
     */
    int getCurrentPosition();

    /**
     * The output surface. It may be swapped while a video plays.
     */
    void setSurface(Surface surface);

    /**
     * 首帧画面出来之前显示的封面，首帧出来后隐藏
     */
    void setCoverView(View coverView);

    /**
     * Callbacks of one playback.
     */
    interface OnPlayVideoListener {

        /**
         * 首帧画面开始渲染
         */
        void beginRenderFirstFrame();

        /**
         * 播放完成
         */
        void onCompletion();
    }
}
