/*
 * Draws rounded screen corners by combining two screen-sized bitmaps built at construction: one
 * with a quarter circle at each corner, one with a radius-sized square of cover color at each
 * corner. onDraw draws the circles into an offscreen layer, then draws the squares over them with
 * SRC_OUT, which keeps only the parts of the squares outside the circles. What is left is a
 * cover-colored corner piece at each corner, and the rest of the view stays transparent.
 * setCoverColor rebuilds only the square bitmap.
 */
package com.brirevan.camera.app.widget.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.util.ScreenUtils;

/**
 * Description : 在屏幕四角绘制遮罩，形成圆角屏幕效果
 *
 */

public class ScreenRoundMaskView extends View {

    private Paint mPaint = new Paint();
    /**
     * SRC_OUT keeps source pixels only where the destination is transparent and drops the
     * destination itself.
     */
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private int mCoverColor;

    // 圆角大小
    private float mRadius;

    private Bitmap mDrawSectorBitmap;
    private Bitmap mDrawRectBitmap;

    public ScreenRoundMaskView(Context context) {
        this(context, null);
    }

    public ScreenRoundMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenRoundMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenRoundMaskView);
        mRadius = a.getDimension(R.styleable.ScreenRoundMaskView_cornerRadius, 0);
        int defaultColor = 0xFF000000;
        // 默认是黑色背景
        mCoverColor = a.getColor(R.styleable.ScreenRoundMaskView_coverColor, defaultColor);
        a.recycle();
        initView();
        initData();
    }

    private void initView() {
        mPaint.setFilterBitmap(false);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void initData() {
        // Both bitmaps use the screen size, not the view size, and are drawn at the origin, so the
        // corners match only when the view fills the screen.
        int width =  ScreenUtils.getScreenWidth();
        int height =  ScreenUtils.getScreenHeight();
        createDrawSectorBitmap(width, height);
        createDrawRectBitmap(width, height);
    }

    public void setCoverColor(int coverColor){
        mCoverColor = coverColor;
        // The color is baked into the rect bitmap, so it is drawn again with the new color.
        createDrawRectBitmap(mDrawRectBitmap.getWidth(), mDrawRectBitmap.getHeight());
        invalidate();
    }

    private void createDrawSectorBitmap(int width, int height) {
        mDrawSectorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas sectorCavs = new Canvas(mDrawSectorBitmap);
        Paint spaintSector = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This color never appears on screen, since SRC_OUT drops the destination pixels; only the
        // sectors' alpha shapes the result.
        spaintSector.setColor(0xFFFFCC44);
        // 左上角扇形
        RectF rectSector1 = new RectF(0, 0, mRadius * 2, mRadius * 2);
        // Angles are in degrees, clockwise from three o'clock, so 180 to 270 covers the top-left
        // quarter of a circle of the given radius.
        sectorCavs.drawArc(rectSector1, 180, 90, true, spaintSector);
        // 左下角扇形
        RectF rectSector2 = new RectF(0, height - mRadius * 2, mRadius * 2, height);
        sectorCavs.drawArc(rectSector2, 90, 90, true, spaintSector);
        // 右上角扇形
        RectF rectSector3 = new RectF(width - mRadius * 2, 0, width, mRadius * 2);
        sectorCavs.drawArc(rectSector3, 270, 90, true, spaintSector);
        // 右下角扇形
        RectF rectSector4 = new RectF(width - mRadius * 2, height - mRadius * 2, width, height);
        sectorCavs.drawArc(rectSector4, 0, 90, true, spaintSector);
    }

    private void createDrawRectBitmap(int width, int height) {
        mDrawRectBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas rectCavs = new Canvas(mDrawRectBitmap);
        Paint paintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The cover color is baked into this bitmap here, at construction and by setCoverColor.
        paintRect.setColor(mCoverColor);
        // 左上角矩形
        RectF rect1 = new RectF(0, 0, mRadius, mRadius);
        rectCavs.drawRect(rect1, paintRect);
        // 左下角矩形
        RectF rect2 = new RectF(0, height - mRadius, mRadius, height);
        rectCavs.drawRect(rect2, paintRect);
        // 右上角矩形
        RectF rect3 = new RectF(width - mRadius, 0, width, mRadius);
        rectCavs.drawRect(rect3, paintRect);
        // 右下角矩形
        RectF rect4 = new RectF(width - mRadius, height - mRadius, width, height);
        rectCavs.drawRect(rect4, paintRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer makes SRC_OUT combine the squares only with the sectors, not with
        // whatever is behind the view; restoreToCount then draws the result onto the canvas.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // 先绘制未被覆盖的扇形
        canvas.drawBitmap(mDrawSectorBitmap, 0, 0, mPaint);
        // 设置两张图片相交模式为 SRC_OUT
        mPaint.setXfermode(mXfermode);
        // 再绘制被覆盖的矩形
        canvas.drawBitmap(mDrawRectBitmap, 0, 0, mPaint);
        // 清除混合模式
        mPaint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

}
