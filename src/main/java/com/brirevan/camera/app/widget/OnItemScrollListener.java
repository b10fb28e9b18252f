/*
 * Forwards every RecyclerView scroll event to one callback and adds onScrollCallBack, fired on the
 * first onScrolled after a user drag begins.
 */
package com.brirevan.camera.app.widget;

import android.support.v7.widget.RecyclerView;

/**
 * 项目名称：Camera
 * 类描述：RecyclerView监听器 用于底部取消快拍提示动画的控制
 */

public class OnItemScrollListener extends RecyclerView.OnScrollListener {

    private OnScrollCallBack mOnScrollCallBack;
    /**
     * Armed when a drag begins and cleared by any other state or the first scroll after it, so
     * onScrollCallBack fires at most once per drag.
     */
    private boolean mCanCallback;

    public OnItemScrollListener(OnScrollCallBack onScrollCallBack) {
        mOnScrollCallBack = onScrollCallBack;
    }

    public interface OnScrollCallBack {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrollCallBack();
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mOnScrollCallBack != null) {
            mOnScrollCallBack.onScrolled(recyclerView, dx, dy);
        }
        // Runs after the plain forward, so the callback sees onScrolled before onScrollCallBack
        // for the same scroll.
        if (mCanCallback && mOnScrollCallBack != null) {
            mCanCallback = false;
            mOnScrollCallBack.onScrollCallBack();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (mOnScrollCallBack != null) {
            mOnScrollCallBack.onScrollStateChanged(recyclerView, newState);
        }
        // Settling or idle disarms it, so scrolls driven by a fling or by code do not trigger the
        // one-shot callback.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                mCanCallback = true;
                break;
            default:
                mCanCallback = false;
                break;
        }
    }
}
