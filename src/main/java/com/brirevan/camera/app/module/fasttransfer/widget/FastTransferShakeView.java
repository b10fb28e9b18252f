/*
 * Drives the phone-side shake-to-send screen through a fixed sequence. A looping pairing animation
 * comes first, then the loaded thumbnail with shake tips, a frame animation after a shake, a
 * progress ring, a tick animation on success and finally a thumbnail slide-out. Each stage is
 * started either by a call from the IFastTransferShakeView interface or by a delayed task on
 * mMainHandler, and each hides the widgets of the stage before it. Progress is held in
 * mCurrProgress so it can be pushed into the ring when the ring appears. The owner learns of each
 * transition through OnEventListener, and resetView returns the screen to pairing.
 */
package com.brirevan.camera.app.module.fasttransfer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.camera.app.module.fasttransfer.widget.interfaces.IFastTransferShakeView;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.widget.CircleProgressBar;
import com.brirevan.log.LogUtil;

/**
 * <p>快传手机端摇一摇View，包括配对动画、缩略图显示、摇一摇滑出动画、进度显示，以及摇一摇动画控制。</p>
 *
 */
public class FastTransferShakeView extends RelativeLayout implements IFastTransferShakeView{
    private final static String LOTTIE_PAIRING_PAD_FILE_PATH = "pair_pad/pair_pad.json";
    private final static String LOTTIE_PAIRING_PAD_IMAGES_PATH = "pair_pad/images";
    private final static String LOTTIE_FILE_NAME = "file_transfer_success.json";
    /**
     * Gap in milliseconds between the end of the tick animation and the start of the thumbnail
     * slide-out.
     */
    private final static long DELAY_SHOW_SLIDE_OUT_ANIM_TIME = 150;
    private final static String TAG = "FastTransferShakeView";
    private final static int DEFAULT_PROGRESS = 0;

    private ImageView mIvThumbnail; //缩略图
    private View mViewBgGray; //缩略图开始动画时的下方蒙黑
    private LottieAnimationView mAnimPair; //配对的动画
    private TextView mTvPair; //配对动画下方的提示文字
    private ImageView mIvShakeOnTip;//摇一摇的手势提示
    private TextView mTvShakeTip;//摇一摇提示文案
    private CircleProgressBar mPb; //摇一摇结束后的等待进度条
    private RelativeLayout mRlCancelOnTip; //取消提示区域，提示区域的提示文案和取消按钮我们做成透传事件。避免手指按在UI区域，RlCancel没有响应。
    private Button mBtnCancelOnTip; //摇一摇提示取消按钮
    private RelativeLayout mRlCancelSend;//发送取消区域，发送区域的提示文案和取消按钮我们做成透传事件。避免手指按在UI区域，RlCancel没有响应。
    private Button mBtnCancelSend; //发送区域取消按钮
    private ImageView mIvPbBg; //进等待进度条背景
    private AnimationDrawable mAnimShaking; //摇一摇图片帧动画
    private ImageView mIvShaking; //摇一摇动画图片
    private View mViewShakingBg; //摇一摇动画图片下方的蒙黑
    private LottieAnimationView mAnimSuccess; //发送成功的对勾动画

    private OnEventListener mOnEventListener; //监听事件

    private Handler mMainHandler; //UI线程Handler
    private boolean mHasPairAnimInit; //配对动画是否初始化
    private boolean mHasSuccessLottieInit = false; //成功的对勾动画是否初始化
    private int mCurrProgress = DEFAULT_PROGRESS; //当前进度，每次传输前的进度都要重置为0。所以采用本地变量记录。
    private int mAnimDuration; //摇一摇帧动画的时长

    public FastTransferShakeView(Context context) {
        this(context, null);
    }

    public FastTransferShakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastTransferShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //1.初始化布局
        LayoutInflater.from(context).inflate(R.layout.view_fast_transfer_shake, this, true);
        //2.初始化变量
        mMainHandler = new Handler(Looper.getMainLooper());
        //3.初始化UI
        mIvThumbnail = findViewById(R.id.iv_fast_transfer_shake_view_thumbnail);
        mViewBgGray = findViewById(R.id.view_fast_transfer_shake_view_gray_bg);
        mAnimPair = findViewById(R.id.anim_fast_transfer_shake_view_pair);
        mTvPair = findViewById(R.id.tv_fast_transfer_shake_view_pair);
        mIvShakeOnTip = findViewById(R.id.iv_fast_transfer_shake_view_shake);
        mTvShakeTip = findViewById(R.id.tv_fast_transfer_shake_view_tip);
        mRlCancelOnTip = findViewById(R.id.rl_fast_transfer_shake_view_cancel);
        //采用rl的透传事件，以保证，点击RL区域等同于点击按钮。
        mRlCancelOnTip.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // mBtnCancelOnTip is read when a touch arrives, so the button can be looked up
                // after this listener is installed. Forwarding the raw event lets the button show
                // its pressed state and fire its own click, and its return value tells the row
                // whether the event was consumed.
                return mBtnCancelOnTip.onTouchEvent(event);
            }
        });
        mBtnCancelOnTip = findViewById(R.id.btn_fast_transfer_shake_view_cancel);
        mBtnCancelOnTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnEventListener() != null) {
                    getOnEventListener().onCancelBtnClick();
                }
            }
        });

        mPb = findViewById(R.id.pb_fast_transfer_shake_view);
        mRlCancelSend = findViewById(R.id.rl_fast_transfer_shake_view_cancel_send);
        //采用rl的透传事件，以保证，点击RL区域等同于点击按钮。
        mRlCancelSend.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same pass-through as the tip row: a tap anywhere in the sending row becomes a
                // click on mBtnCancelSend.
                return mBtnCancelSend.onTouchEvent(event);
            }
        });
        mBtnCancelSend = findViewById(R.id.btn_fast_transfer_shake_view_cancel_send);
        mBtnCancelSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnEventListener() != null) {
                    getOnEventListener().onCancelSendingBtnClick();
                }
            }
        });
        mIvPbBg = findViewById(R.id.iv_fast_transfer_shake_view_pb_bg);
        mIvShaking = findViewById(R.id.iv_fast_transfer_view_shaking);
        // The ImageView's drawable from the layout must be an AnimationDrawable, or this cast
        // throws while the view is being built.
        mAnimShaking = (AnimationDrawable) mIvShaking.getDrawable();
        mViewShakingBg = findViewById(R.id.view_fast_transfer_shake_view_shaking_bg);
        // Must run exactly once, after mAnimShaking is set, because it adds to mAnimDuration
        // instead of assigning it.
        computeShakeAnimDuration(mAnimShaking);
        mAnimSuccess = findViewById(R.id.anim_fast_transfer_shake_view_success);
        mAnimSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The slide-out is posted after a 150 ms delay, while the listener below is told
                // at once, so onTickSuccessAnimEnd comes before onSlideOutSuccessAnimEnd.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showThumbnailSlideOutAnim();
                    }
                }, DELAY_SHOW_SLIDE_OUT_ANIM_TIME);


                if (getOnEventListener() != null) {
                    getOnEventListener().onTickSuccessAnimEnd();
                }
            }
        });

    }

    /**
     * 播放配对动画
     */
    @Override
    public void showPairingView() {
        // The composition is loaded from assets only on the first call. The flag set in the
        // callback lets later calls, such as the one in resetView, play the loaded animation
        // directly.
        if (mHasPairAnimInit) {
            realShowPairAnim();
        } else {
            // Loading is asynchronous, so the pairing animation appears when onCompositionLoaded
            // runs, not when this method returns.
            LottieComposition.Factory.fromAssetFileName(getContext(), LOTTIE_PAIRING_PAD_FILE_PATH,
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            mAnimPair.setComposition(composition);
                            mAnimPair.setImageAssetsFolder(LOTTIE_PAIRING_PAD_IMAGES_PATH);
                            mAnimPair.loop(true);
                            mHasPairAnimInit = true;
                            realShowPairAnim();
                        }
                    });
        }
    }

    /**
     * 显示摇一摇引导信息
     */
    @Override
    public void showCanShakeView(String url) {
        // The image is requested at the screen width and height that ScreenUtils reports.
        RequestOptions options = new RequestOptions()
                .override(ScreenUtils.getScreenWidth().intValue(), ScreenUtils.getScreenHeight().intValue());
        Glide.with(this).load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Everything here runs only after Glide has delivered the image, so the
                        // pairing animation stays on screen until the thumbnail is ready to
                        // replace it.
                        realShowThumbnail(resource);
                        showDefaultTipViewAndBg();
                        hidePairingView();
                        // kpi数据收集
                        KpiTransferLogUtil.onShowCanShakeViewTime();
                    }
                });
    }

    /**
     * 显示摇一摇动画
     */
    @Override
    public void showShakeAnim() {
        // Starts the frame animation and schedules mStopAnimAndShowProgressTask after
        // mAnimDuration, then removes the shake tips shown under the thumbnail.
        onShowShakingView();
        hideCanShakeTipView();
    }

    /**
     * 更新传输的进度
     * @param progress 进度，为0时不带动画
     */
    @Override
    public void updateLoadingProgress(int progress) {
        // Progress sent before showLoadingView has made the ring visible is dropped, not stored;
        // when the ring appears it takes mCurrProgress instead.
        if (mPb.getVisibility() != VISIBLE) {
            LogUtil.i(TAG, "updateLoadingProgress: pb is not visible.");
            return;
        }

        // A zero value marks a reset, such as the first showing after resetView, so the ring jumps
        // there without animating down from its earlier value.
        if (progress == 0) {
            // 说明是重置进度，就不要带动画了
            mPb.setProgress(progress);
        } else {
            mPb.setProgressWithAnim(progress);
        }

    }

    /**
     * 获取当前的进度
     */
    @Override
    public int getProgress() {
        // The ring's progress is cast to int, so any fractional part is dropped.
        return (int) mPb.getProgress();
    }

    /**
     * 获取进度条可能的最大进度
     */
    @Override
    public int getMaxProgress() {
        return (int) mPb.getMaxProgress();
    }

    /**
     * 显示传输成功动画
     */
    @Override
    public void showSendSuccessAnim() {
        // The value is both stored and applied, so if the ring is not visible yet it will still
        // show 100 once showLoadingView runs.
        mCurrProgress = 100;
        updateLoadingProgress(mCurrProgress);
        // The tick is delayed by mPb.getAnimationDuration() so it starts only after the ring has
        // animated to 100.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //进度条动画结束后显示成功的对勾动画
                onShowSendSuccessAnim();
            }
        }, mPb.getAnimationDuration());

    }

    /**
     * 重置View
     */
    @Override
    public void resetView() {
        // Cancels a pending end-of-shake task, so a reset during the shake animation does not
        // bring the progress ring back afterwards.
        mMainHandler.removeCallbacks(mStopAnimAndShowProgressTask);
        onHideShakingView();
        onHideProgressView();
        hideCanShakeTipView();
        onHideThumbnailView();
        // Returns to the pairing stage. mCurrProgress is cleared so the next showLoadingView
        // starts the ring at 0.
        showPairingView();
        mCurrProgress = DEFAULT_PROGRESS;
    }

    @Override
    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    @Override
    public OnEventListener getOnEventListener() {
        return mOnEventListener;
    }

    @Override
    public void removeEventListener() {
        mOnEventListener = null;
    }

    /**
     * 释放资源，比如清空handler等
     */
    @Override
    public void releaseSource() {
        removeEventListener();
        // A null token removes every pending runnable and message on this handler, including the
        // end-of-shake, tick and slide-out posts.
        mMainHandler.removeCallbacksAndMessages(null);
    }


    private void realShowPairAnim() {
        mAnimPair.playAnimation();
        mAnimPair.setVisibility(VISIBLE);
        mTvPair.setVisibility(VISIBLE);
    }

    private void hidePairingView() {
        mAnimPair.setVisibility(GONE);
        mAnimPair.cancelAnimation();
        mTvPair.setVisibility(GONE);
    }

    /**
     * Runs on the main thread mAnimDuration ms after the shake animation starts. showLoadingView
     * fires onStartShowLoadingView before this task fires onShakeAnimEnd.
     */
    private Runnable mStopAnimAndShowProgressTask = new Runnable() {
        @Override
        public void run() {
            onHideShakingView();
            showLoadingView();

            if (getOnEventListener() != null) {
                getOnEventListener().onShakeAnimEnd();
            }
        }
    };

    /**
     * 计算摇一摇的动画时间
     */
    private void computeShakeAnimDuration(AnimationDrawable drawable) {
        // Sums the per-frame durations; for example, frames of 80, 80 and 120 ms give 280 ms. That
        // total is how long the shake stage lasts before the progress ring appears.
        int numberOfFrames = drawable.getNumberOfFrames();
        for (int i = 0; i < numberOfFrames; i++) {
            mAnimDuration += drawable.getDuration(i);
        }
    }

    /**
     * 显示缩略图
     */
    private void realShowThumbnail(Drawable drawable) {
        // Undoes the scale and offset left by an earlier slide-out, which ends at half size and
        // shifted up, before showing the new image.
        mIvThumbnail.setScaleX(1F);
        mIvThumbnail.setScaleY(1F);
        mIvThumbnail.setTranslationY(0F);
        mIvThumbnail.setImageDrawable(drawable);
        mIvThumbnail.setVisibility(VISIBLE);
    }

    /**
     * 显示缩略图下方蒙黑和默认提示View
     */
    private void showDefaultTipViewAndBg() {
        showShakeViewGrayBg();
        showDefaultTipView();
    }

    /**
     * 显示缩略图下方蒙黑
     */
    private void showShakeViewGrayBg() {
        mViewBgGray.setVisibility(VISIBLE);
    }

    /**
     * 隐藏缩略图下方蒙黑
     */
    private void hideShakeViewGrayBg() {
        mViewBgGray.setVisibility(GONE);
    }

    /**
     * 显示缩略图下方的默认提示View
     */
    private void showDefaultTipView() {
        mIvShakeOnTip.setVisibility(VISIBLE);
        mTvShakeTip.setVisibility(VISIBLE);
        mRlCancelOnTip.setVisibility(VISIBLE);
    }


    /**
     * 隐藏缩略图下方的默认提示View
     */
    private void hideCanShakeTipView() {
        mIvShakeOnTip.setVisibility(GONE);
        mTvShakeTip.setVisibility(GONE);
        mRlCancelOnTip.setVisibility(GONE);
    }

    /**
     * 显示摇一摇动画View
     */
    private void onShowShakingView() {
        mIvShaking.setVisibility(View.VISIBLE);
        mAnimShaking.start();
        mViewShakingBg.setVisibility(View.VISIBLE);

        // The shake stage ends on this timer, not on the AnimationDrawable itself, so
        // mAnimDuration decides when the progress ring appears.
        mMainHandler.postDelayed(mStopAnimAndShowProgressTask, mAnimDuration);
    }

    /**
     * 隐藏摇一摇动画View
     */
    private void onHideShakingView() {
        LogUtil.i(TAG, "onHideShakingView.");
        mIvShaking.setVisibility(View.GONE);
        mAnimShaking.stop();
        mViewShakingBg.setVisibility(View.GONE);
    }

    /**
     * 显示等待和发送的View
     */
    private void showLoadingView() {
        mIvPbBg.setVisibility(View.VISIBLE);
        mPb.setVisibility(View.VISIBLE);
        mRlCancelSend.setVisibility(View.VISIBLE);
        // Pushes the stored progress into the ring: 0 after a reset, or 100 if showSendSuccessAnim
        // has already run.
        updateLoadingProgress(mCurrProgress);
        if (getOnEventListener() != null) {
            getOnEventListener().onStartShowLoadingView();
        }

    }

    /**
     * 隐藏发送进度条View
     */
    private void onHideProgressView() {
        mRlCancelSend.setVisibility(View.GONE);
        mPb.setVisibility(View.GONE);
        mIvPbBg.setVisibility(View.GONE);
    }

    private void onHideThumbnailView() {
        mIvThumbnail.setVisibility(GONE);
    }

    private void onShowSendSuccessAnim() {
        // Same lazy load as the pairing animation: the tick composition is read from assets once,
        // set not to loop, and the flag lets later transfers play it at once.
        if (mHasSuccessLottieInit) {
            realShowSuccessAnim();
        } else {
            LottieComposition.Factory.fromAssetFileName(getContext(), LOTTIE_FILE_NAME,
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            mAnimSuccess.setComposition(composition);
                            mAnimSuccess.loop(false);
                            mHasSuccessLottieInit = true;
                            realShowSuccessAnim();
                        }
                    });
        }
    }

    private void realShowSuccessAnim() {
        mAnimSuccess.setVisibility(VISIBLE);
        mAnimSuccess.playAnimation();
    }

    private void hideSuccessAnim() {
        mAnimSuccess.setVisibility(GONE);
    }

    /**
     * 显示缩略图滑出的动画。
     */
    private void showThumbnailSlideOutAnim() {

        // Shrinks the thumbnail to half size on both axes together for 200 ms, then moves it up by
        // three quarters of the display height for another 200 ms. On a 2400-pixel-high display
        // the offset is -1800 pixels, computed in integer arithmetic.
        ObjectAnimator zoomImgXAnim = ObjectAnimator.ofFloat(mIvThumbnail, View.SCALE_X, 0.5F);
        ObjectAnimator zoomImgYAnim = ObjectAnimator.ofFloat(mIvThumbnail, View.SCALE_Y, 0.5F);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mIvThumbnail, "translationY",
                -getResources().getDisplayMetrics().heightPixels * 3 / 4);

        zoomImgXAnim.setDuration(200);
        zoomImgYAnim.setDuration(200);
        translationYAnim.setDuration(200);

        AnimatorSet set = new AnimatorSet();
        set.play(zoomImgXAnim).with(zoomImgYAnim).before(translationYAnim);
        set.addListener(mSlideOutAnimListener);
        set.start();
    }

    /**
     * Hides the widgets of every other stage as the slide-out begins, so they are gone while the
     * thumbnail moves. The listener is told only once both steps of the set have ended.
     */
    AnimatorListenerAdapter mSlideOutAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            hideShakeViewGrayBg();
            hideCanShakeTipView();
            onHideShakingView();
            onHideProgressView();
            hideSuccessAnim();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (getOnEventListener() != null) {
                getOnEventListener().onSlideOutSuccessAnimEnd();
            }
        }
    };

    public interface OnEventListener {
        /**
         * 点击了取消
         */
        void onCancelBtnClick();

        /**
         * 点击了取消发送按钮
         */
        void onCancelSendingBtnClick();

        /**
         * 摇一摇动画结束
         */
        void onShakeAnimEnd();

        /**
         * 对勾动画播放结束
         */
        void onTickSuccessAnimEnd();

        /**
         * 缩略图滑出动画播放结束
         */
        void onSlideOutSuccessAnimEnd();

        /**
         * 开始显示进度条
         */
        void onStartShowLoadingView();
    }
}
