package com.brirevan.camera.app.module.takephoto.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 拍照保存的揭露动画：内容裁剪为一个从铺满缩到小圆点的圆，savePhotoAnim 再让圆点按屏幕方向飞向相册角并淡出。
 */
public class RevealAnimationLayout extends FrameLayout {

    private static final long REVEAL_DURATION = 240;
    private static final long MOVE_DURATION = 360;
    private static final long FADE_DURATION = 120;
    private static final float DOT_RADIUS = 12f;
    private static final float MOVE_X = 127f;
    private static final float MOVE_Y = 148f;

    private final Path mClipPath = new Path();
    /**
     * A negative radius means no clipping; draw checks for it.
     */
    private float mRadius = -1;
    private int mOrientation;
    private ValueAnimator mRevealAnimator;
    private AnimatorSet mSaveAnimatorSet;
    private OnAnimationListener mOnAnimationListener;

    public RevealAnimationLayout(Context context) {
        this(context, null);
    }

    public RevealAnimationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this a ViewGroup with no background can skip draw(), and the clipping override
        // would never run.
        setWillNotDraw(false);
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        mOnAnimationListener = listener;
    }

    /**
     * 屏幕方向（0/90/180/270），决定保存动画圆点飞去的方向
     */
    public void updateAnimOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * 圆形裁剪从铺满缩小到圆点
     */
    public void startAnimal() {
        // The finished reveal leaves the radius at DOT_RADIUS, so the content stays clipped to a
        // dot until resetState.
        cancelAnimators();
        mRevealAnimator = createRevealAnimator();
        mRevealAnimator.start();
    }

    /**
     * 缩成圆点后按方向移动并淡出，结束后复位
     */
    public void savePhotoAnim() {
        cancelAnimators();
        // Must follow cancelAnimators: cancelling an earlier save set runs its end listener, which
        // hides the view.
        setVisibility(VISIBLE);
        mRevealAnimator = createRevealAnimator();
        float[] move = getMoveOffset();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(this, TRANSLATION_X, 0, move[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(this, TRANSLATION_Y, 0, move[1]);
        // X eases out while Y eases in, so the dot travels along a curve, not a straight line.
        moveX.setInterpolator(new EaseCubicInterpolator(0, 0, 0.58f, 1));
        moveY.setInterpolator(new EaseCubicInterpolator(0.42f, 0, 1, 1));
        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(moveX, moveY);
        moveSet.setDuration(MOVE_DURATION);
        // Movement begins only once the shrink has finished at 240 ms.
        moveSet.setStartDelay(REVEAL_DURATION);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, ALPHA, 1, 0);
        alpha.setDuration(FADE_DURATION);
        // 240 + 360 - 120 = 480 ms, so the fade ends at 600 ms together with the movement.
        alpha.setStartDelay(REVEAL_DURATION + MOVE_DURATION - FADE_DURATION);
        mSaveAnimatorSet = new AnimatorSet();
        mSaveAnimatorSet.playTogether(mRevealAnimator, moveSet, alpha);
        mSaveAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mOnAnimationListener != null) {
                    mOnAnimationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the set is cancelled, so a cancel restores translation and alpha,
                // hides the view and still notifies the listener.
                mSaveAnimatorSet = null;
                setTranslationX(0);
                setTranslationY(0);
                setAlpha(1f);
                resetState();
                setVisibility(GONE);
                if (mOnAnimationListener != null) {
                    mOnAnimationListener.onAnimationEnd();
                }
            }
        });
        mSaveAnimatorSet.start();
    }

    public boolean isAnimating() {
        return (mSaveAnimatorSet != null && mSaveAnimatorSet.isRunning())
                || (mRevealAnimator != null && mRevealAnimator.isRunning());
    }

    /**
     * 取消动画，恢复为不裁剪
     */
    public void resetState() {
        cancelAnimators();
        mRadius = -1;
        invalidate();
    }

    private void cancelAnimators() {
        if (mRevealAnimator != null) {
            mRevealAnimator.cancel();
            mRevealAnimator = null;
        }
        if (mSaveAnimatorSet != null) {
            // The field is cleared before cancel because cancel triggers the end listener, which
            // calls resetState and cancelAnimators again; the cleared field stops the same set
            // being cancelled twice.
            AnimatorSet set = mSaveAnimatorSet;
            mSaveAnimatorSet = null;
            set.cancel();
        }
    }

    private ValueAnimator createRevealAnimator() {
        // Half the diagonal is the smallest circle from the centre that covers all four corners;
        // e.g. 1080x1920 gives about 1101.5.
        float fullRadius = (float) Math.hypot(getWidth(), getHeight()) / 2;
        // Before layout the size is 0, so the max keeps the start radius from falling below the
        // dot radius.
        ValueAnimator animator = ValueAnimator.ofFloat(Math.max(fullRadius, DOT_RADIUS), DOT_RADIUS);
        animator.setDuration(REVEAL_DURATION);
        animator.setInterpolator(new EaseCubicInterpolator(0.42f, 0, 0.58f, 1));
        animator.addUpdateListener(animation -> {
            mRadius = (float) animation.getAnimatedValue();
            invalidate();
        });
        return animator;
    }

    /**
     * 相册入口在竖屏左下角，屏幕转动后随之转到另一角
     */
    private float[] getMoveOffset() {
        // Normalises negative and large angles, e.g. -90 becomes 270; angles not a multiple of 90
        // fall to the default.
        switch ((mOrientation % 360 + 360) % 360) {
            case 90:
                // Offsets are raw pixels applied as translation, not scaled by screen density.
                return new float[]{MOVE_X, MOVE_Y};
            case 180:
                return new float[]{MOVE_X, -MOVE_Y};
            case 270:
                return new float[]{-MOVE_X, -MOVE_Y};
            default:
                // 0 degrees: move left and down toward the portrait bottom-left album corner.
                return new float[]{-MOVE_X, MOVE_Y};
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRadius < 0) {
            super.draw(canvas);
            return;
        }
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, mRadius, Path.Direction.CW);
        // Save and restore keep the clip from applying to anything drawn after this view.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    public interface OnAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
