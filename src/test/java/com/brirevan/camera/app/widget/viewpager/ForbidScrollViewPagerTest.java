package com.brirevan.camera.app.widget.viewpager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page changes report the page left; a forbidden pager takes no touch. */
@RunWith(RobolectricTestRunner.class)
public class ForbidScrollViewPagerTest {

    @Test
    public void pageSelectedReportsOldPosition_forbidTakesNoTouch() {
        ForbidScrollViewPager pager = new ForbidScrollViewPager(RuntimeEnvironment.getApplication());
        // Each page is a bare view that is also its own key object, so isViewFromObject compares
        // identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Index 0 takes the page left and index 1 the page selected.
        final int[] selected = new int[2];
        // This is the pager's own listener: onPageSelected also gets the old position, velocity
        // and duration.
        pager.addOnPageChangeListener(new ForbidScrollViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int oldPosition, int position, int velocity, long duration) {
                selected[0] = oldPosition;
                selected[1] = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Without smooth scrolling the page jumps at once, so the callback has run before the
        // assert; the pager starts at page 0.
        pager.setCurrentItem(2, false);
        assertArrayEquals(new int[]{0, 2}, selected);
        pager.setCurrentItem(1, false);
        assertArrayEquals(new int[]{2, 1}, selected);

        pager.setForbidScroll(true);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // When forbidden, the pager neither intercepts a down event nor consumes it.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }
}
