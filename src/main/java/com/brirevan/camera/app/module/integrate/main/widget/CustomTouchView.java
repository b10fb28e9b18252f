package com.brirevan.camera.app.module.integrate.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;

/**
 * 相机界面的根布局：识别整个界面上的按下、单击和滑动，交给ICameraTouchViewListener处理。
 * 子控件自己处理了按下事件（相册按钮、缩放控件等）时，这次手势归子控件，不再上报单击和滑动；
 * 切换摄像头提示显示时，手势全部交给提示控件。
 */
public class CustomTouchView extends FrameLayout {

    private static final String TAG = "CustomTouchView";

    private ICameraTouchViewListener mCameraTouchViewListener;
    private GestureDetector mGestureDetector;
    private boolean mIsShowSwitchCameraTip;
    private boolean mIsDownHandledByChild;
    /**
     * Only stored and logged in this class.
     */
    private int mOrientation;

    public CustomTouchView(Context context) {
        this(context, null);
    }

    public CustomTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onActionDown is reported even when a child took the down; only tap and scroll
                // are suppressed for child-owned gestures.
                if (mCameraTouchViewListener != null) {
                    mCameraTouchViewListener.onActionDown();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mCameraTouchViewListener != null && !mIsDownHandledByChild) {
                    mCameraTouchViewListener.onShortClick(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The move is measured from e1, so a scroll whose down event is null is dropped.
                if (mCameraTouchViewListener != null && e1 != null && !mIsDownHandledByChild) {
                    // 以按下点为起点的位移，向右、向下为正
                    mCameraTouchViewListener.onActionMove(e2.getPointerCount(),
                            e2.getX() - e1.getX(), e2.getY() - e1.getY());
                }
                return true;
            }
        });
    }

    public void setCameraTouchViewListener(ICameraTouchViewListener cameraTouchViewListener) {
        mCameraTouchViewListener = cameraTouchViewListener;
    }

    /**
     * 切换摄像头提示显示时，手势交给提示控件处理
     */
    public void showModuleSwitchCameraTipView(boolean show) {
        mIsShowSwitchCameraTip = show;
    }

    /**
     * 屏幕方向（0 自然状态，1、2 横向）
     */
    public void updateOrientation(int orientation) {
        LogUtil.d(TAG, "updateOrientation: " + mOrientation + " -> " + orientation);
        mOrientation = orientation;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Children see every event first; the result on ACTION_DOWN decides who owns the whole
        // gesture until the next down.
        boolean handledByChild = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            mIsDownHandledByChild = handledByChild;
        }
        // While the tip is shown the detector is not fed at all, so no down, tap or scroll reaches
        // the listener.
        if (!mIsShowSwitchCameraTip) {
            mGestureDetector.onTouchEvent(ev);
        }
        // resetMembers runs on every up or cancel, even while the tip is shown or a child owned
        // the gesture.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mCameraTouchViewListener != null) {
            mCameraTouchViewListener.resetMembers();
        }
        // Always consuming keeps the rest of the gesture coming here even when no child wanted the
        // down.
        return true;
    }

    public interface ICameraTouchViewListener {

        void resetMembers();

        void onActionDown();

        void onShortClick(MotionEvent e);

        void onActionMove(int touchCount, float distanceX, float distanceY);
    }
}
