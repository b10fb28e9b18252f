/*
 * Extends the photo capture layout with live photo playback. When attached, it inserts a full-size
 * PlayVideoTextureView into the root view. Once that view's surface becomes available, it builds
 * the LivePhotoVideoView player. prePlayLivePhoto and playLivePhoto remember the video path and
 * start playback. Pressing the shutter button replays that path, and lifting or cancelling stops
 * it. The texture view stays GONE until the first frame renders and a short delay confirms
 * playback is still running. Detaching removes the texture view, and a later attach adds a new one
 * whose surface replaces the player.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.weiget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.takephoto.view.PhotoTakeLayout;
import com.brirevan.camera.app.module.video.view.LivePhotoVideoView;
import com.brirevan.camera.app.module.video.view.interfaces.widget.IVideoView;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.PlayVideoTextureView;
import com.brirevan.log.LogUtil;

public class LivePhotoTakeLayout extends PhotoTakeLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "LivePhotoTakeLayout";

    /**
     * Wait after the first frame starts rendering before the playback view is shown; used by
     * delayShowVideoView.
     */
    private static final long LIVE_PHOTO_THUMB_DELAY_DISMISS_TIME = 250;
    /**
     * Passed as the child index, so the playback view is drawn right after the root view's first
     * child and beneath any later children.
     */
    private static final long VIDEO_VIEW_ADD_INDEX = 1;


    /**
     * Created only in onSurfaceTextureAvailable, so it is null until the texture view has a
     * surface; both play methods return early while it is null.
     */
    private LivePhotoVideoView livePhotoVideoView;
    private PlayVideoTextureView playVideoTextureView;
    private RelativeLayout rlRootView;
    /**
     * Prevents a second texture view on repeated attach, and skips removal when nothing was added.
     */
    private boolean hasAddVideoView = false;
    /**
     * Last path given to either play method; the shutter-button touch replays it.
     */
    private String currentVideoPath;


    public LivePhotoTakeLayout(Context context) {
        super(context);
    }


    public LivePhotoTakeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePhotoTakeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasAddVideoView) {
            return;
        }
        addLivePhotoVideoView(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!hasAddVideoView) {
            return;
        }
        LogUtil.i(TAG,"onDetachedFromWindow removeLivePhotoVideoView");
        removeLivePhotoVideoView();
    }

    /**
     * 添加LivePhotoVideoView
     * @param context
     */

    private void addLivePhotoVideoView(Context context) {
        // The playback view goes into rl_root_view from the inflated layout, not directly into
        // this layout.
        rlRootView = findViewById(R.id.rl_root_view);
        //用于播放的控件
        playVideoTextureView = new PlayVideoTextureView(context);
        playVideoTextureView.setSurfaceTextureListener(this);
        // The playback view gets its own params object that fills the root view.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlRootView.addView(playVideoTextureView, (int) VIDEO_VIEW_ADD_INDEX, params);
        // Set before the shutter-button lookup, so even when that button is missing the view
        // counts as added and is removed on detach.
        hasAddVideoView = true;
        //添加手指点击拍照按钮时播放视频，离开按钮时停止播放视频
        ImageView ivPhotoTake = getIvPhotoTake();
        if (ivPhotoTake == null) {
            return;
        }
        ivPhotoTake.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the double-button state is visible, pressing the shutter does not preview
                // the live video.
                if (getDoubleButtonVisibility()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Replays the remembered path; playLivePhoto ignores it when it is still
                        // null or empty.
                        playLivePhoto(currentVideoPath);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopLiveVideo();
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own click handling
                // still runs.
                return false;
            }
        });
    }

    private void removeLivePhotoVideoView() {
        if (rlRootView == null) {
            return;
        }
        rlRootView.removeView(playVideoTextureView);
        // Cleared so a later attach adds a fresh texture view; livePhotoVideoView is only replaced
        // when that new view's surface becomes available.
        hasAddVideoView = false;
    }

    /**
     * 准备播放实况视频
     * @param videoPath
     */
    public void prePlayLivePhoto(String videoPath) {
        if (null == livePhotoVideoView) {
            LogUtil.w(TAG,"prePlayLivePhoto but livePhotoVideoView is null");
            return;
        }
        currentVideoPath = videoPath;
        // Hidden until the first frame renders, so what lies under it stays visible instead of an
        // empty texture.
        playVideoTextureView.setVisibility(GONE);
        livePhotoVideoView.prePlayVideo(videoPath, new IVideoView.OnPlayVideoListener() {
            @Override
            public void beginRenderFirstFrame() {
                delayShowVideoView();
            }

            @Override
            public void onCompletion() {
                // Hiding at completion lets the content underneath show again.
                playVideoTextureView.setVisibility(GONE);
            }
        });
    }

    /**
     * 播放实况
     * @param videoPath
     */

    public void playLivePhoto(String videoPath) {
        if (null == livePhotoVideoView || TextUtils.isEmpty(videoPath)) {
            LogUtil.w(TAG,"playLivePhoto but livePhotoVideoView or videoFilePath is null");
            return;
        }
        currentVideoPath = videoPath;
        playVideoTextureView.setVisibility(GONE);
        livePhotoVideoView.playVideo(videoPath, true, new IVideoView.OnPlayVideoListener() {
            @Override
            public void beginRenderFirstFrame() {
                delayShowVideoView();
            }

            @Override
            public void onCompletion() {
            }
        }, null, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e(TAG,"playVideo  onError  what:" + what + "  extra:" + extra);
                // The toast is posted through MainHandlerUtil so it appears on the main thread
                // whichever thread reports the error.
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getContext(), getContext().getResources().getString(R.string.video_play_failed));
                    }
                });
                return false;
            }
        });
    }

    private void stopLiveVideo() {
        if (livePhotoVideoView != null) {
            livePhotoVideoView.stopVideo();
        }
        // Hidden whether or not a player exists, matching the state after completion.
        playVideoTextureView.setVisibility(GONE);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE cascades to the playback view; INVISIBLE or VISIBLE leave it as it is.
        if (visibility == View.GONE) {
            if (playVideoTextureView != null && playVideoTextureView.getVisibility() == View.VISIBLE) {
                playVideoTextureView.setVisibility(View.GONE);
            }
        }
    }

    private void delayShowVideoView() {
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                // Rechecked after the delay. Example: if the finger lifts 100 ms after the first
                // frame, stopLiveVideo stops the video, isPlaying is false at 250 ms, and the view
                // stays hidden.
                if (livePhotoVideoView.isPlaying()) {
                    playVideoTextureView.setVisibility(VISIBLE);
                } else {
                    LogUtil.d(TAG,"now video is stop don't show video view");
                }
            }
        }, LIVE_PHOTO_THUMB_DELAY_DISMISS_TIME);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.w(TAG,"onSurfaceTextureAvailable");
        // Each new surface gets a new player wrapper, which is how a texture view added again
        // after re-attach becomes playable.
        livePhotoVideoView = new LivePhotoVideoView(getContext(), playVideoTextureView, surface,
                new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
