/*
 * A frame that fills its parent, aligned to the end, and holds a GestureView together with that
 * view's tip layout, passing start and stop calls through to it. Hiding or detaching the frame
 * stops the tip animation, but showing it again does not restart it, so callers must call
 * startAnimation.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * <p> 滑动提示，比如录像拍照提示等
 *
 */

public class SlideTipLayout extends FrameLayout {

    private GestureView mGestureView;
    
    public SlideTipLayout(Context context) {
        this(context, null);
    }
    
    public SlideTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SlideTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        setLayoutParams(params);
        
        mGestureView = new GestureView(getContext());
        mGestureView.setGestureGravity(Gravity.RIGHT);
        addView(mGestureView.getTipLayout());
        // The tip layout is added first, so the GestureView is drawn on top of it.
        addView(mGestureView);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if ((visibility == GONE || visibility == INVISIBLE)) {
            stopAnimation();
        }
    }
    
    public void startAnimation() {
        mGestureView.startTipAnimation();
    }
    
    public void stopAnimation() {
        mGestureView.stopTipAnimation();
    }

}
