package com.brirevan.camera.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 导航的小圆点：在 view 中心画一个实心圆
 */
public class NavCircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;

    public NavCircleView(Context context) {
        this(context, null);
    }

    public NavCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param colorRes 颜色资源 id
     * @param radius   半径，像素
     */
    public void setColorAndRadius(int colorRes, int radius) {
        // colorRes must be a resource id, not a color int, because it is resolved through
        // ContextCompat.
        mPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius starts at 0, so nothing shows until it is set. A radius larger than half the
        // view is clipped.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mPaint);
    }
}
