package com.brirevan.camera.app.widget.discrete;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.camera.app.widget.discrete.transform.DiscreteScrollItemTransformer;

/**
 * DiscreteScrollView 的横向布局：每次滚动和布局后按条目离中心的距离调用变换
 */
public class DiscreteScrollLayoutManager extends LinearLayoutManager {

    private DiscreteScrollItemTransformer mItemTransformer;

    public DiscreteScrollLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        mItemTransformer = transformer;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Items are transformed again after every scroll step, so their scale follows the finger.
        applyItemTransformation();
        return scrolled;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        applyItemTransformation();
    }

    /**
     * 居中条目的位置，没有条目时为 RecyclerView.NO_POSITION
     */
    int getCurrentPosition() {
        View closest = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only attached children are compared. With an equal distance the earlier child wins,
            // because the comparison is strict.
            int distance = Math.abs(childCenter(child) - parentCenter());
            if (distance < minDistance) {
                minDistance = distance;
                closest = child;
            }
        }
        return closest == null ? RecyclerView.NO_POSITION : getPosition(closest);
    }

    private void applyItemTransformation() {
        if (mItemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Using at least 1 avoids dividing by zero for children not yet measured.
            int width = Math.max(1, child.getWidth());
            // This is the offset in item widths. For example, width 200 with the centre 100 px
            // right of the parent centre gives 0.5.
            float position = (childCenter(child) - parentCenter()) / (float) width;
            mItemTransformer.transformItem(child, position);
        }
    }

    private int parentCenter() {
        // The parent centre is measured inside the padding.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    private int childCenter(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
    }
}
