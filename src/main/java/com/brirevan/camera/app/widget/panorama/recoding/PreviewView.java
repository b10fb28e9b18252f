/*
 * Shows a growing strip of a panorama bitmap, scaled to a fixed height and drawn from the left
 * edge. drawBitmap stores the source and compares the requested on-screen width with the fixed
 * view width. Below it, the left part of the source is cropped at once. At or above it, a
 * main-thread runnable moves the crop forward 2 view pixels per tick: it first widens the crop to
 * the maximum width, then slides that window right until it would pass the source's right edge.
 * onDraw scales and draws each crop, and reset stops the runnable, recycles both bitmaps and hides
 * the view.
 */
package com.brirevan.camera.app.widget.panorama.recoding;

import static com.brirevan.camera.app.widget.panorama.recoding.RecodingConstants.PREVIEW_INIT_DRAW_HEIGHT;
import static com.brirevan.camera.app.widget.panorama.recoding.RecodingConstants.PREVIEW_MAX_DRAW_WIDTH;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.log.LogUtil;

public class PreviewView extends View {
    private static final String TAG = "PanoramaPreviewView";

    private Bitmap mOriginBitmap;  // 原始的
    private Bitmap mDrawBitmap;    // 绘制的当前bitmap
    private int mOriginBitmapWidth;
    private int mOriginBitmapHeight;
    /**
     * These are fixed sizes, not the measured view size: the width is where the two drawing modes
     * switch, and the height is the scale for converting between view and source pixels.
     */
    private int mViewWidth = PREVIEW_MAX_DRAW_WIDTH;
    private int mViewHeight = PREVIEW_INIT_DRAW_HEIGHT;
    private Paint mPaint;
    /**
     * On-screen width of the current crop in view pixels; the scrolling runnable grows it in steps
     * of 2 up to PREVIEW_MAX_DRAW_WIDTH.
     */
    private int mCurrentDrawOffset = 0;
    private int mNeedDrawOffset = 0;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds between scrolling ticks, recomputed by each dealDrawWidthOverView
     * call.
     */
    private int mDuration = 500;
    /**
     * Distance in view pixels that the full-width window has slid right along the source.
     */
    private int mStartDrawOverOffset = 0;


    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first drawBitmap or after reset has recycled the crop.
        if (mDrawBitmap == null || mDrawBitmap.isRecycled()) {
            return;
        }
        LogUtil.d(TAG, "onDraw: ");
        Rect rec = getBitmapSrcRec();
        RectF dest = getDestRectF();
        canvas.drawBitmap(mDrawBitmap, rec, dest, mPaint);
    }

    private RectF getDestRectF() {
        // Keeps the crop's aspect ratio: a 300x600 crop at height 132 is drawn 66 pixels wide,
        // flush with the left edge.
        float ratio = (float) mDrawBitmap.getWidth() / mDrawBitmap.getHeight();
        return new RectF(0, 0, mViewHeight * ratio, mViewHeight);
    }

    private Rect getBitmapSrcRec() {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = mDrawBitmap.getWidth();
        rect.bottom = mDrawBitmap.getHeight();
        return rect;
    }

    /**
     * @param bitmap     原始的 bitmap
     * @param needOffset 需要绘制的 offset
     */
    public void drawBitmap(Bitmap bitmap, int needOffset) {
        // Shows the view again after reset has hidden it.
        if (this.getVisibility() == GONE){
            this.setVisibility(VISIBLE);
        }
        mOriginBitmap = bitmap;
        mOriginBitmapWidth = mOriginBitmap.getWidth();
        mOriginBitmapHeight = mOriginBitmap.getHeight();
        mNeedDrawOffset = needOffset;
        // With a view width of 200, needOffset 150 crops once, while 250 starts or restarts the
        // scrolling runnable.
        if (needOffset < mViewWidth) {
            dealDrawWidthLowView(needOffset);
        } else {
            dealDrawWidthOverView();
        }
    }

    /**
     * 处理超过 View 宽度的情况：逐步平移绘制区域
     */
    private void dealDrawWidthOverView() {
        LogUtil.d(TAG, "dealDrawWidthOverView: mNeedDrawOffset: " + mNeedDrawOffset + ", mCurrentDrawOffset: " +
                mCurrentDrawOffset);
        mNeedDrawOffset = mNeedDrawOffset > PREVIEW_MAX_DRAW_WIDTH ? PREVIEW_MAX_DRAW_WIDTH : mNeedDrawOffset;
        // Converts the on-screen width to source pixels, then turns the source width still to its
        // right back into view pixels: a 1500x600 source at height 132 with a current width of 200
        // gives 909 source pixels shown and 130 view pixels left.
        int currentBitmapW = mOriginBitmapHeight * mCurrentDrawOffset / mViewHeight;
        int offset = mViewHeight * (mOriginBitmapWidth - currentBitmapW) / mOriginBitmapHeight;
        // The floor of 1 stops the division below from dividing by zero when nothing is left.
        offset = offset <= 0 ? 1 : offset;
        LogUtil.d(TAG, "dealDrawWidthOverView: needOffset: " + offset);
        // A longer backlog gives a shorter delay; 130 pixels left gives 3000 / 130 = 23 ms per
        // tick.
        mDuration = 3000 / offset;
        // Removing first means repeated calls restart a single tick chain instead of stacking
        // several.
        mMainHandler.removeCallbacks(updateUIRunnable);
        mMainHandler.post(updateUIRunnable);
    }

    Runnable updateUIRunnable = new Runnable() {
        @Override
        public void run() {
            // The crop grows until it reaches full width, then keeps that width while its start
            // slides instead; mStartDrawOverOffset is zeroed while growing, so sliding begins at
            // the left edge.
            if (mCurrentDrawOffset < PREVIEW_MAX_DRAW_WIDTH) {
                mCurrentDrawOffset += 2;
                mStartDrawOverOffset = 0;
            } else {
                mCurrentDrawOffset = PREVIEW_MAX_DRAW_WIDTH;
                mStartDrawOverOffset += 2;
            }
            LogUtil.d(TAG, "run: " +
                    "mStartDrawOverOffset: " + mStartDrawOverOffset + ", mCurrentDrawOffset: " + mCurrentDrawOffset);
            // This is the window's right end in source pixels; once it would pass the source
            // width, the chain stops without a redraw until the next drawBitmap.
            int needBitmapWidth = mOriginBitmapHeight * (mStartDrawOverOffset + mCurrentDrawOffset) / mViewHeight;
            LogUtil.d(TAG, "run: needBitmapWidth: " + needBitmapWidth + ", mOriginBitmapWidth: " + mOriginBitmapWidth);
            if (needBitmapWidth > mOriginBitmapWidth) {
                return;
            }
            generateDrawBitmapOver();
            mMainHandler.postDelayed(updateUIRunnable, mDuration);
        }
    };

    private void generateDrawBitmapOver() {
        mCurrentDrawOffset = mCurrentDrawOffset > PREVIEW_MAX_DRAW_WIDTH ? PREVIEW_MAX_DRAW_WIDTH : mCurrentDrawOffset;
        // While growing, the crop starts at source x 0; once at full width it starts at the slide
        // distance in source pixels, so 4 view pixels becomes 600 * 4 / 132 = 18 for a source 600
        // high.
        int mDrawBitmapStart = mCurrentDrawOffset < PREVIEW_MAX_DRAW_WIDTH ? 0 : (mOriginBitmapHeight * mStartDrawOverOffset / mViewHeight);
        int needDrawBitmapWidth = mOriginBitmapHeight * mCurrentDrawOffset / mViewHeight;
        LogUtil.d(TAG, "generateDrawBitmapOver: mDrawBitmapStart: " + mDrawBitmapStart + ", mCurrentDrawOffset: " +
                mCurrentDrawOffset + ", needDrawBitmapWidth: " + needDrawBitmapWidth);
        if (mOriginBitmap == null) {
            return;
        }

        mDrawBitmap = Bitmap.createBitmap(mOriginBitmap, mDrawBitmapStart, 0, needDrawBitmapWidth, mOriginBitmapHeight);
        invalidate();
    }

    /**
     * 处理宽度 < mViewWidth ：剪切，居左绘制
     * 计算剪切位置
     *
     * @param needOffset 绘制的位置
     */
    private void dealDrawWidthLowView(int needOffset) {
        generateDrawBitmapLow(needOffset);
        // Records the width so a later scrolling call continues from it rather than from zero.
        mCurrentDrawOffset = needOffset;
        invalidate();
    }

    private void generateDrawBitmapLow(int needOffset) {
        // Float math keeps the fraction before truncating: needOffset 66 at height 132 with a
        // source 600 high gives 300, capped at the source width so the crop stays inside it.
        int needBitmapWidth = (int) ((float)needOffset / mViewHeight * mOriginBitmapHeight);
        needBitmapWidth = needBitmapWidth > mOriginBitmap.getWidth() ? mOriginBitmap.getWidth() : needBitmapWidth;
        mDrawBitmap = Bitmap.createBitmap(mOriginBitmap, 0, 0, needBitmapWidth, mOriginBitmapHeight);
    }

    public void reset(){
        // The tick chain is stopped first so no tick runs after the bitmaps are released.
        mMainHandler.removeCallbacks(updateUIRunnable);
        if (mDrawBitmap != null && !mDrawBitmap.isRecycled()) {
            mDrawBitmap.recycle();
            mDrawBitmap = null;
        }
        if (mOriginBitmap != null && !mOriginBitmap.isRecycled()){
            mOriginBitmap.recycle();
            mOriginBitmap = null;
        }
        this.setVisibility(GONE);
    }
}
