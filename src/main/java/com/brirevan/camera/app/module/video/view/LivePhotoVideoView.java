package com.brirevan.camera.app.module.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.brirevan.camera.app.widget.PlayVideoTextureView;

/**
 * 实况照片的视频：选中时先静音播放一遍（预播放），按住时循环播放
 */
public class LivePhotoVideoView extends DefaultPlayVideoView {

    /**
     * Non-null only while a pre-play runs. It is cleared on completion, on stop, and when a normal
     * playVideo starts.
     */
    private String mCurrentPrePlayVideoPath;

    public LivePhotoVideoView(Context context, PlayVideoTextureView textureView,
                              SurfaceTexture surfaceTexture, Surface surface) {
        super(context, textureView, surfaceTexture, surface);
    }

    /**
     * 预播放：静音播放一遍，播放完成后清空预播放的路径
     */
    public void prePlayVideo(String videoPath, final OnPlayVideoListener listener) {
        // Plays once without looping, muted before start through the prepared listener, with no
        // error listener.
        super.playVideo(videoPath, false, new OnPlayVideoListener() {
            @Override
            public void beginRenderFirstFrame() {
                if (listener != null) {
                    listener.beginRenderFirstFrame();
                }
            }

            @Override
            public void onCompletion() {
                // Cleared so that getCurrentPrePlayVideoPath returns null once the single pass
                // ends.
                mCurrentPrePlayVideoPath = null;
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        }, mp -> mp.setVolume(0f, 0f), null);
        // set after super.playVideo, whose stopVideo clears the path of the previous playback
        mCurrentPrePlayVideoPath = videoPath;
    }

    @Override
    public void playVideo(String videoPath, boolean isLooping, OnPlayVideoListener listener,
                          MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnErrorListener errorListener) {
        // A normal playback is never reported as a pre-play.
        mCurrentPrePlayVideoPath = null;
        super.playVideo(videoPath, isLooping, listener, preparedListener, errorListener);
    }

    @Override
    public void stopVideo() {
        mCurrentPrePlayVideoPath = null;
        super.stopVideo();
    }

    /**
     * @return 正在预播放的视频地址，没有预播放时为null
     */
    public String getCurrentPrePlayVideoPath() {
        return mCurrentPrePlayVideoPath;
    }
}
