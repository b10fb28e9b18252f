package com.brirevan.camera.app.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 像 ViewPager 一样以居中的条目为当前条目的线性布局
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 离列表中心最近的条目位置，没有条目时为 0
     */
    public int getCurrentPosition() {
        View center = findCenterView();
        return center == null ? 0 : getPosition(center);
    }

    public int getLayoutPositionOfView(View view) {
        return getPosition(view);
    }

    /**
     * 把 position 的条目滚到中心需要的距离；条目不在屏幕上时按条目尺寸估算
     */
    public int getOffsetToPosition(int position) {
        View target = findViewByPosition(position);
        if (target != null) {
            return viewCenter(target) - parentCenter();
        }
        View center = findCenterView();
        if (center == null) {
            return 0;
        }
        int itemSize = getOrientation() == HORIZONTAL ? center.getWidth() : center.getHeight();
        int delta = (position - getPosition(center)) * itemSize;
        return (viewCenter(center) - parentCenter()) + (getReverseLayout() ? -delta : delta);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        ScrollHelper.smoothScrollToPosition(recyclerView, this, position);
    }

    protected int parentCenter() {
        return getOrientation() == HORIZONTAL
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    protected int viewCenter(View child) {
        return getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
    }

    private View findCenterView() {
        View closest = null;
        int minDistance = Integer.MAX_VALUE;
        int center = parentCenter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(viewCenter(child) - center);
            if (distance < minDistance) {
                minDistance = distance;
                closest = child;
            }
        }
        return closest;
    }
}
