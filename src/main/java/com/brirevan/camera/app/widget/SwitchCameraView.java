/*
 * Plays a two-phase camera-switch animation: a blurred snapshot is flipped about its X axis, then
 * a second image fades in, and when the fade ends both views are hidden and reset.
 * showSwitchCameraAnim builds and starts a new flip animator on each call. The flip's end listener
 * starts the single fade animator created once in the constructor. The fade's end listener clears
 * the views, calls the registered ISwitchCameraAnimListener and records the switch time. The
 * hasRotate flag is shared by the flip's start and update listeners so the picture is swapped once
 * per flip.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.FastBlur;

/**
 * <p>相机切换相机动画</p>
 */
public class SwitchCameraView extends FrameLayout {

    private static final String TAG = "SwitchCameraView";
    private static final boolean DBG = true;
    /**
     * Set once the flip passes 90 degrees and the picture has been swapped; reset in the flip's
     * onAnimationStart so each flip swaps only once.
     */
    private boolean hasRotate = false;

    private ObjectAnimator mSwitchCameraAnimator;
    /**
     * Created once by initAlphaAnim and reused for every switch; it is started only from the flip
     * animator's onAnimationEnd.
     */
    private ObjectAnimator mAlphaAnimator;

    /**
     * 切换相机动画view
     */
    private ImageView mIvBlur;
    /**
     * 转圈动画view
     */
    private ImageView mIvAnim;

    private ISwitchCameraAnimListener mSwitchCameraAnimListener;


    public interface ISwitchCameraAnimListener {
        void onAnimEnd();
    }

    public SwitchCameraView(Context context) {
        this(context, null);
    }

    public SwitchCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_switch_camera, this, true);
        mIvBlur = (ImageView) findViewById(R.id.iv_switch_camera_view_blur);
        mIvAnim = (ImageView) findViewById(R.id.iv_switch_camera_view_anim);
        // The fade animator must exist before showSwitchCameraAnim runs, because the flip's end
        // listener starts it without a null check.
        initAlphaAnim();
    }

    public void showSwitchCameraAnim(final boolean isFrontCamera, final Bitmap originBitmap, int rotation) {
        // A rotation of 0 gives the blur view a 320 by 360 layout and no rotation; any other value
        // gives a square 360 by 360 layout turned 270 degrees.
        if (rotation == 0) {
            ViewGroup.LayoutParams onlyForReturnLayoutParams = mIvBlur.getLayoutParams();
            onlyForReturnLayoutParams.height = 360;
            onlyForReturnLayoutParams.width = 320;
            mIvBlur.setLayoutParams(onlyForReturnLayoutParams);
            mIvBlur.setRotation(0);
        } else {
            ViewGroup.LayoutParams onlyForReturnLayoutParams = mIvBlur.getLayoutParams();
            onlyForReturnLayoutParams.height = 360;
            onlyForReturnLayoutParams.width = 360;
            mIvBlur.setLayoutParams(onlyForReturnLayoutParams);
            mIvBlur.setRotation(270);
        }

        // With a null bitmap the view keeps whatever image it already held.
        if (originBitmap != null) {
            mIvBlur.setImageBitmap(FastBlur.getBlurBitmap(getContext(), originBitmap, 40, true));
        }
        // When isFrontCamera is true the flip runs from the current rotationX to 180, otherwise to
        // -180, so the turn direction depends on the flag.
        if (isFrontCamera) {
            mSwitchCameraAnimator = ObjectAnimator.ofFloat(mIvBlur, "rotationX",
                    mIvBlur.getRotationX(), 180f);
        } else {
            mSwitchCameraAnimator = ObjectAnimator.ofFloat(mIvBlur, "rotationX",
                    mIvBlur.getRotationX(), -180f);
        }
        // 根据目前模糊图片的角度，确定还要切换多久角度
        long duration = (long) ((1 - Math.abs(mIvBlur.getRotationX() / 180f)) * 400f);
        // Worked numbers: from rotationX 0 the flip takes (1 - 0) * 400 = 400 ms; from a rotationX
        // of 90 it takes (1 - 0.5) * 400 = 200 ms.
        mSwitchCameraAnimator.setDuration(duration);
        mSwitchCameraAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.i(TAG, "mSwitchCameraAnimator#onAnimationStart.");
                hasRotate = false;
                mIvBlur.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "mSwitchCameraAnimator#onAnimationEnd.");
                // The fade starts here, so it follows the flip instead of running alongside it.
                mAlphaAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        mSwitchCameraAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (float) animation.getAnimatedValue();
                // Past 90 degrees the view is seen from behind, so the bitmap is replaced once by
                // CameraUtils.mirrorAndRotate with 180 degrees; for example, an animated value of
                // -95 passes the test while hasRotate is still false.
                if (Math.abs(rotation) > 90 && !hasRotate) {
                    LogUtil.d(TAG, "onAnimationUpdate: rotateBitmap.");
                    hasRotate = true;
                    if (DBG) {
                        if (mIvBlur.getDrawable() != null) {
                            // The cast relies on setImageBitmap having wrapped the picture in a
                            // BitmapDrawable.
                            mIvBlur.setImageBitmap(CameraUtils.mirrorAndRotate(180f,
                                    ((BitmapDrawable) mIvBlur.getDrawable()).getBitmap()));
                        } else {
                            LogUtil.w(TAG, "mIvBlur.getDrawable is null.");
                        }
                    }
                }
            }
        });
        mSwitchCameraAnimator.start();
    }

    private void initAlphaAnim() {
        // Fades the second image from transparent to opaque over 500 ms.
        mAlphaAnimator = ObjectAnimator.ofFloat(mIvAnim, "alpha", 0f, 1f);
        mAlphaAnimator.setDuration(500);
        mAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.d(TAG, "mAlphaAnimator#onAnimationStart.");
                mIvAnim.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "mAlphaAnimator#onAnimationEnd.");
                // Resetting rotationX to 0 means the next switch starts from 0 and gets the full
                // 400 ms flip; mIvAnim's alpha goes back to 1 while it is hidden.
                mIvBlur.setVisibility(GONE);
                mIvBlur.setRotationX(0f);
                mIvAnim.setAlpha(1f);
                mIvAnim.setVisibility(GONE);
                if (mSwitchCameraAnimListener != null) {
                    mSwitchCameraAnimListener.onAnimEnd();
                }
                // Records the time at which the whole switch ended, after the listener has been
                // notified.
                BehaviorEvent.cameraSwitchTime(getContext(), System.currentTimeMillis());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * 判断是否正在执行切换相机动画
     *
     * @return 是否正在执行切换相机动画
     */
    public boolean isRunning() {
        // True while either the flip or the fade is running, and false before the first switch.
        return (mSwitchCameraAnimator != null && mSwitchCameraAnimator.isRunning())
                || (mAlphaAnimator != null && mAlphaAnimator.isRunning());
    }

    public void setSwitchCameraAnimListener(ISwitchCameraAnimListener switchCameraAnimListener) {
        mSwitchCameraAnimListener = switchCameraAnimListener;
    }
}
