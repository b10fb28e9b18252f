/*
 * Inflates a layout with one Lottie tip animation, starts the animation as soon as the view is
 * built, and ties it to visibility: GONE cancels it, while any other visibility plays it if it is
 * not already running.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;

/**
 * Note: 切换前置到后置提示
 */

public class SwitchBackCameraTipView extends FrameLayout {
    private LottieAnimationView switchCameraAnimV;

    public SwitchBackCameraTipView(Context context) {
        super(context);
        init();
    }

    public SwitchBackCameraTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchBackCameraTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SwitchBackCameraTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE counts as shown here, so the animation keeps running while the view is
        // invisible; only GONE stops it.
        if (visibility == GONE) {
            if (switchCameraAnimV.isAnimating()) {
                switchCameraAnimV.cancelAnimation();
            }
        } else {
            // Checking isAnimating first keeps repeated non-GONE calls from calling playAnimation
            // on an animation that is already running.
            if (!switchCameraAnimV.isAnimating()) {
                switchCameraAnimV.playAnimation();
            }
        }
        super.setVisibility(visibility);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_switch_camera, this);
        switchCameraAnimV = ((LottieAnimationView) findViewById(R.id.lav_tip));
        if (!switchCameraAnimV.isAnimating()) {
            switchCameraAnimV.playAnimation();
        }
    }
}
