package com.brirevan.camera.app.widget.viewpager;

import android.support.v4.app.FragmentManager;

/**
 * ForbidScrollViewPager 使用的 Fragment 页面适配器，每页一个 Fragment，不可见时只 detach 不销毁
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Adds nothing; all paging and fragment handling comes from the support base class.
     */
    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
