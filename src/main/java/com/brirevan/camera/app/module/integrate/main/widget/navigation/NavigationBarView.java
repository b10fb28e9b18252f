/*
 * Lays out a row of NavigationBarItemView indicators and tracks which one is selected.
 * initItemSize must run first to build the items. The first setCurrentIndex after a build sets
 * every item's state without animation; each later call animates only the newly selected item and
 * the previously selected one. Items at either end use a side width and gravity that points their
 * image inward.
 */
package com.brirevan.camera.app.module.integrate.main.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarView extends LinearLayout {

    private static final String TAG = "NavigationBarView";
    private List<NavigationBarItemView> mIvItems;
    /**
     * Null until the first setCurrentIndex after a build; boxed so that this state can be told
     * apart from index 0.
     */
    private Integer mSelectIndex;
    private int mDefaultHeight;
    private int mDefaultWidth;
    private int mSideWidth;

    public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    {
        // The instance initializer runs right after the superclass constructor in every
        // constructor path, so the sizes and list are ready whichever constructor is used.
        mIvItems = new ArrayList<>();
        mDefaultHeight = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_default_height);
        mDefaultWidth = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_normal_width);
        mSideWidth = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_side_width);
    }

    /**
     * Rebuilds every item from scratch. mSelectIndex is reset, so the next selection after a
     * rebuild refreshes every new item.
     */
    public void initItemSize(int number) {
        LogUtil.d(TAG, "initItemSize: size = [" + number + "]");
        removeAllViews();
        mIvItems.clear();
        mSelectIndex = null;
        for (int i = 0; i < number; i++) {
            NavigationBarItemView navigationBarItemView = getDefaultImageView(i, number);
            mIvItems.add(navigationBarItemView);
            addView(navigationBarItemView);
        }
    }

    /**
     * On the animated path the index must lie in 0..size-1, because selectItem and unSelectItem
     * use List.get, which throws IndexOutOfBoundsException otherwise.
     */
    public void setCurrentIndex(int currentIndex) {
        if (mSelectIndex == null) {
            mSelectIndex = currentIndex;
            refreshAll(mSelectIndex);
        } else {
            // The Integer is unboxed against the int, so this is a value comparison.
            if (mSelectIndex == currentIndex) {
                LogUtil.w(TAG, "setCurrentIndex: target index has select. don't refresh view.");
                return;
            }
            int lastIndex = mSelectIndex;
            mSelectIndex = currentIndex;
            // The new item is selected before the old one is released, so both resize animations
            // start within this one call.
            selectItem(mSelectIndex);
            unSelectItem(lastIndex);
        }
    }

    private void refreshAll(int selectIndex) {
        LogUtil.d(TAG, "refreshAll: selectIndex = [" + selectIndex + "]");
        for (int i = 0; i < mIvItems.size(); i++) {
            // Each freshly built item has no state yet, so this sets every width and drawable
            // without animation; an index outside the list leaves every item unselected.
            mIvItems.get(i).changeSelectState(i == selectIndex);
        }
    }

    private void selectItem(int index) {
        mIvItems.get(index).changeSelectState(true);
    }

    private void unSelectItem(int index) {
        mIvItems.get(index).changeSelectState(false);
    }

    private NavigationBarItemView getDefaultImageView(int index, int size) {
        NavigationBarItemView navigationBarItemView = new NavigationBarItemView(getContext());
        int height = mDefaultHeight;
        // With size 3, items 0 and 2 get the side width and item 1 gets the normal width. With
        // size 1, the only item is both first and last, so it also gets the side width.
        int width = (index == 0 || index == size - 1) ? mSideWidth : mDefaultWidth;
        LinearLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        navigationBarItemView.setLayoutParams(layoutParams);
        if (index == 0) {
            // left
            if (size == 1) {
                navigationBarItemView.setItemGravity(NavigationBarItemView.GRAVITY_CENTER);
            } else {
                // The first item aligns its image to the end, next to the item that follows it.
                navigationBarItemView.setItemGravity(NavigationBarItemView.GRAVITY_RIGHT);
            }
        } else if (index == size - 1) {
            // right
            navigationBarItemView.setItemGravity(NavigationBarItemView.GRAVITY_LEFT);
        } else {
            navigationBarItemView.setItemGravity(NavigationBarItemView.GRAVITY_CENTER);
        }
        return navigationBarItemView;
    }
}
