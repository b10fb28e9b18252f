package com.brirevan.camera.app.widget.discrete;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brirevan.camera.app.widget.discrete.transform.DiscreteScrollItemTransformer;

/**
 * 横向的、每次停在一个条目中心的 RecyclerView
 * 慢速滑动或关闭 slideOnFling 时一次只翻一个条目，快速滑动超过阈值时可连续翻过多个条目
 */
public class DiscreteScrollView extends RecyclerView {

    private static final int DEFAULT_FLING_THRESHOLD = 2100;

    private final DiscreteScrollLayoutManager mLayoutManager;
    private boolean mSlideOnFling;
    private int mSlideOnFlingThreshold = DEFAULT_FLING_THRESHOLD;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutManager = new DiscreteScrollLayoutManager(context);
        setLayoutManager(mLayoutManager);
        // LinearSnapHelper makes every scroll settle with an item centred.
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        mLayoutManager.setItemTransformer(transformer);
        requestLayout();
    }

    public void setSlideOnFling(boolean slideOnFling) {
        mSlideOnFling = slideOnFling;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        mSlideOnFlingThreshold = threshold;
    }

    /**
     * 居中的条目位置
     */
    public int getCurrentItem() {
        return mLayoutManager.getCurrentPosition();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The threshold is compared to the fling velocity in pixels per second, 2100 by default.
        // Only with slideOnFling set does a fast fling go through the normal fling and snap.
        if (mSlideOnFling && Math.abs(velocityX) >= mSlideOnFlingThreshold) {
            return super.fling(velocityX, velocityY);
        }
        int current = getCurrentItem();
        Adapter adapter = getAdapter();
        if (current == NO_POSITION || adapter == null) {
            return super.fling(velocityX, velocityY);
        }
        // The target is one item in the fling direction, clamped to the list bounds. A velocity of
        // 0 scrolls back to the current item.
        int target = Math.max(0, Math.min(adapter.getItemCount() - 1, current + Integer.signum(velocityX)));
        smoothScrollToPosition(target);
        // Returning true consumes the fling, so no other fling handling runs.
        return true;
    }
}
