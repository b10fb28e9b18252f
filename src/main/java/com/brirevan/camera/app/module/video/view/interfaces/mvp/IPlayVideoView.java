/*
 * Declares the callbacks a presenter uses to drive a video playback screen: preview readiness,
 * play, pause, resume, replay, completion, buffering and progress updates, failure, first-frame
 * rendering, screen-off handling and moving to recording.
 */
package com.brirevan.camera.app.module.video.view.interfaces.mvp;

import android.graphics.Bitmap;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IPlayVideoView extends MvpView {

    void enableToPreview();

    void playVideo();

    void pausePlayVideo();

    void continuePlayVideo(boolean isPauseTipShowing);

    void playVideoComplete();

    void replayVideo(boolean isPauseTipShowing);

    /**
     * Carries a thumbnail path, while bufferOnlineVideo below carries only a percent value.
     */
    void bufferComplete(String thumbPath);

    void bufferOnlineVideo(int percent);

    void updatePlayingProgress(int curProgress);

    void playVideoFailed();

    void beginRenderFirstFrame(boolean startRender);

    void startToRecordActivity();

    /**
     * 亮屏后对参数做处理
     */
    void dealScreenOff(Bitmap bitmap);

}
