/*
 * Draws a small custom horizontal scrollbar over a DiscreteScrollView and tracks the thumb
 * position itself instead of using the platform scrollbar. Scroll callbacks add each horizontal
 * delta to rvScrollX. When scrolling goes idle, that value is snapped to zero at the start, or
 * taken as the full range at the end. scrollToPosition sets it directly from an item index. Each
 * draw maps rvScrollX over couldScrollRange onto the thumb's travel inside a rounded background,
 * at the current alpha values. Touches restore full alpha and adjust the thumb state, and a
 * main-thread handler message is reposted on idle, focus change and position jumps.
 */
package com.brirevan.camera.app.widget.discrete;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

public class ScrollbarDiscreteRecyclerView extends DiscreteScrollView {

    /**
     * Values for directionFlag: TOP is set when the thumb is clamped at its start, BOTTOM when
     * clamped at its end, CENTER after any vertical scroll or touch release.
     */
    private static final int CENTER = 0;
    private static final int TOP = 1;
    private static final int BOTTOM = -1;

    /**
     * 每次增加按压宽度
     */
    private static final float COEFFICIENT =  0.4F;
    /**
     * 最多增高的宽度
     */
    private static final int MAX_ANIM_SCROLL = 4;

    private ValueAnimator alphaAnimator;
    private static int DEFAULT_ALPHA_BG = 255;
    private static int DEFAULT_ALPHA_THUMB = 255;
    /**
     * Current alpha values for the background and thumb paints, from 0 to 255; the fade animator
     * lowers them and changeThumbUi restores them to 255.
     */
    private int alphaBg = DEFAULT_ALPHA_BG;
    private int alphaThumb = DEFAULT_ALPHA_THUMB;
    private Paint bgPaint;
    private Paint thumbPaint;
    /**
     * True after the last touch ended with UP or CANCEL, so an idle scroll state only reposts the
     * dismiss message when the finger is off the screen.
     */
    private boolean isActionUp;
    private boolean barVisible = true;
    /**
     * Accumulated horizontal scroll in pixels, summed from onScrolled deltas rather than read from
     * the offset, so it can drift and is re-synced in stopScrolling.
     */
    private float rvScrollX;

    private static final int START_DISMISS = 12;

    /**
     * Runs on the main looper; START_DISMISS is the only message posted to it, and its case
     * currently performs no work.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_DISMISS:
                    break;
                default:
                    break;
            }
        }
    };

    private float scrollbarWidth,scrollbarHeight;
    private float topMargin,rightMargin;
    private float bgPadding;
    private float defaultThumbWidth;
    private float thumbWidth;
    private float thumbWidthMinus;
    private float thumbLeftOffset;
    /**
     * scrollbar 滑动范围
     */
    private float couldScrollRange;
    private int directionFlag;
    private int rvWidth;
    @ColorInt private int thumbColor;
    @ColorInt private int bgColor;
    private static final String TAG = "ScrollbarDiscreteRecyclerView";

    public ScrollbarDiscreteRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollbarDiscreteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollbarDiscreteRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        scrollbarWidth = resources.getDimension(R.dimen.scroll_bar_rv_default_bg_width);
        scrollbarHeight = resources.getDimension(R.dimen.scroll_bar_rv_default_bg_height);
        topMargin = resources.getDimension(R.dimen.scroll_bar_rv_default_bg_margin_top);
        rightMargin = resources.getDimension(R.dimen.scrollbarRv_default_bg_margin_right);
        bgPadding = resources.getDimension(R.dimen.scroll_bar_rv_default_bg_padding);
        defaultThumbWidth = resources.getDimension(R.dimen.scroll_bar_rv_default_thumb_width);
        bgColor = resources.getColor(R.color.color_222222);
        int defaultThumbColor = resources.getColor(R.color.color_ffffff);

        // A thumbColor attribute overrides the white default; the value is read with getInt, so it
        // must be a plain color integer.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ScrollbarRecyclerView);
        if(ta != null){
            thumbColor = ta.getInt(R.styleable.ScrollbarRecyclerView_thumbColor, defaultThumbColor);
            ta.recycle();
        }else{
            thumbColor = defaultThumbColor;
        }

        thumbWidth = defaultThumbWidth;
        //1表示初始的时候在上面。中间是0,-1是最下面
        directionFlag = TOP;
        initAlphaAnimator();
        // Hides the platform vertical scrollbar so only the custom bar is drawn.
        setVerticalScrollBarEnabled(false);
        initPaint();
        setOnScrollListener();
        LogUtil.i(TAG, "init completed --->");
    }

    private void initAlphaAnimator() {
        // Runs 720 ms from 0 to 1; the path keeps the output at 0 for the first 60% of the time
        // and then rises linearly to 1, so the fade starts late. The path interpolator is only
        // applied on Lollipop and above.
        alphaAnimator = new ValueAnimator();
        alphaAnimator.setDuration(720);
        alphaAnimator.setFloatValues(0.0f, 1.0f);

        Path keyPath = new Path();
        keyPath.moveTo(0.0F, 0.0F);
        keyPath.lineTo(0.6F, 0f);
        keyPath.lineTo(1,1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            alphaAnimator.setInterpolator(new PathInterpolator(keyPath));
        }

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The factor maps linearly to alpha: at 0.5 both alphas become 255 - 127.5,
                // truncated to 127. A factor of exactly 0 leaves the alphas unchanged.
                float factor = (float) animation.getAnimatedValue();
                if (factor > 0) {
                    alphaBg = (int) (DEFAULT_ALPHA_BG - factor * DEFAULT_ALPHA_BG);
                    alphaThumb = (int) (DEFAULT_ALPHA_THUMB -factor * DEFAULT_ALPHA_THUMB);
                    invalidate();
                }
            }
        });
    }
    private void initPaint(){
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
    }

    private void setOnScrollListener(){
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    stopScrolling();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only horizontal deltas move the thumb. Any vertical delta clears the touch
                // shrink state instead.
                rvScrollX += dx;
                if(dy != 0){
                    resetThumbUi();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void stopScrolling() {
        // On idle, an offset of 0 means the list is at its start, so accumulated drift in
        // rvScrollX is discarded. Reaching the end makes the current rvScrollX the full range, so
        // the thumb lands exactly at its end.
        int hScrollOffset = computeHorizontalScrollOffset();
        int hScrollExtent = computeHorizontalScrollExtent();
        int hScrollRange = computeHorizontalScrollRange();
        if (hScrollOffset == 0) {
            rvScrollX = 0;
        } else if (hScrollOffset + hScrollExtent >= hScrollRange) {
            couldScrollRange = rvScrollX;
        }

        if (isActionUp) {
            startDismiss(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Every window focus change, gained or lost, reposts the dismiss message after a one
        // second delay.
        startDismiss(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children so it sits on top of the items.
        super.dispatchDraw(canvas);
        if (barVisible) {
            drawHorizontalCustomBars(canvas);
        }
    }

    /**
     * 是否开启滑动条
     *
     * @param visible 是否开启 true：是
     */
    public void setScrollbarVisible(boolean visible) {
        LogUtil.i(TAG, "setScrollbarVisible = "+visible);
        // No invalidate here, so the change appears at the next redraw.
        barVisible = visible;
    }

    private void drawVerticalCustomBars(Canvas canvas) {
        if (rvWidth == 0) {
            rvWidth = getWidth();
        }
        if(couldScrollRange == 0){
            couldScrollRange = computeVerticalScrollRange() - computeVerticalScrollExtent();
        }

        if (couldScrollRange <= 0) {
            return;
        }
        //draw 背景
        bgPaint.setAlpha(alphaBg);
        float left = rvWidth - rightMargin - scrollbarWidth;
        float right = rvWidth - rightMargin;
        float top = topMargin;
        float bottom = topMargin + scrollbarHeight;
        float radius = scrollbarWidth / 2;

        RectF rect = new RectF(left,top,right,bottom);
        canvas.drawRoundRect(rect,radius,radius,bgPaint);

        //draw scrollBar thumb Paint
        float thumbTop = top + bgPadding;
        float thumbStart = thumbTop;
        float thumbWidth = scrollbarHeight - defaultThumbWidth - 2 * bgPadding;
        float thumbEnd =  thumbTop + thumbWidth;

        thumbTop += (rvScrollX / couldScrollRange) * thumbWidth;

        if(thumbTop <= thumbStart){
            thumbTop = thumbStart;
            directionFlag = TOP;
        } else if(thumbTop >= thumbEnd){
            thumbTop = thumbEnd;
            directionFlag = BOTTOM;
        }

        thumbTop += thumbLeftOffset;
        this.thumbWidth = defaultThumbWidth - thumbWidthMinus;

        thumbPaint.setAlpha(alphaThumb);
        radius = radius - bgPadding;
        rect = new RectF(left + bgPadding,thumbTop,
                right - bgPadding, thumbTop + this.thumbWidth);
        canvas.drawRoundRect(rect,radius,radius,thumbPaint);

    }

    private void drawHorizontalCustomBars(Canvas canvas) {
        // The width is cached the first time it is nonzero. When scrolling is impossible the range
        // is 0 or less, and then nothing is drawn at all.
        if (rvWidth == 0) {
            rvWidth = getWidth();
        }
        if(couldScrollRange == 0){
            couldScrollRange = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        }

        if (couldScrollRange <= 0) {
            return;
        }
        //draw 背景
        bgPaint.setAlpha(alphaBg);
        // The background is centred horizontally and placed topMargin from the top.
        float left = rvWidth / 2.0F - scrollbarWidth / 2;
        float right = rvWidth / 2.0F + scrollbarWidth / 2;
        float top = topMargin;
        float bottom = topMargin + scrollbarHeight;
        float radius = scrollbarWidth / 2;

        RectF rect = new RectF(left,top,right,bottom);
        canvas.drawRoundRect(rect,radius,radius,bgPaint);

        //draw scrollBar thumb Paint
        float thumbStart = left + bgPadding;
        // The local thumbWidth is the thumb's travel distance, not its size. For example, a 40 px
        // bar with a 16 px thumb and 2 px padding gives 40 - 16 - 4 = 20 px of travel; half the
        // range scrolled puts the thumb 10 px past thumbStart.
        float thumbWidth = scrollbarWidth - defaultThumbWidth - 2 * bgPadding;
        float thumbEnd =  thumbStart + thumbWidth;

        float thumbLeft = thumbStart + (rvScrollX / couldScrollRange) * thumbWidth;

        // Clamping keeps overshoot or drift inside the track and records which end the thumb is
        // resting on for changeThumbUi.
        if(thumbLeft <= thumbStart){
            thumbLeft = thumbStart;
            directionFlag = TOP;
        } else if(thumbLeft >= thumbEnd){
            thumbLeft = thumbEnd;
            directionFlag = BOTTOM;
        }

        thumbPaint.setAlpha(alphaThumb);
        radius = radius - bgPadding;
        // The thumb's drawn width comes from the field thumbWidth, set to defaultThumbWidth at
        // construction, not from the local travel value.
        rect = new RectF(thumbLeft,top + bgPadding,
                thumbLeft + this.thumbWidth, bottom - bgPadding);
        canvas.drawRoundRect(rect,radius,radius,thumbPaint);

    }

    @Override
    public void scrollToPosition(int position) {
        LogUtil.i(TAG, "scrollToPosition = " + position);
        super.scrollToPosition(position);
        // super.scrollToPosition runs first, so the list moves even when there is no adapter or
        // layout manager.
        Adapter adapter = getAdapter();
        LayoutManager lm = getLayoutManager();

        if (adapter == null || lm == null) {
            return;
        }

        int columnCount = 1;
        int itemCount = adapter.getItemCount();
        int visibleRange;

        if (lm instanceof GridLayoutManager) {
            columnCount = ((GridLayoutManager) lm).getSpanCount();
            // A grid is converted to rows, rounding up. For example, 10 items in 3 spans gives 3
            // full rows plus 1 partial row, so 4 rows, and position 7 becomes row 2.
            visibleRange = itemCount % columnCount;
            itemCount = itemCount / columnCount;
            if (visibleRange != 0) {
                visibleRange = 1;
            }
            itemCount += visibleRange;
            position /= columnCount;
        } else if (lm instanceof LinearLayoutManager || lm instanceof DiscreteScrollLayoutManager) {
            // 当列数为一，即为 LinearLayoutManager
        } else {
            LogUtil.w(TAG, "这个 LayoutManager 不处理 --> " + lm);
            itemCount = 0;
            position = 0;
        }

        if(itemCount == 0){
            return;
        }
        // The division is integer division before the multiply. For example, a range of 1000 over
        // 4 rows at row 2 gives 250 * 2 = 500.
        rvScrollX = computeHorizontalScrollRange() / itemCount * position;
        startDismiss(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // ACTION_MOVE falls through to default, which only breaks. Every event is still passed to
        // the superclass.
        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                isActionUp = true;
                resetThumbUi();
                break;
            case MotionEvent.ACTION_UP:
                isActionUp = true;
                resetThumbUi();
                break;
            case MotionEvent.ACTION_DOWN:
                isActionUp = false;
                changeThumbUi();
                break;
            case MotionEvent.ACTION_MOVE:
                changeThumbUi();
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
    private void changeThumbUi(){
        // Any running fade is cancelled and both alphas return to fully opaque on each down or
        // move.
        alphaAnimator.cancel();
        alphaBg = DEFAULT_ALPHA_BG;
        alphaThumb = DEFAULT_ALPHA_THUMB;

        if(directionFlag == TOP){
            // Each touch event adds 0.4 while the value is below 4, so it can exceed 4 by at most
            // one step. At the end of the track, the offset grows too.
            if(thumbWidthMinus < MAX_ANIM_SCROLL) {
                thumbWidthMinus += COEFFICIENT;
            }
        }else if(directionFlag == BOTTOM){
            if(thumbWidthMinus < MAX_ANIM_SCROLL){
                thumbWidthMinus += COEFFICIENT;
                thumbLeftOffset += COEFFICIENT;
            }
        }
    }
    private void resetThumbUi(){
        directionFlag = CENTER;
        thumbWidthMinus = 0;
        thumbLeftOffset = 0;
    }

    private void startDismiss(boolean delayed) {
        // Removing first keeps at most one pending message. If the fade animator is running,
        // nothing is posted.
        mainHandler.removeMessages(START_DISMISS);
        if (alphaAnimator.isRunning()) {
            LogUtil.d(TAG, "前一个 动画进行中 , return !");
            return;
        }

        if (delayed) {
            mainHandler.sendEmptyMessageDelayed(START_DISMISS, 1000);
        } else {
            mainHandler.sendEmptyMessage(START_DISMISS);
        }
    }

    public void setThumbColor(@ColorInt int color){
        // An unchanged color returns early. A new color is applied to the paint but not redrawn
        // until the next invalidate.
        if(this.thumbColor == color){
            return;
        }
        this.thumbColor = color;
        thumbPaint.setColor(thumbColor);
    }

    @ColorInt
    public int getThumbColor() {
        return thumbColor;
    }
}
