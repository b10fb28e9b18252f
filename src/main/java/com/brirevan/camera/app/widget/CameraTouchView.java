package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 相机预览上的触摸层：单击拍照，左右滑动切换摄像头，双指缩放变焦
 * 滑动超过宽度的四分之一时在移动中回调 onActionMove，较短的滑动在抬起时回调 onActionUpAfterMove
 */
public class CameraTouchView extends View {

    /**
     * 双指距离变化超过该比例算一次放大或缩小
     */
    private static final float ZOOM_STEP_RATIO = 0.1f;

    private final int mTouchSlop;
    private OnCameraTouchViewListener mListener;

    private float mDownX;
    private float mDownY;
    private boolean mIsMoved;
    private boolean mIsZoomed;
    private float mLastSpacing;

    public CameraTouchView(Context context) {
        this(context, null);
    }

    public CameraTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal movement within this slop still counts as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCameraTouchViewListener(OnCameraTouchViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Each new gesture starts with both flags cleared, so a zoom or swipe does not
                // carry over.
                mIsMoved = false;
                mIsZoomed = false;
                mListener.onActionDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing is only recorded when the second finger lands; a third finger does not
                // change the baseline.
                if (event.getPointerCount() == 2) {
                    mLastSpacing = spacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    // With a baseline of 200 px, a change of more than 20 px fires one zoom step
                    // and resets the baseline, so a long pinch fires several steps. A spacing of 0
                    // is skipped.
                    if (mLastSpacing > 0 && Math.abs(spacing - mLastSpacing) > mLastSpacing * ZOOM_STEP_RATIO) {
                        mIsZoomed = true;
                        mListener.onZoomCamera(spacing > mLastSpacing);
                        mLastSpacing = spacing;
                    }
                } else if (!mIsZoomed) {
                    float dx = event.getX() - mDownX;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                        // This is set before the quarter-width check, so a shorter swipe is still
                        // reported on ACTION_UP.
                        mIsMoved = true;
                        if (getWidth() > 0 && Math.abs(dx) > getWidth() / 4f) {
                            // This fires on every move event past the threshold, not once. For
                            // example, width 400 and dx -120 give -0.3.
                            mListener.onActionMove(dx / getWidth());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Zoom takes priority over a swipe, and a swipe over a tap.
                if (mIsZoomed) {
                    mListener.onActionUpAfterZoom();
                } else if (mIsMoved) {
                    mListener.onActionUpAfterMove(event.getX() < mDownX);
                } else {
                    mListener.onShortClick(event);
                }
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN is needed to receive the rest of the gesture.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Only pointers 0 and 1 are measured, even when more fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public interface OnCameraTouchViewListener {
        void onActionDown();

        /**
         * @param xUnit 横向移动距离占宽度的比例，向左为负
         */
        void onActionMove(float xUnit);

        /**
         * @param isForward 向左滑动为 true
         */
        void onActionUpAfterMove(boolean isForward);

        void onActionUpAfterZoom();

        void onShortClick(MotionEvent event);

        void onZoomCamera(boolean isZoomIn);
    }
}
