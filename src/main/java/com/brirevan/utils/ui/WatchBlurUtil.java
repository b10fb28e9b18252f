package com.brirevan.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把 View 当前画面截下并模糊，用作弹框背景
 */
public class WatchBlurUtil {

    private static final int BLUR_RADIUS = 20;
    private static final int BLUR_SCALE = 4;

    public static Bitmap getBlurBitmap(View view, Context context) {
        // An unmeasured view has zero size, and createBitmap would throw.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The bitmap is private here, so reuse is allowed. The result is a quarter of the view's
        // width and height, blurred with radius 5.
        return FastBlur.getBlurBitmap(context, bitmap, BLUR_RADIUS, true, BLUR_SCALE);
    }
}
