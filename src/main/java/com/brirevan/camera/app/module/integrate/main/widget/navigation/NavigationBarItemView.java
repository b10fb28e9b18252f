/*
 * Shows one navigation indicator. When its item is selected, the image widens and switches to the
 * selected drawable; when it is not, the image narrows back and uses the default drawable. The
 * first changeSelectState call after construction applies the width and drawable directly. Every
 * later call animates from the image's current laid-out width and cancels any running resize
 * first. The parent row sets gravity and padding through setItemGravity, so side items can push
 * their image toward the inner edge.
 */
package com.brirevan.camera.app.module.integrate.main.widget.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.camera.app.R;

public class NavigationBarItemView extends LinearLayout {

    public static final int GRAVITY_RIGHT = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_LEFT = 3;
    /**
     * Enlarge runs 320 ms and shrink runs 250 ms, so deselecting settles faster than selecting.
     */
    private static final long SELECT_ANIM_DURATION = 320l;
    private static final long UN_SELECT_ANIM_DURATION = 250l;

    int mDefaultWidth;
    int mSelectWidth;
    int mPadding;
    /**
     * Boxed so that null can mean no state has been applied yet; changeSelectState uses that to
     * skip animation on the first call.
     */
    private Boolean mIsSelect;

    private ImageView mIvItem;
    private ValueAnimator mEnlargeAnim;
    private ValueAnimator mShrinkAnim;

    public NavigationBarItemView(Context context) {
        this(context, null);
    }

    public NavigationBarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view with attachToRoot true before initView runs,
        // because initView looks up the image child inside that inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_navigation_item, this, true);
        initView();
    }

    private void initView() {
        mIvItem = (ImageView) findViewById(R.id.iv_navigation_item);
        mDefaultWidth = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_default_width);
        mSelectWidth = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_select_width);
        mPadding = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_select_padding);

    }

    /**
     * Left aligns the image to the start and pads the start edge, and right aligns it to the end
     * and pads the end edge. Center adds no padding and leaves any earlier padding in place; other
     * values change nothing.
     */
    public void setItemGravity(int i) {
        switch (i) {
            case GRAVITY_LEFT:
                setGravity(Gravity.START);
                setPadding(mPadding, 0, 0, 0);
                break;
            case GRAVITY_RIGHT:
                setGravity(Gravity.END);
                setPadding(0, 0, mPadding, 0);
                break;
            case GRAVITY_CENTER:
                setGravity(Gravity.CENTER);
                break;
        }
    }

    public void changeSelectState(boolean isSelect) {
        // Null means this item has never been given a state, so the values are set at once, which
        // also avoids starting an animation from getWidth before the view has been laid out.
        if (mIsSelect == null) {
            dealViewWithoutAnim(isSelect);
        } else {
            dealViewWithAnim(isSelect);
        }
        // The state is stored after the work, so every later call takes the animated path, even
        // when the requested state equals the current one.
        mIsSelect = isSelect;
    }


    private void dealViewWithoutAnim(boolean isSelect) {
        if (isSelect) {
            dealSelectViewWithoutAnim();
        } else {
            dealUnSelectViewWithoutAnim();
        }
    }

    private void dealViewWithAnim(boolean isSelect) {
        if (isSelect) {
            dealSelectViewWithAnim();
        } else {
            dealUnSelectViewWithAnim();
        }
    }

    private void dealSelectViewWithoutAnim() {
        // No requestLayout follows, so the new width is picked up at the next layout pass, such as
        // the one after the item is first added.
        mIvItem.getLayoutParams().width = mSelectWidth;
        mIvItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_bar_view_item_select));
    }

    private void dealUnSelectViewWithoutAnim() {
        mIvItem.getLayoutParams().width = mDefaultWidth;
        mIvItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_bar_view_item_default));
    }

    /**
     * Only a running animator is cancelled; the listeners attached here react only to start and
     * update, so cancelling does not swap drawables.
     */
    private void cancelEnlargeAnim() {
        if (mEnlargeAnim != null && mEnlargeAnim.isRunning()) {
            mEnlargeAnim.cancel();
        }
    }

    private void cancelShrinkAnim() {
        if (mShrinkAnim != null && mShrinkAnim.isRunning()) {
            mShrinkAnim.cancel();
        }
    }

    private void dealSelectViewWithAnim() {
        // Both animators are cancelled so that only one resize drives the width. Because the new
        // animation starts from getWidth, it continues from wherever a cancelled one stopped; for
        // example, a shrink cut off at 60 px grows back from 60 px instead of jumping.
        cancelEnlargeAnim();
        cancelShrinkAnim();
        mEnlargeAnim = ValueAnimator.ofInt(mIvItem.getWidth(), mSelectWidth);
        mEnlargeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated int into the params and requests layout, because
                // changing the params alone does not re-measure the image.
                mIvItem.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                mIvItem.requestLayout();
            }
        });
        mEnlargeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The selected drawable is swapped in as soon as the animation starts, so the
                // image grows while already showing it.
                mIvItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_bar_view_item_select));
            }
        });
        mEnlargeAnim.setDuration(SELECT_ANIM_DURATION);
        mEnlargeAnim.start();
    }

    private void dealUnSelectViewWithAnim() {
        cancelEnlargeAnim();
        cancelShrinkAnim();
        // Mirrors dealSelectViewWithAnim, but heads to the default width over the shorter
        // duration.
        mShrinkAnim = ValueAnimator.ofInt(mIvItem.getWidth(), mDefaultWidth);
        mShrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIvItem.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                mIvItem.requestLayout();
            }
        });

        mShrinkAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The default drawable appears at the start, so the image shrinks while already
                // showing it.
                mIvItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_bar_view_item_default));
            }
        });
        mShrinkAnim.setDuration(UN_SELECT_ANIM_DURATION);
        mShrinkAnim.start();
    }
}
