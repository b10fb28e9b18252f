/*
 * Shows a recorded video for review: a rotated thumbnail, playback on a TextureView, and a
 * two-button bar whose clicks go to an OnVideoTakeListener. showVideoPreview starts playback at
 * once if the view's Surface is valid. Otherwise it sets a flag that the SurfaceTexture listener
 * checks when the texture becomes available. The thumbnail is hidden 700 ms later by a posted
 * runnable, which dismissVideoView and saveVideo both cancel first. saveVideo plays a
 * slide-and-fade of the thumbnail whose end callback notifies the listener, resets the thumbnail
 * and hides the whole layout, while tapping the root toggles the button bar with animations.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.takephoto.view.EaseCubicInterpolator;
import com.brirevan.camera.app.module.takephoto.view.RevealAnimationLayout;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CustomOnClickListner;
import com.brirevan.camera.app.util.VideoPlayManager;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

public class VideoTakeLayout extends NewSlideBackLayout {

    private static final String TAG = "VideoTakeLayout";

    private Context mContext;
    private View rootView;
    private TextureView mViewPlay;
    private RevealAnimationLayout mViewRevealThumbnail;
    //添加显示缩略图的ImageView
    private ImageView mIvThumbnail;
    private DoubleButton dfbButtons;
    /**
     * Current hide and show animations of the button bar, kept so that each one can cancel the
     * other before it starts.
     */
    private AnimatorSet mHideBtnAnim;
    private AnimatorSet mShowBtnAnim;
    /**
     * Rebuilt by initSlideLeftAnim on every saveVideo call.
     */
    AnimatorSet mSlideOutAnimatorSet;

    /**
     * Path last passed to showVideoPreview; the texture listener also reads it when playback had
     * to wait for a surface.
     */
    private String mCurrentVideoPath;

    /**
     * 选择按钮监听回调
     */
    public OnVideoTakeListener mListener;

    /**
     * Wraps the TextureView's SurfaceTexture; it is created in onSurfaceTextureAvailable and
     * released and set to null in onSurfaceTextureDestroyed, so null means there is no surface to
     * draw into yet.
     */
    private Surface mSurfacePlay;

    /**
     * Main-looper handler used only to post and remove mHideThumbnailAction.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VideoPlayManager mVideoPlayManager = new VideoPlayManager();
    /**
     * Set by showVideoPreview when no valid surface exists, and cleared once the texture listener
     * has started the stored path.
     */
    private boolean mNeedPlayWaitSurfaceCreate = false; // 等待SurfaceTexture创建后再播放

    /**
     * Milliseconds the thumbnail stays visible after showVideoPreview before mHideThumbnailAction
     * hides it.
     */
    private static final long DELAY_HIDE_THUMBNAIL_ON_SAVE_VIEW = 700;

    public VideoTakeLayout(Context context) {
        this(context, null);
    }

    public VideoTakeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers have already run when this body starts, so mPlayVideoTextureListener is
     * non-null when initPlayVideoView registers it. Each child is looked up before the init method
     * that uses it.
     */
    public VideoTakeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_take_video,
                this, true);
        rootView = findViewById(R.id.rl_root_video);
        initRootView();
        mViewPlay = (TextureView) findViewById(R.id.view_video_module_play);
        initPlayVideoView();
        mViewRevealThumbnail = (RevealAnimationLayout) findViewById(R.id.view_video_module_reveal);
        mIvThumbnail = (ImageView) findViewById(R.id.iv_video_module_thumbnail);
        dfbButtons = (DoubleButton) findViewById(R.id.btn_video_module_save);
        initRecordConfigBtn();
    }

    private void initRootView() {
        // A tap anywhere on the root toggles the button bar through dealConfigBtnShow.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick: root layout");
                dealConfigBtnShow();
            }
        });
    }

    /**
     * 展示缩略图
     * 展示播放录制的视频
     *
     * @param videoPath
     * @param videoThumbnail
     */
    public void showVideoPreview(String videoPath, Bitmap videoThumbnail, int cameraId, int actualAngle) {
        // The path is stored so a deferred start in the texture listener can use it; the thumbnail
        // is rotated by the angle CameraOrientationUtils derives from actualAngle before it is
        // shown.
        mCurrentVideoPath = videoPath;
        // 横屏的时候 正向和反向旋转图像获取正确的图片
        // 预览界面是已经旋转了多少度图片没有旋转 要达到水平
        videoThumbnail = CameraOrientationUtils.getRotateBitmap(videoThumbnail, CameraOrientationUtils.getVideoPrevieRotate(actualAngle));
        mIvThumbnail.setImageBitmap(videoThumbnail);

        showThumbnail();

        /**
         * 前置摄像头左右翻转
         */
        if (cameraId == 1 || !FuncUtil.supportSwitchCamera()) {
            mViewPlay.setScaleX(-1);
        } else {
            mViewPlay.setScaleX(1);
        }
        mViewPlay.setVisibility(VISIBLE);
        // Plays at once if the surface is ready; otherwise onSurfaceTextureAvailable starts
        // mCurrentVideoPath when the flag is set.
        if (mSurfacePlay != null && mSurfacePlay.isValid()) {
            mVideoPlayManager.playVideo(videoPath, mSurfacePlay, true);
        } else {
            LogUtil.d(TAG, "showVideoPreview: mSurfacePlay == null or invalid");
            mNeedPlayWaitSurfaceCreate = true;
        }
        // The thumbnail shown above is hidden 700 ms later unless dismissVideoView or saveVideo
        // removes this callback first.
        mMainHandler.postDelayed(mHideThumbnailAction, DELAY_HIDE_THUMBNAIL_ON_SAVE_VIEW);

        // Clears the translation and alpha that an earlier hideDbButton may have left (measured
        // height and 0), so the bar appears fully at once.
        showDbButtonWithOutAnim(); // 重新显示按钮

        // The overridden setVisibility re-enables both buttons on VISIBLE.
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏视频预览
     */
    public void dismissVideoView() {
        // Playback stops and the pending thumbnail hide is removed before the views are hidden;
        // setVisibility(GONE) then runs the inherited setIsAgain.
        mVideoPlayManager.stopVideo();
        cancelHideThumbnailTask();
        dfbButtons.setVisibility(View.GONE);
        mViewPlay.setVisibility(GONE);
        hideThumbnail();
        setVisibility(View.GONE);
    }

    /**
     * 保存视频
     */
    public void saveVideo() {
        // The delayed hide is cancelled first so it cannot hide the thumbnail in the middle of the
        // slide-out. The player and bar go away, and the thumbnail is shown again for its reveal
        // animation and the slide-out set, whose end listener hides this layout.
        cancelHideThumbnailTask();
        dfbButtons.setVisibility(View.GONE);
        mViewPlay.setVisibility(GONE);
        initSlideLeftAnim();
        showThumbnail();
        mViewRevealThumbnail.startAnimal();
        mSlideOutAnimatorSet.start();
    }

    /**
     * 设置播放视图的可见性
     */
    public void updateViewPlayVisibility(int visibility) {
        mViewPlay.setVisibility(visibility);
    }

    /**
     * 设置左右按钮的文字
     */
    public void setButtonText(String left, String right) {
        dfbButtons.getLeftButton().setText(left);
        dfbButtons.getRightButton().setText(right);
    }

    private void cancelHideThumbnailTask() {
        mMainHandler.removeCallbacks(mHideThumbnailAction);
    }

    /**
     * Posted by showVideoPreview with the 700 ms delay; it only hides the thumbnail container.
     */
    private Runnable mHideThumbnailAction = new Runnable() {
        @Override
        public void run() {
            hideThumbnail();
        }
    };

    /**
     * 初始化底部分享和保存按钮
     */
    private void initRecordConfigBtn() {
        int[] left = new int[]{R.color.color_yellow_start, R.color.color_yellow_end};
        int[] right = new int[]{R.color.color_blue_start, R.color.color_blue_end};
        int[] middle = new int[]{R.color.green_start, R.color.green_end};
        // The left button takes the green gradient pair and the right side the blue pair.
        dfbButtons.setLeftBgColorIdArray(middle);
        dfbButtons.setRightBgColorIdArray(right);
        // Single taps reach the listener, and taps reported as fast clicks are only logged.
        dfbButtons.getLeftButton().setOnClickListener(new CustomOnClickListner() {
            @Override
            protected void onSingleClick() {
                LogUtil.i(TAG, "onClick: click share btn.");
                if (null != mListener)
                    mListener.onLeftClicked();
            }

            @Override
            protected void onFastClick() {
                LogUtil.d(TAG, "leftButton onFastClick: 频繁点击");
            }
        });

        // The listener is on the right area rather than the right button; playback is stopped
        // before onRightClicked, so the video is no longer running when the listener acts.
        dfbButtons.getRightArea().setOnClickListener(new CustomOnClickListner() {
            @Override
            protected void onSingleClick() {
                LogUtil.i(TAG, "onClick: click save btn.");
                mVideoPlayManager.stopVideo();
                if (null != mListener)
                    mListener.onRightClicked();
            }

            @Override
            protected void onFastClick() {
                LogUtil.d(TAG, "dfbButtons.getRightArea() onFastClick: 频繁点击");
            }
        });
    }

    /**
     * 初始化预览界面
     */
    private void initPlayVideoView() {
        mViewPlay.setSurfaceTextureListener(mPlayVideoTextureListener);
    }

    private TextureView.SurfaceTextureListener mPlayVideoTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            LogUtil.i(TAG, "PlayVideoTexture#onSurfaceTextureAvailable.");
            // A new texture leads to one of three cases: a deferred showVideoPreview starts the
            // stored path, a paused video resumes on the new surface, or, with nothing to play,
            // the player view is hidden.
            mSurfacePlay = new Surface(surface);
            if (mNeedPlayWaitSurfaceCreate) {
                mVideoPlayManager.playVideo(mCurrentVideoPath, mSurfacePlay, true);
                // Cleared after starting, so a later recreation of the texture resumes or hides
                // instead of restarting from the stored path.
                mNeedPlayWaitSurfaceCreate = false;
            } else if (isPlayVideoPause()) {
                mVideoPlayManager.continuePlayVideo(mSurfacePlay);
                LogUtil.i(TAG, "onSurfaceTextureAvailable: continue play video.");
            } else {
                mViewPlay.setVisibility(GONE);
            }

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            LogUtil.d(TAG, "PlayVideoTexture#onSurfaceTextureDestroyed: ");
            if (mSurfacePlay != null) {
                mSurfacePlay.release();
                mSurfacePlay = null;
            }
            // Returning true lets the view release the SurfaceTexture; the local Surface is
            // released and dropped, so the next showVideoPreview waits for a new
            // surface.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Logs and returns the manager's pause state; the texture listener uses it to decide whether
     * to resume on a new surface.
     */
    public boolean isPlayVideoPause() {
        LogUtil.d(TAG, "isPlayVideoPause: " + mVideoPlayManager.isPause());
        return mVideoPlayManager.isPause();
    }

    public void stopPlayVideo() {
        mVideoPlayManager.stopVideo();
    }

    private void hideThumbnail() {
        mViewRevealThumbnail.setVisibility(GONE);
    }

    // 添加显示缩略图的逻辑
    private void showThumbnail() {
        mViewRevealThumbnail.setVisibility(VISIBLE);
    }

    /**
     * Builds the save animation. The thumbnail moves 127 px left with ease-out and 148 px down
     * with ease-in over 360 ms after a 240 ms delay, and fades over 120 ms after a 480 ms delay.
     * Both parts end at 600 ms (240+360 and 480+120), so the fade covers the last third of the
     * slide.
     */
    private void initSlideLeftAnim() {
        ObjectAnimator slideXOut = ObjectAnimator.ofFloat(mViewRevealThumbnail, "translationX", 0, -127);
        ObjectAnimator slideYOut = ObjectAnimator.ofFloat(mViewRevealThumbnail, "translationY", 0, 148);

        EaseCubicInterpolator interpolator = new EaseCubicInterpolator(0, 0, 0.58f, 1);//缓出
        slideXOut.setInterpolator(interpolator);

        interpolator = new EaseCubicInterpolator(0.42f, 0, 1, 1);//缓入
        slideYOut.setInterpolator(interpolator);


        AnimatorSet slideOut = new AnimatorSet();
        slideOut.play(slideXOut).with(slideYOut);
        slideOut.setDuration(360);
        slideOut.setStartDelay(240);

        ObjectAnimator alphaHide = ObjectAnimator.ofFloat(mViewRevealThumbnail, "alpha", 1, 0);
        alphaHide.setDuration(120);
        alphaHide.setStartDelay(480);


        mSlideOutAnimatorSet = new AnimatorSet();
        mSlideOutAnimatorSet.play(slideOut).with(alphaHide);

        mSlideOutAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.i(TAG, "initSlideLeftAnim#onAnimationStart.");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.i(TAG, "initSlideLeftAnim#onAnimationEnd.");
                // Notifies the listener, then hides the thumbnail and returns its translation,
                // alpha and reveal state to the start values so the next saveVideo animates from
                // the same place, and finally hides this whole layout.
                dealSlideOutAnimEnd();
                hideThumbnail();
                /**
                 * 重置缩略图的位移、透明度和状态
                 */
                mViewRevealThumbnail.setTranslationX(0);
                mViewRevealThumbnail.setTranslationY(0);
                mViewRevealThumbnail.setAlpha(1f);
                mViewRevealThumbnail.resetState();
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    private void dealSlideOutAnimEnd() {
        if (null != mListener)
            mListener.dealSlideOutAnimEnd();
    }

    /**
     * Toggles the bar on a root tap: VISIBLE animates out and INVISIBLE animates in. GONE, the
     * state left by dismissVideoView and saveVideo, matches neither branch and is left alone.
     */
    public void dealConfigBtnShow() {
        /**
         * 如果保存的view显示了。点击空白处隐藏分享保存工具条
         */
        if (dfbButtons.getVisibility() == VISIBLE) { //显示着
            hideDbButton();
        } else if (dfbButtons.getVisibility() == INVISIBLE) { //不显示
            showDbButton();
        }
    }

    public void pauseVideo() {
        mVideoPlayManager.pauseVideo();
    }

    private void hideDbButton() {
        // A running show animation is stopped first, so the two sets never drive translationY and
        // alpha together.
        cancelButtonShowAnim();
        // Slides the bar down from its current offset by its own measured height while fading it
        // out. Ending at INVISIBLE rather than GONE keeps it toggleable by dealConfigBtnShow.
        ObjectAnimator anim = ObjectAnimator.ofFloat(dfbButtons, "translationY", dfbButtons.getTranslationY(), dfbButtons.getMeasuredHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(dfbButtons, "alpha", 1, 0);
        mHideBtnAnim = new AnimatorSet();
        mHideBtnAnim.play(anim).with(alpha);
        mHideBtnAnim.setDuration(300);
        mHideBtnAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dfbButtons.setVisibility(View.INVISIBLE);
            }
        });
        mHideBtnAnim.start();

    }

    private void cancelButtonHideAnim() {
        if (mHideBtnAnim == null)
            return;

        mHideBtnAnim.cancel();
    }

    private void showDbButtonWithOutAnim() {
        dfbButtons.setTranslationY(0);
        dfbButtons.setAlpha(1f);
        dfbButtons.setVisibility(View.VISIBLE);
    }

    private void showDbButton() {
        cancelButtonHideAnim();
        // Slides from the current offset back to 0, so a tap during a half-done hide continues
        // from where that hide stopped; alpha always starts again from 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(dfbButtons, "translationY", dfbButtons.getTranslationY(), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(dfbButtons, "alpha", 0, 1);
        mShowBtnAnim = new AnimatorSet();
        mShowBtnAnim.play(anim).with(alpha);
        mShowBtnAnim.setDuration(300);
        mShowBtnAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at the start, because hideDbButton left the bar INVISIBLE.
                dfbButtons.setVisibility(VISIBLE);
            }
        });
        mShowBtnAnim.start();

    }

    private void cancelButtonShowAnim() {
        if (mShowBtnAnim == null)
            return;

        mShowBtnAnim.cancel();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, whether INVISIBLE or GONE, calls the inherited setIsAgain
        // instead of re-enabling the buttons.
        super.setVisibility(visibility);
        //可见时启用按钮
        if (visibility == View.VISIBLE) {
            dfbButtons.getLeftButton().setEnabled(true);
            dfbButtons.getRightArea().setEnabled(true);
        } else {
            setIsAgain();
        }
    }

    public void setOnVideoTakeListener(OnVideoTakeListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the left button, the right area and the end of the save slide-out.
     */
    public interface OnVideoTakeListener {
        public void onLeftClicked();

        public void onRightClicked();

        public void dealSlideOutAnimEnd();
    }
}
