/*
 * Vertical list that, once a user drag comes to rest, scrolls itself by a computed offset to
 * realign the first visible item. The scroll listener marks drags and, on reaching idle, calls
 * dealSelected, which measures the first child's on-screen offset from the list and issues one
 * smoothScrollBy.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

/**
 * 前一页面选中当前滑动图片,自动调整到图片居中或者上下距离一样
 *
 */
public class PreviewGallery extends RecyclerView {

    /**
     * Set when a drag starts and cleared by dealSelected; the correcting smoothScrollBy ends in
     * idle without a drag, so it does not trigger another correction.
     */
    private boolean isDown;
    private int itemWidth;
    private int itemHorizontalGap;

    public PreviewGallery(@NonNull Context context) {
        this( context, null );
    }

    public PreviewGallery(@NonNull Context context, @Nullable AttributeSet attrs) {
        this( context, attrs, 0 );
    }

    public PreviewGallery(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        initView(context);
    }

    private void initView(Context context) {
        // Item size is taken as the screen width in pixels, read once here.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels;
        itemHorizontalGap =  context.getResources().getDimensionPixelOffset(R.dimen.dimen_item_preview_horizontal_remainder);
        addOnScrollListener(scrollListener);
        setWillNotDraw(false);
    }

    private RecyclerView.OnScrollListener scrollListener  = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState==SCROLL_STATE_IDLE){
                dealSelected();
            }else if (SCROLL_STATE_DRAGGING==newState){
                isDown =true;
            }
        }
    };

    private void dealSelected() {
        if(!isDown){//防止放开相机有滚动回调，导致recyclerView自动滚动
            return;
        }
        isDown = false;
        // The first attached child, which may sit partly above the list after a drag.
        View child0 = getChildAt(0);
        if (child0==null){
            LogUtil.e("", "view is null");
            return;
        }
        int[] location = new int[2];
        child0.getLocationOnScreen(location);
        int[] ownLocation = new int[2];
        getLocationOnScreen(ownLocation);
        // The first visible child's top relative to this list measures how far the list sits from
        // alignment. The correction assumes items about one screen width tall, separated by
        // itemHorizontalGap.
        int dy = location[1] - ownLocation[1];
           // E.g. with width 1080, gap 40 and dy -1200, 1200 - 40 = 1160 exceeds 1080, so remain
           // is 1160 and the list scrolls by 1080 - 40 - 1160 = -120.
           if (child0.getHeight()>itemWidth){//因为在父View的Padding属性同样需要对padding做宽高判断
               if (Math.abs(dy)-itemHorizontalGap> itemWidth){
                   int remain =Math.abs(dy)- itemHorizontalGap;
                   smoothScrollBy(0,itemWidth- itemHorizontalGap- remain);
               }else {
                   smoothScrollBy(0,-Math.abs(dy));
               }

           }else {//不足一页
               // E.g. with width 1080, gap 40 and dy -300, 300 does not exceed 1080, so the list
               // scrolls by -300 - 40 = -340.
               if(Math.abs(dy)> itemWidth){
                   int remain = Math.abs(dy);
                   smoothScrollBy(0,itemWidth- itemHorizontalGap- remain);
               }else {
                   smoothScrollBy(0,-Math.abs(dy)-itemHorizontalGap);
               }
           }

    }


}
