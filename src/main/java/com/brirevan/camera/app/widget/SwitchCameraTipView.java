/*
 * A gesture tip view that plays a Lottie hint and turns each finished touch into one of four
 * listener callbacks. onTouchEvent stores the down position. On the up event it compares the total
 * movement with a threshold of twice the scaled touch slop and reports a vertical swipe, a
 * horizontal swipe or a tap. The hint text's own click listener reports onClickHint. Visibility
 * drives the animation: GONE cancels it, and any other value plays it if it is idle.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.utils.ui.MotionEventUtils;

/**
 * 手势提示view
 */

public class SwitchCameraTipView extends FrameLayout {

    private LottieAnimationView switchCameraAnimV;

    private TextView mTvHint;

    // view 滑动监听
    private ITouchEventListener mTouchEventListener;

    private float mTouchY;
    private float mTouchX;
    private int mSlideThreshold;

    public SwitchCameraTipView(Context context) {
        super(context);
        init(context);
    }

    public SwitchCameraTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchCameraTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == GONE) {
            if (switchCameraAnimV.isAnimating()) {
                switchCameraAnimV.cancelAnimation();
            }
        } else {
            if (!switchCameraAnimV.isAnimating()) {
                switchCameraAnimV.playAnimation();
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is compared without masking, so pointer events from a second finger match
        // no case; a cancelled gesture also matches no case and fires no callback.
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchY = MotionEventUtils.getY(event);
            mTouchX = MotionEventUtils.getX(event);
            break;
        case MotionEvent.ACTION_MOVE:
            // 不管
            break;
        case MotionEvent.ACTION_UP:
            float differY = MotionEventUtils.getY(event) - mTouchY;
            float differX = MotionEventUtils.getX(event) - mTouchX;
            // Vertical movement is checked first, so a diagonal swipe counts as vertical: with a
            // threshold of 16, a dx of 20 and a dy of 18 give onStartScroll even though dx is
            // larger.
            if (Math.abs(differY) > mSlideThreshold) {
                if (mTouchEventListener != null) {
                    mTouchEventListener.onStartScroll();
                }
            } else if (Math.abs(differX) > mSlideThreshold) {
                if (mTouchEventListener != null) {
                    mTouchEventListener.onStartScrollX();
                }
            } else {
                if (mTouchEventListener != null) {
                    mTouchEventListener.onClickView();
                }
            }
            break;
        }
        // Returning true for the down event is what makes the matching up event arrive here.
        return true;
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.switch_camera_tip_layout, this);
        mSlideThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 2;

        switchCameraAnimV = ((LottieAnimationView) findViewById(R.id.tip_lav));
        mTvHint = ((TextView) findViewById(R.id.switch_to_front_camera));
        // Touches that start on the hint are taken by this clickable child, so they produce
        // onClickHint rather than the swipe and tap callbacks.
        mTvHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchEventListener != null) {
                    mTouchEventListener.onClickHint();
                }
            }
        });
    }

    public void setTouchEventListener(ITouchEventListener touchEventListener) {
        mTouchEventListener = touchEventListener;
    }

    public interface ITouchEventListener {
        void onStartScroll();
        void onStartScrollX();
        void onClickView();
        void onClickHint();
    }
}
