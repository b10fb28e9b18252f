/*
 * Turns a target item or view into one smooth scroll of the RecyclerView. It asks the
 * ViewPagerLayoutManager for the pixel offset to that position and applies it along the axis that
 * matches the manager's orientation. smoothScrollToTargetView first resolves the view's layout
 * position, and does nothing if a different layout manager is attached.
 */
package com.brirevan.camera.app.widget.layoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 控制平滑滚动行为
 */

public class ScrollHelper {

    //滚动到指定位置
    static void smoothScrollToPosition(RecyclerView recyclerView, ViewPagerLayoutManager layoutManager, int position) {
        int dy = layoutManager.getOffsetToPosition(position);
        // The offset is used on one axis only, and the other axis gets 0.
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL){
            recyclerView.smoothScrollBy(0, dy);
        }else {
            recyclerView.smoothScrollBy(dy, 0);
        }

    }

    //滚动到指定的VIEW
    public static void smoothScrollToTargetView(RecyclerView recyclerView,View targetView){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof ViewPagerLayoutManager)){
            return;
        }
        ViewPagerLayoutManager viewPagerLayoutManager = (ViewPagerLayoutManager) layoutManager;
        smoothScrollToPosition(recyclerView, viewPagerLayoutManager, viewPagerLayoutManager.getLayoutPositionOfView(targetView));
    }
}
