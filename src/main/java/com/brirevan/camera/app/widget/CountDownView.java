/*
 * Draws a single white number over its children that counts down 3, 2, 1 during a 1050 ms linear
 * animation, and hides itself when the animation ends or is cancelled. startCountDown builds one
 * ValueAnimator on first use and reuses it afterwards. The animator's update listener turns the
 * remaining time into the digit and redraws only when that digit changes. Its lifecycle listener
 * toggles visibility and forwards start, end and cancel to the single registered AnimatorListener,
 * and detaching from the window cancels a running countdown.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.brirevan.camera.app.R;

public class CountDownView extends FrameLayout{
    private static final int ANIM_DURATION      = 1050;
    /**
     * Each digit lasts 350 ms, so ANIM_DURATION covers exactly three digits.
     */
    private static final int ANIM_ITEM_DURATION = 350;
    //属性动画
    private ValueAnimator    mValueAnimator;
    //动画监听器
    private AnimatorListener mAnimatorListener;
    //画笔
    private Paint            mPaint;
    /**
     * Digit currently drawn; it is 0 until the first animation frame updates it.
     */
    private int              mAnimatorValue;
    private int              mTextPaddingStart;
    private int              mTextStartY;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam();
    }

    private void initParam() {
        mTextPaddingStart = getResources().getDimensionPixelSize(R.dimen.count_down_view_font_padding_start);
        mTextStartY = getResources().getDimensionPixelSize(R.dimen.count_down_view_font_start_Y );
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.count_down_view_font_size));
        // A FrameLayout skips its own draw pass by default, so clearing this flag is what lets the
        // overridden draw() run and paint the number.
        setWillNotDraw(false);
    }

    private void initAnim() {
        // The animator is built once and later calls reuse it with its listeners, until
        // cancelAnimationAndRemoveAllListener discards it.
        if(mValueAnimator != null) {
            return;
        }
        //属性动画监听器
        AnimatorUpdateListener animatorUpdateListener = new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //剩余时间除以每个数字的时长并向上取整，得到当前显示的数字
                int value = (int) Math.ceil((float) animation.getAnimatedValue() / ANIM_ITEM_DURATION);
                // For example, 1000 ms left gives ceil(2.86) = 3, 700 gives 2, 350 gives 1 and the
                // final value 0 gives 0; skipping an unchanged digit avoids a redraw on every
                // frame.
                if(mAnimatorValue == value) {
                    return;
                }
                mAnimatorValue = value;
                invalidate();
            }
        };

        // The values run from 1050 down to 0, so each animated value is the remaining time in
        // milliseconds, falling at constant speed.
        mValueAnimator = new ValueAnimator()
                .setDuration(ANIM_DURATION);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        //设置动画取值范围
        mValueAnimator.setFloatValues(ANIM_DURATION, 0);
        //添加监听器
        mValueAnimator.addUpdateListener(animatorUpdateListener);
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so the view is hidden on both paths
                // and the external listener receives cancel followed by end.
                setVisibility(GONE);
                if(mAnimatorListener != null) {
                    mAnimatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                if(mAnimatorListener != null) {
                    mAnimatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(GONE);
                if(mAnimatorListener != null) {
                    mAnimatorListener.onAnimationCancel(animation);
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // The number is drawn after super.draw so it sits above the background and children, and
        // save/restore keeps any canvas state change from leaking out.
        canvas.save();
        super.draw(canvas);
        onClipNum(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here hides the view and notifies the listener, instead of leaving the
        // animator running after the view has left the window.
        if(mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }

    /**
     * 绘制当前数字
     */
    private void onClipNum(Canvas canvas) {
        canvas.drawText(String.valueOf(mAnimatorValue), mTextPaddingStart, mTextStartY, mPaint);
    }

    /**
     * 开始倒计时动画
     */
    public void startCountDown() {
        initAnim();
        mValueAnimator.start();
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        if(mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    public void cancelAnimationAndRemoveAllListener() {
        if(mValueAnimator != null) {
            // Listeners are removed before cancel, so no visibility change and no external
            // callback runs; the view keeps its current visibility, and the next startCountDown
            // builds a fresh animator.
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    /**
     * 动画是否在执行
     */
    public boolean isAnimating() {
        if(mValueAnimator == null) {
            return false;
        }
        return mValueAnimator.isRunning();
    }

    public void addListener(AnimatorListener animatorListener) {
        // Only one listener is kept, so a new call replaces the previous one.
        this.mAnimatorListener = animatorListener;
    }

    public interface AnimatorListener{
        void onAnimationEnd(Animator animation);

        void onAnimationStart(Animator animation);

        void onAnimationCancel(Animator animation);
    }
}
