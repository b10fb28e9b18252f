/*
 * Shows a focus animation centred on a tap point. Callers store the centre with setPosition and
 * the orientation with updateOrientation. showFocus then cancels any running play, moves the
 * Lottie view by margins computed from those values, and plays it from the start. The Lottie start
 * callback makes this view visible and forwards start and end to the optional AnimatorListener,
 * while cancelFocus hides the view.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

/************************************************************************
 * 显示聚焦区域的View
 ************************************************************************/
public class FocusIndicatorView extends FrameLayout {
    private static final String TAG = "FocusIndicatorView";

    private LottieAnimationView mAnimationView;

    /**
     * adjustIndicatorPosition handles only 0, 1 and 2; the field starts at 0.
     */
    private int mOrientation;
    /**
     * Stored by setPosition and read only when showFocus runs.
     */
    private int centerX;
    private int centerY;
    /**
     * Indicator size in pixels from dimension resources, used to offset the margins so the
     * animation is centred on the point.
     */
    private int height;
    private int width;
    private AnimatorListener mAnimatorListener;

    /**
     * Passed to setProgress so each play rewinds to the first frame.
     */
    private static final int ANIM_PROCESS_INIT = 0;

    public interface AnimatorListener {
        void onAnimStart();
        void onAnimEnd();
    }

    public FocusIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_focus_indicator, this, true);
        mAnimationView = findViewById(R.id.anim_focus_area);
        mAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimStart();
                }
                // cancelFocus leaves the view GONE before each play, so this start callback is
                // what shows it again.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimEnd();
                }
            }
        });
        width = getContext().getResources().getDimensionPixelOffset(R.dimen.focus_indicator_width);
        height = getContext().getResources().getDimensionPixelOffset(R.dimen.focus_indicator_height);
    }

    public FocusIndicatorView(Context context) {
        this(context, null);
    }

    public FocusIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** 设置聚焦中心坐标 */
    public void setPosition(int centerX, int centerY) {
        LogUtil.d(TAG, "setPosition---->() centerX : " + centerX + ",centerY : " + centerY);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Hides the view even when nothing is animating.
     */
    public void cancelFocus() {
        if (mAnimationView.isAnimating()) {
            mAnimationView.cancelAnimation();
        }
        setVisibility(GONE);
    }

    // 播放聚焦动画
    public void showFocus() {
        cancelFocus();
        adjustIndicatorPosition();
        playAnim();
    }

    private void playAnim() {
        mAnimationView.setProgress(ANIM_PROCESS_INIT);
        mAnimationView.playAnimation();
    }

    public boolean isPlaying() {
        return mAnimationView.isAnimating();
    }

    /**
     * Margins place the Lottie view's top-left corner. Orientation 0 with centre (500, 300), width
     * 100 and height 80 gives left 450 and top 260. Orientation 1 with centre (100, 200) gives
     * left 200 - 40 + 20 = 180 and top 320 - 100 - 50 = 170. Any other orientation keeps the
     * previous margins.
     */
    private void adjustIndicatorPosition() {
        LayoutParams layoutParams = (LayoutParams) mAnimationView.getLayoutParams();
        switch (mOrientation) {
            case 0: {
                layoutParams.setMargins(centerX - width / 2, centerY - height / 2, 0, 0);
            }
            break;
            case 1: {
                layoutParams.setMargins(centerY - height / 2 + 20,
                        320 - centerX - width / 2, 0, 0);
            }
            break;
            case 2: {
                layoutParams.setMargins(320 - centerY - height / 2 + 20,
                        centerX - width / 2 - 20, 0, 0);
            }
            break;
            default:
                LogUtil.d(TAG, "unknown orientation");
        }
        mAnimationView.setLayoutParams(layoutParams);
    }

    public void setAnimatorListener(AnimatorListener listener) {
        this.mAnimatorListener = listener;
    }

    /**
     * Takes effect at the next showFocus; a running animation is not moved.
     */
    public void updateOrientation(int orientation) {
        this.mOrientation = orientation;
    }
}
