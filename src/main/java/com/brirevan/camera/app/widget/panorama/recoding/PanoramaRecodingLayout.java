/*
 * Drives the panorama recording screen: a record button, a growing preview strip, a shooting
 * indicator, direction arrows, error tips and looping audio cues. The host sets the recording
 * phase through updatePanoramaState. Button taps report start and stop through
 * OnPanoramaRecordingListener but do not change that phase themselves. While mPanoramaRecoding is
 * true, updatePreview feeds stitched bitmaps that widen the preview one unit per main-thread tick,
 * and updateRecodingView turns motion readings into one of four RecodingState values that swap
 * visuals and sounds. finish fades a mask in and, if the phase is 2 by then, reports completion;
 * reset restores the idle look.
 */
package com.brirevan.camera.app.widget.panorama.recoding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.takephoto.listener.NoDoubleClickListener;
import com.brirevan.camera.app.module.takephoto.view.EaseCubicInterpolator;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.panorama.audio.AudioPlayerManager;

import java.util.Locale;

/**
 * 全景录制布局
 */
public class PanoramaRecodingLayout extends FrameLayout {
    private static final String TAG = "PanoramaRecodingLayout";
    /**
     * 是否处于全景录制状态
     */
    private boolean mPanoramaRecoding = false;
    /**
     * 当前的视频录制状态，有四种：1. 正常录制 2. 速度过快 3. 偏移过大 4. 速度过快且偏移过大
     */
    private int mPanoramaRecodingState = RecodingState.NORMAL;
    /**
     * 全景录制是否正在处于录制或者正在生成生成中，有三种：0. 没有正在生成 1. 正在生产中 2. 正在合成视频中
     */
    private int mPanoramaState = 0;
    /**
     * Receives the accepted bitmap with the current width from updateUI, and the vertical reading
     * from updateRecodingView.
     */
    private PreviewLayout mPreviewLayout;
    /**
     * Shifted horizontally by the preview growth and vertically by the scaled motion reading; it
     * is shown or hidden as the recording state turns normal or not.
     */
    private ShootingLayout mShootingLayout;

    /**
     * Overlay that the finish animator fades from transparent to opaque; made visible in
     * startFinishAnim and hidden again in reset.
     */
    private ImageView mIvMask;
    /**
     * Its label changes to the generate text on start and back to the start text when the finish
     * fade ends; it is disabled while the phase is 2.
     */
    private TextView mTvRecordBtn;
    private ImageView mIvBg;
    private TextView mTvTip;
    private LottieAnimationView mShootArrowView;
    private LottieAnimationView mShootErrorTipLottieView;
    private TextView mShootErrorTipView;

    /**
     * Created on the first tap; while this scale pulse runs, further taps are ignored.
     */
    private ObjectAnimator mStartRecordAnimator;
    /**
     * Created by the first startFinishAnim call and reused on later finishes.
     */
    private ObjectAnimator mFinishAnimator;

    private Context mContext;
    /**
     * Main-looper handler that schedules updateUIRunnable, so width steps and redraws run on the
     * UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between width steps; updatePreview recomputes it so that one catch-up spans
     * about 1500 ms.
     */
    private int mDuration = 500;
    /**
     * Width currently drawn; it starts at 116, is set back to 116 by reset, and grows only by one
     * per tick, up to the 200 cap from calculateOffset.
     */
    private int mPreviewCurrentWidth = 116;
    /**
     * Width the steps head toward; each accepted bitmap sets it, and only reset lowers it.
     */
    private int mPreviewTargetWidth = 116;
    /**
     * Latest accepted bitmap, redrawn on every step at the current width.
     */
    private Bitmap mCurrentBitmap;


    // 全景状态更新监听
    private OnPanoramaRecordingListener mOnPanoramaRecordingListener;

    public void prepare() {
        mShootingLayout.prepare();
        mPreviewLayout.prepare();
    }

    /**
     * Clearing the flag first makes pending updateUIRunnable ticks and later updatePreview calls
     * return early, so the preview freezes at its current width while the fade plays.
     */
    public void finish() {
        mPanoramaRecoding = false;
        AudioPlayerManager.getInstance(mContext).stop();
        startFinishAnim();
        // mShootingLayout开始飞机结束动画
        mShootingLayout.finishShootingAnim();
    }

    /**
     * Starts the indicator and loops the shooting sound; mPanoramaRecoding is set by the button
     * tap, not here.
     */
    public void start() {
        mShootingLayout.startShooting();
        AudioPlayerManager.getInstance(mContext).play(R.raw.shooting, true);
    }

    /**
     * Each tick widens the preview by one and redraws, then reposts itself after mDuration until
     * the current width meets the target; once the width is 200, it redraws once with the newest
     * bitmap and stops.
     */
    Runnable updateUIRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once recording stops, whether through a tap, finish or reset.
            if (!mPanoramaRecoding) {
                return;
            }
            if (mPreviewCurrentWidth == 200) {
                updateUI();
                return;
            }
            // Target reached: the chain ends without reposting and without drawing.
            if (mPreviewCurrentWidth >= mPreviewTargetWidth) {
                return;
            }
            mPreviewCurrentWidth += 1;
            updateUI();
            mMainHandler.postDelayed(updateUIRunnable, mDuration);
        }
    };

    public PanoramaRecodingLayout(Context context) {
        this(context, null);
    }

    public PanoramaRecodingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PanoramaRecodingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_panorama, this, true);

        mPreviewLayout = findViewById(R.id.view_preview_layout);
        mShootingLayout = findViewById(R.id.view_shooting_layout);

        mIvMask = findViewById(R.id.iv_mask);
        mTvRecordBtn = findViewById(R.id.tv_record_btn);
        initRecordBtnView();

        mIvBg = findViewById(R.id.iv_record_bg);
        mTvTip = findViewById(R.id.tv_tip);
        mShootArrowView = findViewById(R.id.lav_arrow);
        mShootErrorTipLottieView = findViewById(R.id.lav_tip);
        mShootErrorTipView = findViewById(R.id.tv_error_tip);
    }

    /**
     * A tap is routed by the host-set phase: 0 starts, 1 stops, and any other phase does nothing.
     */
    private void initRecordBtnView() {
        mTvRecordBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mOnPanoramaRecordingListener == null) {
                    LogUtil.d(TAG, "onClick: but mOnPanoramaRecordingListener = null");
                    return;
                }
                // Ignoring taps while the pulse runs keeps a second tap from flipping start and
                // stop within 800 ms.
                if (mStartRecordAnimator != null && mStartRecordAnimator.isRunning()) {
                    LogUtil.d(TAG, "onNoDoubleClick: mStartRecordAnimator.isRunning");
                    return;
                }
                if (getPanoramaState() == 0) {
                    LogUtil.d(TAG, "onNoDoubleClick: start record");
                    startRecordAnim();
                    mTvRecordBtn.setText(R.string.panorama_generate);
                    mOnPanoramaRecordingListener.onStartRecord();
                    // From here until a stop tap, finish or reset, updatePreview accepts bitmaps.
                    mPanoramaRecoding = true;
                } else if (getPanoramaState() == 1) {
                    LogUtil.d(TAG, "onNoDoubleClick: stop record");
                    startRecordAnim();
                    mOnPanoramaRecordingListener.onStopRecord();
                    mPanoramaRecoding = false;
                }
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE tears down; INVISIBLE leaves the audio and the pulse running.
        if (visibility == View.GONE) {
            // 停止播放音乐
            AudioPlayerManager.getInstance(mContext).stop();
            // Cancelling a running animator also fires its end callback, so the tip text gets
            // hidden here as well.
            stopRecordAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止播放音乐
        AudioPlayerManager.getInstance(mContext).stop();
        stopRecordAnim();
    }

    /**
     * Pulses the button to 1.2x and back over 800 ms; when the pulse ends or is cancelled, the tip
     * text is hidden.
     */
    private void initStartRecordAnimator() {
        mStartRecordAnimator = ObjectAnimator.ofPropertyValuesHolder(mTvRecordBtn,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f));
        mStartRecordAnimator.setDuration(800);
        mStartRecordAnimator.setInterpolator(new EaseCubicInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        mStartRecordAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTvTip.setVisibility(GONE);
            }
        });
    }

    private void startRecordAnim() {
        if (mStartRecordAnimator == null) {
            initStartRecordAnimator();
        }
        mStartRecordAnimator.start();
    }

    private void stopRecordAnim() {
        if (mStartRecordAnimator != null) {
            mStartRecordAnimator.cancel();
        }
    }

    /**
     * 更新预览图
     */
    public void updatePreview(Bitmap bitmap) {
        // Bitmaps are ignored outside recording and when under 150 pixels tall; the height check
        // also keeps calculateOffset from dividing by zero.
        if (!mPanoramaRecoding) {
            return;
        }
        if (bitmap.getHeight() < 150) {
            LogUtil.d(TAG, "updatePreview: \u9ad8\u5ea6\u592a\u7a84");
            return;
        }
        int wholeDrawWidth = calculateOffset(bitmap);
        // A frame whose width would shrink the preview is dropped; an equal width still replaces
        // the stored bitmap.
        if (mPreviewTargetWidth > wholeDrawWidth) {
            LogUtil.d(TAG, "updatePreview: \u672c\u6b21\u751f\u6210\u7684\u5bbd\u9ad8\u6bd4\u8fd8\u6ca1\u6709\u4e0a\u6b21\u5927\uff0c\u4e0d\u505a\u5904\u7406");
            return;
        }
        mPreviewTargetWidth = wholeDrawWidth;

        mCurrentBitmap = bitmap;
        // At the 200 cap there is nothing left to animate, so the new bitmap is drawn straight
        // away.
        if (mPreviewCurrentWidth == 200) {
            updateUI();
        } else {
            // Example: current 116 and target 146 give an interval of 30 and mDuration 1500 / 30 =
            // 50 ms, so 30 steps take about 1.5 s. An interval of 0 becomes 1 so the division
            // never divides by zero.
            int interval = mPreviewTargetWidth - mPreviewCurrentWidth;
            if (interval == 0) {
                interval = 1;
            }
            // 在1.5s内逐步增加到目标宽度
            mDuration = 1500 / interval;
            // Removing the pending tick before posting keeps a single tick chain alive, now
            // running at the new speed.
            mMainHandler.removeCallbacks(updateUIRunnable);
            mMainHandler.post(updateUIRunnable);
        }

    }

    /**
     * 计算预览图的宽度
     *
     * @param bitmap
     * @return
     */
    public int calculateOffset(Bitmap bitmap) {
        // Scales the bitmap to a height of 132 and uses the resulting width, capped at 200.
        // Example: 400 x 300 gives 400 * 132 / 300 = 176, while 600 x 300 gives 264, which is
        // clamped to 200.
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();

        int wholeDrawWidth = originWidth * 132 / originHeight;
        LogUtil.d(TAG, "calculateOffset: \u9884\u89c8\u56fe\u7247\u5bbd\u9ad8\u6bd4\uff1a " + ((float) originWidth) / originHeight
                + ", wholeDrawWidth: " + wholeDrawWidth);
        if (wholeDrawWidth > 200) {
            wholeDrawWidth = 200;
        }
        return wholeDrawWidth;
    }

    /**
     * Draws at mPreviewCurrentWidth and moves the indicator by the growth beyond the 116 base, so
     * offsetX runs from 0 up to 84.
     */
    private void updateUI() {
        LogUtil.d(TAG, "updateUI: mOffsetX: " + mPreviewCurrentWidth);
        mPreviewLayout.updateBitmap(mCurrentBitmap, mPreviewCurrentWidth);

        int offsetX = mPreviewCurrentWidth - 116;
        mShootingLayout.updateShootingOffset(offsetX, -1);
    }

    /**
     * 更新全景拍摄录制时的状态，速度和偏移值
     * <p>
     * 速度
     * [-1, 1]
     * 偏移
     * [-50, 50]
     */
    public void updateRecodingView(int speedY, float speedX) {
        // The previous state is kept so that one-off visuals and sounds are applied only on a
        // transition; the first NORMAL reading changes nothing, because the field starts as
        // NORMAL.
        int lastState = mPanoramaRecodingState;
        // The limits are abs(speedY) <= 5 and abs(speedX) <= 0.6, and the four branches cover
        // every combination. Example: speedY 8 with speedX 0.3 gives OFFTRACK, and speedY -2 with
        // speedX 0.9 gives SPEED_QUICKLY.
        if (Math.abs(speedY) <= 5
                && Math.abs(speedX) <= 0.6f) {
            // 1. 正常录制
            mPanoramaRecodingState = RecodingState.NORMAL;
        } else if (Math.abs(speedY) > 5
                && Math.abs(speedX) <= 0.6f) {
            // 3. 上下抖动，偏移过大
            mPanoramaRecodingState = RecodingState.OFFTRACK;
        } else if (Math.abs(speedY) <= 5
                && Math.abs(speedX) > 0.6f) {
            // 2. 水平拖动过快
            mPanoramaRecodingState = RecodingState.SPEED_QUICKLY;
        } else if (Math.abs(speedY) > 5
                && Math.abs(speedX) > 0.6f) {
            // 4. 水平拖动过快且偏移过大
            mPanoramaRecodingState = RecodingState.OFFTRACK_AND_QUICKLY;
        }
        switch (mPanoramaRecodingState) {
            case RecodingState.NORMAL:
                // Returning to NORMAL restores the sound, the indicator, the blue arrow and the
                // normal background, and hides both error tips; staying NORMAL skips all of it.
                if (lastState == RecodingState.NORMAL) {
                    break;
                }
                // 播放拍摄音乐
                AudioPlayerManager.getInstance(mContext).play(R.raw.shooting, true);

                // 正常继续录制，方块和文字提示
                mShootingLayout.showShootingView();
                mIvBg.setImageResource(R.drawable.bg_crystalball_record_normal);
                // 显示方向动画
                showArrowAnim(true);

                mShootErrorTipView.setVisibility(GONE);
                mShootErrorTipLottieView.setVisibility(GONE);
                if (mShootErrorTipLottieView.isAnimating()) {
                    mShootErrorTipLottieView.cancelAnimation();
                }
                break;
            case RecodingState.SPEED_QUICKLY:
                // The red arrow and the error animation start only when leaving NORMAL, so moving
                // between error states keeps them running.
                if (lastState == RecodingState.NORMAL) {
                    showArrowAnim(false);
                    if (!mShootErrorTipLottieView.isAnimating()) {
                        mShootErrorTipLottieView.setVisibility(VISIBLE);
                        mShootErrorTipLottieView.playAnimation();
                    }
                }
                // The indicator, background and message change on each entry into this state, but
                // the pause runs on every reading.
                if (lastState != RecodingState.SPEED_QUICKLY) {
                    mShootingLayout.hideShootingView();
                    mIvBg.setImageResource(R.drawable.bg_crystalball_record_error);
                    mShootErrorTipView.setVisibility(VISIBLE);
                    mShootErrorTipView.setText(R.string.panorama_speed_slowly);
                }

                // 暂停播放拍摄音乐
                AudioPlayerManager.getInstance(mContext).pause();
                break;
            // On every off-track reading, a looping clip for the direction plays: a positive
            // speedY picks a move_down clip, and any other value picks move_up.
            case RecodingState.OFFTRACK:
                if (lastState == RecodingState.NORMAL) {
                    showArrowAnim(false);
                    if (!mShootErrorTipLottieView.isAnimating()) {
                        mShootErrorTipLottieView.setVisibility(VISIBLE);
                        mShootErrorTipLottieView.playAnimation();
                    }
                }
                if (lastState != RecodingState.OFFTRACK) {
                    mShootingLayout.hideShootingView();
                    mIvBg.setImageResource(R.drawable.bg_crystalball_record_error);
                    mShootErrorTipView.setVisibility(VISIBLE);
                    mShootErrorTipView.setText(R.string.panorama_offtrack);
                }
                // 按语言播放语音提示
                String language = Locale.getDefault().getLanguage();
                // Language en is checked first; otherwise country HK selects its own clips, and
                // any other locale uses the default clips.
                String country = Locale.getDefault().getCountry();
                if (language.equals("en")) {
                    // 偏移
                    if (speedY > 0) {
                        AudioPlayerManager.getInstance(mContext).play(R.raw.move_down_en, true);
                    } else {
                        AudioPlayerManager.getInstance(mContext).play(R.raw.move_up_en, true);
                    }
                } else {
                    if (country.equals("HK")) {
                        // 偏移
                        if (speedY > 0) {
                            AudioPlayerManager.getInstance(mContext).play(R.raw.move_down_hk, true);
                        } else {
                            AudioPlayerManager.getInstance(mContext).play(R.raw.move_up_hk, true);
                        }
                    } else {
                        // 偏移
                        if (speedY > 0) {
                            AudioPlayerManager.getInstance(mContext).play(R.raw.move_down, true);
                        } else {
                            AudioPlayerManager.getInstance(mContext).play(R.raw.move_up, true);
                        }
                    }
                }
                break;
            case RecodingState.OFFTRACK_AND_QUICKLY:
                if (lastState == RecodingState.NORMAL) {
                    showArrowAnim(false);
                    if (!mShootErrorTipLottieView.isAnimating()) {
                        mShootErrorTipLottieView.setVisibility(VISIBLE);
                        mShootErrorTipLottieView.playAnimation();
                    }
                }
                if (lastState != RecodingState.OFFTRACK_AND_QUICKLY) {
                    mShootingLayout.hideShootingView();
                    mIvBg.setImageResource(R.drawable.bg_crystalball_record_error);
                    mShootErrorTipView.setVisibility(VISIBLE);
                    mShootErrorTipView.setText(R.string.panorama_offtrack);
                }

                // Like OFFTRACK, this case plays the clips that match the user's locale.
                if (Locale.getDefault().getLanguage().equals("en")) {
                    if (speedY > 0) {
                        AudioPlayerManager.getInstance(mContext).play(R.raw.move_down_en, true);
                    } else {
                        AudioPlayerManager.getInstance(mContext).play(R.raw.move_up_en, true);
                    }
                } else if (Locale.getDefault().getCountry().equals("HK")) {
                    if (speedY > 0) {
                        AudioPlayerManager.getInstance(mContext).play(R.raw.move_down_hk, true);
                    } else {
                        AudioPlayerManager.getInstance(mContext).play(R.raw.move_up_hk, true);
                    }
                } else if (speedY > 0) {
                    AudioPlayerManager.getInstance(mContext).play(R.raw.move_down, true);
                } else {
                    AudioPlayerManager.getInstance(mContext).play(R.raw.move_up, true);
                }
                break;
            default:
                break;
        }

        // The vertical offset is applied on every reading whatever the state, with -1 passed as
        // the horizontal value.
        int offsetY = calculateOffset(speedY);
        mShootingLayout.updateShootingOffset(-1, offsetY);
        // 大雷达旋转
        mPreviewLayout.updateRotateAngle(speedY);
    }


    /**
     * Swaps between the blue and red Lottie assets and restarts the chosen one from the beginning,
     * looping.
     */
    private void showArrowAnim(boolean isBlue) {
        if (isBlue) {
            mShootArrowView.setImageAssetsFolder("crystalball/blue_arrow/images");
            mShootArrowView.setAnimation("crystalball/blue_arrow/data.json");
        } else {
            mShootArrowView.setImageAssetsFolder("crystalball/red_arrow/images");
            mShootArrowView.setAnimation("crystalball/red_arrow/data.json");
        }
        mShootArrowView.setProgress(0f);
        mShootArrowView.loop(true);
        mShootArrowView.playAnimation();
    }

    /**
     * 将偏移值换算为拍摄视图的偏移，超出范围时返回-1
     *
     * @param speedY
     * @return
     */
    private int calculateOffset(int speedY) {
        // Readings beyond 25 either way return -1. Inside that range the value is scaled by 43/25
        // with truncation toward zero, so 25 gives 43 and -10 gives -430 / 25 = -17.
        if (Math.abs(speedY) > 25) {
            return -1;
        }
        return speedY * 43 / 25;
    }

    /**
     * Fades the mask in linearly over 400 ms; at the end it restores the start label and calls
     * onFinishRecoding only if the host has set phase 2 by then.
     */
    private void initFinishAnimator() {
        mFinishAnimator = ObjectAnimator.ofFloat(mIvMask, "alpha", 0, 1);
        mFinishAnimator.setInterpolator(new LinearInterpolator());
        mFinishAnimator.setDuration(400);
        mFinishAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTvRecordBtn.setText(R.string.panorama_start);

                if (getPanoramaState() != 2) {
                    return;
                }
                if (mOnPanoramaRecordingListener != null) {
                    mOnPanoramaRecordingListener.onFinishRecoding();
                }
            }
        });
    }

    private void startFinishAnim() {
        if (mFinishAnimator == null) {
            initFinishAnimator();
        }
        // The mask is made visible before the fade starts, since a hidden view would not show the
        // alpha change.
        mIvMask.setVisibility(VISIBLE);
        mFinishAnimator.start();
    }


    /**
     * 重置
     */
    public void reset() {
        // Returns to the idle look: stops audio, hides the mask and error tips, resets both child
        // layouts and both widths to 116, and loads the blue arrow without playing it.
        LogUtil.d(TAG, "reset: ");
        AudioPlayerManager.getInstance(mContext).stop();
        mIvMask.setVisibility(GONE);
        mPreviewLayout.reset();
        mShootingLayout.reset();
        mIvBg.setImageResource(R.drawable.bg_crystalball_record_normal);
        mPreviewCurrentWidth = 116;
        mPreviewTargetWidth = 116;
        mPanoramaRecoding = false;
        if (mShootArrowView != null) {
            mShootArrowView.setImageAssetsFolder("crystalball/blue_arrow/images");
            mShootArrowView.setAnimation("crystalball/blue_arrow/data.json");
            mShootArrowView.cancelAnimation();
        }
        mShootErrorTipLottieView.cancelAnimation();
        mShootErrorTipLottieView.setVisibility(GONE);
        mShootErrorTipView.setVisibility(GONE);
    }

    /**
     * Phase 2 disables the button and any other value enables it; the value also decides what a
     * tap does and whether the finish fade reports completion.
     */
    public void updatePanoramaState(int state) {
        mPanoramaState = state;
        // 合成视频中，不可点击
        if (state == 2) {
            mTvRecordBtn.setEnabled(false);
        } else {
            mTvRecordBtn.setEnabled(true);
        }
    }

    private int getPanoramaState() {
        return mPanoramaState;
    }

    /**
     * 设置全景录制监听，主要监听按钮的点击
     *
     * @param listener
     */
    public void setOnPanoramaRecordingListener(OnPanoramaRecordingListener listener) {
        mOnPanoramaRecordingListener = listener;
    }

    /**
     * 当前的录制状态，有四种：1. 正常录制 2. 速度过快 3. 偏移过大 4. 速度过快且偏移过大
     */
    public interface RecodingState {
        /**
         * 1. 正常录制
         */
        int NORMAL = 1;
        /**
         * 2. 水平拖动过快
         */
        int SPEED_QUICKLY = 2;
        /**
         * 3. 上下抖动，偏移过大
         */
        int OFFTRACK = 3;
        /**
         * 4. 水平拖动过快且偏移过大
         */
        int OFFTRACK_AND_QUICKLY = 4;
    }

    /**
     * 全景状态
     */
    public interface OnPanoramaRecordingListener {
        /**
         * Called on a tap in phase 0, after the pulse starts and the label changes.
         */
        void onStartRecord();

        /**
         * Called on a tap in phase 1, before the recording flag is cleared.
         */
        void onStopRecord();

        /**
         * Called when the finish fade ends while the phase is 2.
         */
        void onFinishRecoding();
    }

    /**
     * The indicator follows orientation only in phase 0, so it stays fixed during a capture; the
     * record button is rotated in every phase.
     */
    public void setOrientation(int mOrientation) {
        if (getPanoramaState() == 0) {
            mShootingLayout.setOrientation(mOrientation);
        }
        CameraOrientationUtils.setPanoramaRecordBtnRotate(mOrientation, mTvRecordBtn);
    }
}
