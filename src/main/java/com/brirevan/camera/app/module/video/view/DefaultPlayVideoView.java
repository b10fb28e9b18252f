package com.brirevan.camera.app.module.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;

import com.brirevan.camera.app.module.video.view.interfaces.widget.IVideoView;
import com.brirevan.camera.app.widget.PlayVideoTextureView;
import com.brirevan.log.LogUtil;

/**
 * 用MediaPlayer在PlayVideoTextureView的Surface上播放视频
 */
public class DefaultPlayVideoView implements IVideoView {

    private static final String TAG = "DefaultPlayVideoView";

    protected Context mContext;
    protected PlayVideoTextureView mTextureView;
    protected SurfaceTexture mSurfaceTexture;
    protected Surface mSurface;
    protected MediaPlayer mMediaPlayer;
    private View mCoverView;

    /**
     * The surface may be replaced later through setSurface, even while a video plays.
     */
    public DefaultPlayVideoView(Context context, PlayVideoTextureView textureView,
                                SurfaceTexture surfaceTexture, Surface surface) {
        mContext = context;
        mTextureView = textureView;
        mSurfaceTexture = surfaceTexture;
        mSurface = surface;
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        // A player that is running switches output at once. Otherwise the next playVideo picks up
        // mSurface.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setCoverView(View coverView) {
        mCoverView = coverView;
    }

    @Override
    public void playVideo(String videoPath, boolean isLooping, OnPlayVideoListener listener,
                          MediaPlayer.OnPreparedListener preparedListener) {
        playVideo(videoPath, isLooping, listener, preparedListener, null);
    }

    @Override
    public void playVideo(String videoPath, boolean isLooping, final OnPlayVideoListener listener,
                          final MediaPlayer.OnPreparedListener preparedListener,
                          final MediaPlayer.OnErrorListener errorListener) {
        LogUtil.d(TAG, "playVideo: " + videoPath + ", isLooping: " + isLooping);
        // Only one player exists at a time, so the previous one is stopped and released first.
        stopVideo();
        if (mCoverView != null) {
            // The cover hides the blank surface until the first frame renders.
            mCoverView.setVisibility(View.VISIBLE);
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Stored before prepare, so stop, pause and the error path reach this player even if setup
        // fails.
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setLooping(isLooping);
        // The caller's prepared listener runs before start, so it can mute or seek first.
        mediaPlayer.setOnPreparedListener(mp -> {
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            mp.start();
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (mCoverView != null) {
                    mCoverView.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.beginRenderFirstFrame();
                }
            }
            // False leaves the info event unconsumed.
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtil.e(TAG, "playVideo onError what: " + what + ", extra: " + extra);
            // The player is released on any error. The result is true only if the caller's error
            // listener reports it handled.
            stopVideo();
            return errorListener != null && errorListener.onError(mp, what, extra);
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(mSurface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // Setup failures such as a bad path are reported like a playback error, with
            // MEDIA_ERROR_UNKNOWN and extra 0.
            stopVideo();
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void pausePlayVideo() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void continuePlayVideo() {
        if (mMediaPlayer != null && !isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void stopVideo() {
        if (mMediaPlayer == null) {
            return;
        }
        // The field is cleared first, so a nested call finds no player. stop can throw in an
        // unprepared state, but release still runs.
        MediaPlayer mediaPlayer = mMediaPlayer;
        mMediaPlayer = null;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtil.w(TAG, "stopVideo: " + e);
        }
        mediaPlayer.release();
    }

    /**
     * 删除视频后重置：停止播放，封面回到可见
     */
    public void resetVideoView() {
        stopVideo();
        if (mCoverView != null) {
            mCoverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isPlaying() {
        // isPlaying throws in some player states; that counts as not playing.
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getDuration() {
        try {
            // Returns -1 when there is no player or the player is in a state without a duration.
            return mMediaPlayer != null ? mMediaPlayer.getDuration() : -1;
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int getCurrentPosition() {
        try {
            return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : -1;
        } catch (IllegalStateException e) {
            return -1;
        }
    }
}
