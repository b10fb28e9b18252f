/*
 * Shows a focus indicator, inflated from a layout, with a center image and a rotatable outer
 * image. Making the view visible starts an endless alpha pulse on the center image. Any other
 * visibility cancels the pulse and clears the outer rotation, and detaching from the window also
 * cancels the pulse. Callers turn the outer image with updateRotateAngle, move the whole view
 * horizontally with updateFocusLocation, and clear both with reset.
 */
package com.brirevan.camera.app.widget.panorama.recoding;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.camera.app.R;

/**
 * 对焦视图:中心图标闪烁动画,外圈图标可旋转
 */

public class FocusView extends FrameLayout {
    private static final String TAG = FocusView.class.getSimpleName();

    private ImageView mIvCenter;
    private ImageView mIvRotate;
    private ObjectAnimator mFocusObjectAnimator;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_focus, this, true);
        mIvCenter = (ImageView) findViewById(R.id.iv_focus_center);
        mIvRotate = (ImageView) findViewById(R.id.iv_focus_rotate);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startFocusCenterAnim();
        } else {
            stopFocusCenterAnim();
            resetRotateAngle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFocusCenterAnim();
    }

    private void initFocusObjectAnimator() {
        // Alpha goes 0.6 to 0 and back to 0.6 in 800 ms at a linear rate, so each cycle fades out
        // and back in; with infinite repeats it runs until cancelled.
        mFocusObjectAnimator = ObjectAnimator.ofFloat(mIvCenter, "alpha", .6f, 0f, .6f);
        mFocusObjectAnimator.setDuration(800);
        mFocusObjectAnimator.setInterpolator(new LinearInterpolator());
        mFocusObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void startFocusCenterAnim() {
        // The animator is built on the first show and reused on later shows.
        if (mFocusObjectAnimator == null) {
            initFocusObjectAnimator();
        }
        mFocusObjectAnimator.start();
    }

    private void stopFocusCenterAnim() {
        if (mFocusObjectAnimator != null && mFocusObjectAnimator.isRunning()) {
            mFocusObjectAnimator.cancel();
        }
    }


    public void updateRotateAngle(int degrees) {
        // The angle is negated, so 90 degrees sets a rotation of -90 and turns the image the other
        // way.
        mIvRotate.setRotation(-degrees);
    }

    public void resetRotateAngle() {
        mIvRotate.setRotation( 0);
    }

    public void updateFocusLocation(int x) {
        setTranslationX(x);
    }

    public void reset() {
        resetRotateAngle();
        setTranslationX(0);
    }
}
