/*
 * Camera overlay with three parts: a dynamic-loop switch button, a timed hint made of a Lottie
 * icon and a fading text, and a pulsing recording image. A switch click flips mIsDynamicLoopState
 * and plays the matching Lottie asset. When that animation ends, the new state is reported through
 * OnDynamicLoopListener. showTip runs the hint through main-looper Handler posts and alpha
 * animators, while showRecording hides the switch and starts an endless alpha pulse. Setting this
 * view GONE, or detaching it, cancels the pending tip posts and all three animation groups.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.log.LogUtil;

public class DynamicLoopView extends FrameLayout{

    private static final String TAG = "DynamicLoopView";
    /**
     * Starts from the dynamic_loop_state XML attribute, false when it is absent; after that only
     * the switch click changes it.
     */
    private boolean mIsDynamicLoopState = false;

    private LottieAnimationView mLavTip;
    private TextView mTvTip;
    private LottieAnimationView mLavSwitch;
    private ImageView mIvRecording;

    private ObjectAnimator mTipShowAnimator;
    private ObjectAnimator mTipHideAnimator;
    private ObjectAnimator mRecordingAnimator;

    private OnDynamicLoopListener mOnDynamicLoopListener;
    /**
     * Bound to the main looper so the tip runnables run on the UI thread, where the views and
     * animators may be touched.
     */
    private Handler mMainHandler;
    /**
     * Posted 600 ms after showTip. It resets alpha to 0 so the fade-in starts from fully
     * transparent. It uses mTipShowAnimator, which showTip creates before posting.
     */
    private Runnable tipShowRunnable = new Runnable() {
        @Override
        public void run() {
            mTvTip.setAlpha(0);
            mTipShowAnimator.start();
        }
    };
    /**
     * Posted 1200 ms after the fade-in ends; it forces alpha to 1 before the 200 ms fade-out.
     */
    private Runnable tipHideRunnable = new Runnable() {
        @Override
        public void run() {
            mTvTip.setAlpha(1);
            mTipHideAnimator.start();
        }
    };

    public DynamicLoopView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicLoopView);
        mIsDynamicLoopState = array.getBoolean(R.styleable.DynamicLoopView_dynamic_loop_state, false);
        // init must run after the state is read, because initSwitchBtn picks the first switch
        // asset from it.
        init();
    }

    public DynamicLoopView(Context context) {
        this(context, null);
    }

    public DynamicLoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_loop, this);
        mLavTip = findViewById(R.id.lav_tip);
        mTvTip = findViewById(R.id.tv_tip_text);
        mLavSwitch = findViewById(R.id.lav_switch);
        initSwitchBtn();
        mIvRecording = findViewById(R.id.iv_recording);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lets callers check whether the switch animation is still playing; the null check covers a
     * call made before the view is found.
     */
    public boolean isSwitchAnimating() {
        if (mLavSwitch != null) {
            return mLavSwitch.isAnimating();
        }
        return false;
    }

    /**
     * Timeline for one call: the icon plays at once, and the text fades in 600 ms later over 200
     * ms. The text then holds for 1200 ms and fades out over 200 ms, after which both views go
     * GONE, about 2200 ms after the call.
     */
    public void showTip() {
        LogUtil.d(TAG, "showTip: ");
        mLavTip.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.VISIBLE);
        // Animators are built on the first call and reused by later calls.
        if (mTipShowAnimator == null) {
            mTipShowAnimator = ObjectAnimator.ofFloat(mTvTip, "alpha", 0, 1);
            mTipShowAnimator.setDuration(200);
            mTipShowAnimator.setRepeatCount(0);
        }
        if (mTipHideAnimator == null) {
            mTipHideAnimator = ObjectAnimator.ofFloat(mTvTip, "alpha", 1, 0);
            mTipHideAnimator.setDuration(200);
            mTipShowAnimator.setRepeatCount(0);
        }
        // The end of the fade-in schedules the fade-out, which chains the two fades.
        mTipShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMainHandler.postDelayed(tipHideRunnable, 1200);
            }
        });
        // Both views are hidden only when the fade-out ends, so isShowingDynamicLoopTip stays true
        // for the whole sequence.
        mTipHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mTvTip.setVisibility(View.GONE);
                mLavTip.setVisibility(View.GONE);
            }
        });
        mLavTip.playAnimation();
        mMainHandler.postDelayed(tipShowRunnable, 600);
    }

    /**
     * Stops the sequence at any point and hides both tip views at once instead of waiting for the
     * fade-out.
     */
    public void hideTip() {
        LogUtil.d(TAG, "hideTip: ");
        releaseTipAnimation();
        mTvTip.setVisibility(View.GONE);
        mLavTip.setVisibility(View.GONE);
    }

    /**
     * Based on the icon view, which is VISIBLE from showTip until the fade-out ends or hideTip
     * runs.
     */
    public boolean isShowingDynamicLoopTip() {
        return mLavTip.getVisibility() == View.VISIBLE;
    }

    /**
     * Removes the queued fade posts first, then cancels both fade animators and the icon
     * animation.
     */
    private void releaseTipAnimation() {
        LogUtil.d(TAG, "releaseTipAnimation: ");
        mMainHandler.removeCallbacks(tipShowRunnable);
        mMainHandler.removeCallbacks(tipHideRunnable);
        if (mTipShowAnimator != null) {
            mTipShowAnimator.cancel();
        }
        if (mTipHideAnimator != null) {
            mTipHideAnimator.cancel();
        }
        mLavTip.cancelAnimation();
    }

    /**
     * Each click saves a preference value, flips the state and plays the asset for the new state
     * from frame 0. The state changes at the click, before the animation ends.
     */
    private void initSwitchBtn() {
        // When the state starts on, close.json is loaded at its first frame; this is the same
        // asset the next click plays when it turns the state off. The reverse holds for open.json.
        if (mIsDynamicLoopState) {
            mLavSwitch.setAnimation("dynamic_loop/switch/close.json");
            mLavSwitch.setProgress(0f);
        } else {
            mLavSwitch.setAnimation("dynamic_loop/switch/open.json");
            mLavSwitch.setProgress(0f);
        }
        mLavSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedTool_Camera.saveIntValueByKey(getContext(), "dynamic_loop_tip_show_times", 19);
                if (mIsDynamicLoopState) {
                    mIsDynamicLoopState = false;
                    mLavSwitch.setAnimation("dynamic_loop/switch/close.json");
                    mLavSwitch.setProgress(0f);
                    mLavSwitch.playAnimation();
                } else {
                    mIsDynamicLoopState = true;
                    mLavSwitch.setAnimation("dynamic_loop/switch/open.json");
                    mLavSwitch.setProgress(0f);
                    mLavSwitch.playAnimation();
                }
                LogUtil.d(TAG, "onClick: mLavSwitch mIsDynamicLoopState: " + mIsDynamicLoopState);
            }
        });
        // Fires at the end of every switch animation, so the listener gets the state the click has
        // already set.
        mLavSwitch.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (mOnDynamicLoopListener != null) {
                    mOnDynamicLoopListener.onSwitchFinish(isDynamicLoopState());
                }
            }
        });
    }

    /**
     * The state set by an earlier click is kept; only the running animation and the button are
     * dropped.
     */
    public void hideSwitchBtn() {
        LogUtil.d(TAG, "hideSwitchBtn: ");
        releaseSwitchAnimation();
        mLavSwitch.setVisibility(View.GONE);
    }

    public void showSwitchBtn() {
        LogUtil.d(TAG, "showSwitchBtn: ");
        mLavSwitch.setVisibility(View.VISIBLE);
    }

    private void releaseSwitchAnimation() {
        LogUtil.d(TAG, "releaseSwitchAnimation: ");
        mLavSwitch.cancelAnimation();
    }

    public boolean isDynamicLoopState() {
        return mIsDynamicLoopState;
    }

    /**
     * Hides the switch first so it cannot be clicked while recording. Then it pulses the image
     * alpha 0 to 0.5 to 0 every 400 ms, until hideRecording or a release cancels it.
     */
    public void showRecording() {
        LogUtil.d(TAG, "showRecording: ");
        hideSwitchBtn();
        CameraOrientationUtils.setStickerRecordingView(mIvRecording);
        mIvRecording.setVisibility(View.VISIBLE);
        if (mRecordingAnimator == null) {
            mRecordingAnimator = ObjectAnimator.ofFloat(mIvRecording, "alpha", 0f, 0.5f, 0f);
            mRecordingAnimator.setDuration(400);
            mRecordingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        mRecordingAnimator.start();
    }

    /**
     * True only while the pulse animator runs, so it becomes false after hideRecording, GONE or
     * detach cancel it.
     */
    public boolean isShowRecording() {
        if (mRecordingAnimator != null) {
            return mRecordingAnimator.isRunning();
        }
        return false;
    }

    /**
     * The switch hidden by showRecording stays GONE until showSwitchBtn is called.
     */
    public void hideRecording() {
        LogUtil.d(TAG, "hideRecording: ");
        mIvRecording.setVisibility(View.GONE);
        if (mRecordingAnimator != null) {
            mRecordingAnimator.cancel();
        }
    }

    private void releaseRecordingAnimation() {
        LogUtil.d(TAG, "releaseRecordingAnimation: ");
        if (mRecordingAnimator != null) {
            mRecordingAnimator.cancel();
        }
    }

    public void setOnDynamicLoopListener(OnDynamicLoopListener onDynamicLoopListener) {
        mOnDynamicLoopListener = onDynamicLoopListener;
    }

    /**
     * Only GONE releases the animations, so INVISIBLE leaves them running. Child views keep their
     * own visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            releaseTipAnimation();
            releaseRecordingAnimation();
            releaseSwitchAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseTipAnimation();
        releaseRecordingAnimation();
        releaseSwitchAnimation();
    }

    /**
     * onSwitchFinish receives the state after the toggle, true when dynamic loop is on.
     */
    public interface OnDynamicLoopListener {
        void onSwitchFinish(boolean isDynamicLoopOpen);
    }
}
