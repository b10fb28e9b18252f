package com.brirevan.camera.app.module.takephoto.view;

import android.view.animation.Interpolator;

/**
 * 三次贝塞尔缓动插值器，控制点 (x1, y1)、(x2, y2)，与 CSS cubic-bezier 相同。
 */
public class EaseCubicInterpolator implements Interpolator {

    private static final int ACCURACY = 4096;
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        // 二分求出横坐标为 input 的曲线参数 t，再取其纵坐标
        float low = 0f;
        float high = 1f;
        float t = input;
        // The loop stops once the bracket is narrower than 1e-5, after about 17 halvings (2^-17 is
        // about 7.6e-6), well before ACCURACY.
        for (int i = 0; i < ACCURACY && high - low > 1e-5f; i++) {
            t = (low + high) / 2;
            // Bisection assumes x(t) rises with t, which holds when x1 and x2 lie in 0 to 1.
            if (cubic(t, x1, x2) < input) {
                low = t;
            } else {
                high = t;
            }
        }
        return cubic(t, y1, y2);
    }

    private static float cubic(float t, float p1, float p2) {
        float u = 1 - t;
        // Cubic Bezier coordinate with end points fixed at 0 and 1; e.g. t = 0.5, p1 = 0, p2 = 1
        // gives 0.375 + 0.125 = 0.5.
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
