package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirevan.camera.app.widget.viewpager.ForbidScrollViewPager;
import com.brirevan.log.LogUtil;

/**
 * 放可缩放图片的 ViewPager：子 view 缩放时多指事件可能让 ViewPager 取到无效的触点下标而抛出
 * IllegalArgumentException，这里吞掉该异常，不让它打断触摸处理
 */
public class HackyViewPager extends ForbidScrollViewPager {
    private static final String TAG = "HackyViewPager";

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.w(TAG, "onInterceptTouchEvent: ", e);
            return false;
        }
    }
}
