package com.brirevan.camera.app.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager：禁止时既不拦截也不处理触摸事件，只能通过 setCurrentItem 翻页
 */
public class ForbidScrollViewPager extends ViewPager {

    private boolean mIsForbidScroll;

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
        return !mIsForbidScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mIsForbidScroll && super.onTouchEvent(ev);
    }
}
