package com.brirevan.utils.ui;

import android.view.MotionEvent;

/**
 * 触摸点的屏幕坐标，不随所在 View 的移动而变
 */
public class MotionEventUtils {

    public static float getX(MotionEvent event) {
        // Raw coordinates belong to the first pointer only.
        return event.getRawX();
    }

    public static float getY(MotionEvent event) {
        return event.getRawY();
    }
}
