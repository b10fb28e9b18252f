package com.brirevan.camera.app.widget.viewpager;

/**
 * ForbidScrollViewPager 使用的页面适配器
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
