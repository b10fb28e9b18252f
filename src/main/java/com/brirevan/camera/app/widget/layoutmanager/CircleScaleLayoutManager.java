package com.brirevan.camera.app.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向排列、沿圆弧下沉并缩小的布局：中心条目最大，越往两边越小、越低
 */
public class CircleScaleLayoutManager extends ViewPagerLayoutManager {

    /**
     * Smallest scale, reached at half the list width from center or farther; the center item stays
     * at 1.
     */
    private static final float MIN_SCALE = 0.7f;
    /**
     * 离中心一个列表宽度时下沉的高度占条目高度的比例
     */
    private static final float SINK_RATIO = 0.5f;

    public CircleScaleLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Transform after super has moved the children, so scale and sink follow their new
        // positions.
        transformChildren();
        return scrolled;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Children just laid out are not yet scaled or sunk until this runs.
        transformChildren();
    }

    private void transformChildren() {
        int width = getWidth();
        // Before the first measure the width is 0 and the fraction below would divide by zero.
        if (width == 0) {
            return;
        }
        int center = parentCenter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 0 at center, capped at 1 from half the width on; e.g. width 1000 and 250 px off
            // gives 0.5 and scale 0.85.
            float fraction = Math.min(1f, Math.abs(viewCenter(child) - center) / (width / 2f));
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            // Sink follows 1 - cos: 0 at center, about 0.15 of the item height at fraction 0.5,
            // and 0.5 of it at fraction 1.
            child.setTranslationY((float) (1 - Math.cos(fraction * Math.PI / 2)) * child.getHeight() * SINK_RATIO);
        }
    }
}
