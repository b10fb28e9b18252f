package com.brirevan.camera.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：底圈加从顶部顺时针走的进度弧，进度 0 到 100
 */
public class CircleProgressBar extends View {

    private static final float MAX_PROGRESS = 100f;
    private static final long ANIMATION_DURATION = 300L;

    private final Paint mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mProgress;
    private ValueAnimator mAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4 dp stroke is converted to pixels for this screen density.
        float width = 4 * getResources().getDisplayMetrics().density;
        mBottomPaint.setStyle(Paint.Style.STROKE);
        mBottomPaint.setStrokeWidth(width);
        mBottomPaint.setColor(Color.parseColor("#33FFFFFF"));
        mTopPaint.setStyle(Paint.Style.STROKE);
        mTopPaint.setStrokeWidth(width);
        mTopPaint.setStrokeCap(Paint.Cap.ROUND);
        mTopPaint.setColor(Color.parseColor("#FF4FC3F7"));
    }

    public void setProgress(float progress) {
        // A running animation would overwrite the value set here, so it is cancelled first.
        cancelAnimation();
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    /**
     * 从当前进度用动画走到目标进度
     */
    public void setProgressWithAnim(float progress) {
        // Cancelling leaves mProgress at its last animated value, so the new animation continues
        // from there without a jump.
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mProgress, Math.max(0, Math.min(MAX_PROGRESS, progress)));
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public float getProgress() {
        return mProgress;
    }

    public float getMaxProgress() {
        return MAX_PROGRESS;
    }

    public long getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc rectangle is inset by half the stroke, so the stroke is not clipped at the view
        // edges. A non-square view draws an oval.
        float inset = mBottomPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, 0, 360, false, mBottomPaint);
        // The arc starts at -90, which is the top. For example, progress 25 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(mRect, -90, 360 * mProgress / MAX_PROGRESS, false, mTopPaint);
    }
}
