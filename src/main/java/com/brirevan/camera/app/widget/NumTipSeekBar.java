package com.brirevan.camera.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条（视频播放、录像进度）：底条加已走过的部分
 */
public class NumTipSeekBar extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mMaxProgress = 100;
    private int mSelectProgress;

    public NumTipSeekBar(Context context) {
        this(context, null);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(Color.parseColor("#4DFFFFFF"));
        mSelectPaint.setColor(Color.parseColor("#FFFFD54F"));
    }

    /**
     * The value is not checked; 0 or less draws only the background.
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setSelectProgress(int selectProgress) {
        mSelectProgress = selectProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives rounded ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        // This check also avoids dividing by zero.
        if (mMaxProgress > 0) {
            // For example, 30 of 120 fills a quarter of the width. Values out of range are
            // clamped, so the fill never goes past either end.
            float ratio = Math.max(0f, Math.min(1f, mSelectProgress / (float) mMaxProgress));
            mRect.right = getWidth() * ratio;
            canvas.drawRoundRect(mRect, radius, radius, mSelectPaint);
        }
    }
}
