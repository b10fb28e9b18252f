package com.brirevan.camera.app.widget.viewpager;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * 可禁止左右滑动的 ViewPager：禁止时既不拦截也不处理触摸事件，只能通过 setCurrentItem 翻页
 */
public class ForbidScrollViewPager extends ViewPager {

    private boolean mIsForbidScroll;

    private VelocityTracker mVelocityTracker;

    /**
     * 最近一次抬手时的横向速度（像素/秒），滑动停止后清零
     */
    private int mVelocity;

    /**
     * 翻页监听：onPageSelected 带上原页面、抬手速度和从开始滑动到选中所用的时间
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int oldPosition, int position, int velocity, long duration);

        void onPageScrollStateChanged(int state);
    }

    public ForbidScrollViewPager(Context context) {
        super(context);
    }

    public ForbidScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForbidScroll(boolean isForbidScroll) {
        mIsForbidScroll = isForbidScroll;
    }

    public boolean isForbidScroll() {
        return mIsForbidScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When forbidden, touches are never intercepted and go on to the children.
        return !mIsForbidScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsForbidScroll) {
            // Returning false gives up the rest of the gesture, and no velocity is recorded for
            // it.
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // A unit of 1000 gives pixels per second; negative for a leftward fling.
            mVelocityTracker.computeCurrentVelocity(1000);
            mVelocity = (int) mVelocityTracker.getXVelocity();
            // Cleared rather than recycled, so the next gesture reuses the same tracker.
            mVelocityTracker.clear();
        }
        return super.onTouchEvent(ev);
    }

    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        // Each call registers a new wrapper with its own old position and start time.
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Taken at registration and only updated when a page is selected.
            private int mOldPosition = getCurrentItem();
            private long mScrollStartTime;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // 0 when no scroll state change came before the selection.
                long duration = mScrollStartTime == 0 ? 0 : SystemClock.uptimeMillis() - mScrollStartTime;
                int oldPosition = mOldPosition;
                mOldPosition = position;
                // The velocity is the pager's last ACTION_UP value and is shared by every wrapper.
                listener.onPageSelected(oldPosition, position, mVelocity, duration);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the first non-idle state sets the start, so a drag followed by settling is
                // timed from the drag.
                if (state == SCROLL_STATE_IDLE) {
                    mScrollStartTime = 0;
                    // Whichever wrapper sees idle first clears the pager's velocity for all of
                    // them.
                    mVelocity = 0;
                } else if (mScrollStartTime == 0) {
                    mScrollStartTime = SystemClock.uptimeMillis();
                }
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
