/*
 * Turns raw touch callbacks from CustomTouchView into at most one scroll notification per gesture.
 * A press clears a latch. The first move after it is classified by its angle and forwarded as a
 * horizontal or vertical scroll, and later moves are dropped until the next press or reset.
 * Presses and short clicks pass straight through to the wrapped listener.
 */
package com.brirevan.camera.app.module.integrate.main.widget;

import android.view.MotionEvent;

public class SimpleCameraTouchViewListener implements CustomTouchView.ICameraTouchViewListener {

    private static final int RIGHT_ANGLE = 90;
    private static final int HORIZONTAL_ANGLE = 45;

    /**
     * Latch set once a move has been forwarded; only onActionDown and resetMembers clear it.
     */
    private boolean isNotifyScroll;
    private ICameraTouchViewListener mCameraTouchViewListener;

    public SimpleCameraTouchViewListener(ICameraTouchViewListener cameraTouchViewListener) {
        mCameraTouchViewListener = cameraTouchViewListener;
    }

    @Override
    public void resetMembers() {
        isNotifyScroll = false;
    }

    @Override
    public void onActionDown() {
        mCameraTouchViewListener.onActionDown();
        isNotifyScroll = false;
    }

    @Override
    public void onShortClick(MotionEvent e) {
        mCameraTouchViewListener.onShortClick(e);
    }

    @Override
    public void onActionMove(int touchCount, float distanceX, float distanceY) {
        if(isNotifyScroll){
            return;
        }
        // Angles up to and including 45 count as horizontal: distanceX 4 and distanceY 3 give 37
        // (horizontal), 3 and 4 give 53 (vertical), and equal magnitudes give 45 (horizontal).
        if(calculateAngle(distanceX,distanceY) <= HORIZONTAL_ANGLE){
            mCameraTouchViewListener.onScrollHorizontally(distanceX);
        } else {
            mCameraTouchViewListener.onScrollVertically(distanceY);
        }
        isNotifyScroll = true;
    }

    private long calculateAngle(float distanceX,float distanceY){
        // Checked first so the division below never sees a zero hypotenuse, because x is then
        // non-zero; a purely vertical move, or none at all, counts as 90.
        if(distanceX == 0){
            return RIGHT_ANGLE;
        }

        float x = Math.abs(distanceX), y = Math.abs(distanceY);
        return Math.round((Math.asin(y /  Math.sqrt(x*x+y*y))/Math.PI * 180));
    }

    public interface ICameraTouchViewListener {

        void onActionDown();

        void onShortClick(MotionEvent e);

        void onScrollHorizontally(float distanceX);

        void onScrollVertically(float distanceY);

    }
}
