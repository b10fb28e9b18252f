/*
 * A ViewPager that, once on page index 1 or later, stops intercepting a gesture that moves left of
 * its down point, so the child page receives it. dispatchTouchEvent runs before interception and
 * updates isIntercept on every move, and onInterceptTouchEvent then reads it.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirevan.log.LogUtil;

/**
 * 拍照相册预览页使用的viewpager：在相册预览页向左滑动时不拦截事件，先交给子view处理
 */
public class TakePhotoViewPager extends HackyViewPager {

    private static final String TAG = "TakePhotoViewPager";

    /**
     * Recomputed on each MOVE; false only for a leftward move on page 1 or later.
     */
    private boolean isIntercept = true;

    public TakePhotoViewPager(Context context) {
        super(context);
    }

    public TakePhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float downX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                break;

            case MotionEvent.ACTION_UP:
                downX = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: on item 1, a down at 300 then a move to 250 sets false, and the child
                // gets the events. Moving back to 320 sets true again and normal paging resumes.
                if (downX > ev.getX() && getCurrentItem() >= 1) {
                    LogUtil.d(TAG, "正在向左滑动并且进入到了相册预览页");
                    // 正在向左滑动并且进入了相册预览页
                    isIntercept = false; // 接下来这一系列事件都不拦截
                } else {
                    LogUtil.d(TAG, "正在向右滑动");
                    // 一般情况下
                    isIntercept = true; // 当前viewpager需要检查是否需要拦截事件
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (getCurrentItem() >= 1 && !isIntercept) {
                LogUtil.d(TAG, "当前为相册预览页，父viewpager不做拦截先由子view接收事件");
                return false;
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Every other case, including a caught exception, uses the pager's normal interception.
        return super.onInterceptTouchEvent(ev);
    }
}
