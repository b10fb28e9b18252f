/*
 * Draws a filled bump along one edge of its parent with a chevron inside it, and turns a swipe
 * inward from that edge into a GestureListener.onBack() call. The three points mStartP, mEndP and
 * mMoveP are the shared state. onSizeChanged creates them; resetPoint and setMovePoint move them
 * during a gesture; the tip animator moves them while it runs; onDraw renders them. The inner
 * gesture listener keeps its own per-gesture state. onDown resets it, onScroll accumulates it, and
 * handleUp or handleFling decide whether to call onBack, each setting mDismissed so one gesture
 * gives at most one callback. The points exist only after the first size change, which the draw
 * and animation paths check for.
 */
package com.brirevan.camera.app.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

public class GestureView extends View {
    private static final String TAG = "GestureView";
    /**
     * 布局位置
     */
    @SuppressLint("RtlHardcoded")
    private int mLayoutGravity = Gravity.LEFT;

    /**
     * mStartP and mEndP anchor the bump on the edge line and mMoveP is its tip; the arrow is drawn
     * relative to mMoveP too.
     */
    private PointF mStartP, mEndP, mMoveP;

    private Path mCurvePath, mArrowPath;

    private Paint mCurvePaint, mArrowPaint;

    /**
     * Set to a third of the view's length along its edge; resetPoint spans the bump mRadius to
     * either side of the touch.
     */
    private float mRadius;

    /**
     * 45 pixels (not dp) is used for three things: the view's thickness across its edge, the swipe
     * distance handleUp and handleFling require, and the peak of the tip animation.
     */
    private int mActiveWidth;

    private int mTriggerEdgeWidth;

    private int mArrowSize;

    /**
     * setMovePoint keeps the tip within this distance of the edge, and a quarter of it is where
     * drawArrow starts showing the arrow.
     */
    private float mMaxMoveSize;

    private GestureDetector mGesture;

    /**
     * Becomes true in onSizeChanged; until then mMoveP is null, so animator frames are dropped
     * instead of dereferencing it.
     */
    private boolean mDataInit = false;

    private ValueAnimator mStartAnimator;

    /**
     * 用于提示的View
     */
    private View mTipLayout;

    private TextView mTipText;

    private GestureListener mListener;

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewParams();
        mGesture = new GestureDetector(context, mGestureListener);
        mCurvePaint = new Paint();
        mCurvePaint.setAntiAlias(true);
        mCurvePaint.setColor(0x80000a22);
        mCurvePaint.setStyle(Paint.Style.FILL);
        mCurvePath = new Path();

        mArrowPaint = new Paint();
        mArrowPaint.setAntiAlias(true);
        mArrowPaint.setStrokeWidth(4);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setColor(Color.WHITE);
        mArrowPath = new Path();

        mStartAnimator = new ValueAnimator();
        mStartAnimator.addUpdateListener(mUpdateListener);
        initTipLayout();
    }

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflated with no parent, so the tip view is attached nowhere here; a caller must take it
     * from getTipLayout() and add it.
     */
    private void initTipLayout() {
        mTipLayout = LayoutInflater.from(getContext()).inflate(R.layout.camera_menu_indicator, null, false);
        mTipText = mTipLayout.findViewById(R.id.tv_tip);
    }

    public View getTipLayout() {
        return mTipLayout;
    }

    /**
     * The isRunning guard keeps a second call from restarting the sweep midway.
     */
    public void startTipAnimation() {
        if (!mStartAnimator.isRunning()) {
            mStartAnimator.setDuration(2000);
            // Each 2000 ms cycle sweeps the value 45 → 0 → 45 and repeats without end until
            // stopTipAnimation or detach.
            mStartAnimator.setFloatValues(mActiveWidth, 0, mActiveWidth);
            mStartAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mStartAnimator.start();
        }
    }

    public void stopTipAnimation() {
        // end() comes first so the animator lands on its final value before cancel(). Neither is
        // called on an animator that has not been started.
        if (mStartAnimator.isStarted()) {
            mStartAnimator.end();
            mStartAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mStartAnimator.isStarted()) {
            mStartAnimator.end();
            mStartAnimator.cancel();
        }
    }

    /**
     * For each frame, the animated value drives both the tip text's offset and the bump's depth.
     */
    private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            if (!mDataInit) {
                LogUtil.w(TAG, "data not init, ignore animation");
                return;
            }
            float value = (float) animator.getAnimatedValue();
            if (mTipText != null) {
                // With a width of 45, a value of 45 gives translation 0 and a value of 0 gives
                // -45, so the text slides one view-width back and forth.
                mTipText.setTranslationX(value - getWidth());
            }
            if (mLayoutGravity == Gravity.LEFT || mLayoutGravity == Gravity.RIGHT) {
                mMoveP.x = value;
            } else {
                mMoveP.y = value;
            }
            invalidate();
        }
    };

    /**
     * 设置侧滑的监听
     */
    public void setGestureListener(GestureListener listener) {
        mListener = listener;
    }

    /**
     * 设置侧滑手势的位置，并更新布局参数。
     *
     * @param gestureGravity Gravity.LEFT、Gravity.RIGHT、Gravity.TOP 或 Gravity.BOTTOM
     */
    public void setGestureGravity(int gestureGravity) {
        mLayoutGravity = gestureGravity;
        // The cast needs FrameLayout.LayoutParams, which initViewParams sets in the constructor; a
        // parent that swapped in another params type would make it throw.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) getLayoutParams();
        // Left and right keep whatever width and height are already set. The points are not
        // rebuilt here, so they follow the new edge only once onSizeChanged runs again.
        if (gestureGravity == Gravity.BOTTOM || gestureGravity == Gravity.TOP) {
            p.width = FrameLayout.LayoutParams.MATCH_PARENT;
            p.height = mActiveWidth;
        }
        // The layout gravity follows the requested edge, as CENTER | gravity like in
        // initViewParams.
        p.gravity = Gravity.CENTER | gestureGravity;
        setLayoutParams(p);
    }

    public int getActiveWidth() {
        return mActiveWidth;
    }

    /**
     * Runs in the constructor after field initialisers, so mLayoutGravity is still LEFT here. The
     * default is a 45-pixel-wide strip with full parent height.
     */
    private void initViewParams() {
        // 触发判断返回的边缘宽度
        mTriggerEdgeWidth = 45;
        // 返回图标的范围
        mActiveWidth = 45;
        // 返回图标的尺寸
        mArrowSize = mActiveWidth / 3;
        // 最大移动尺寸
        mMaxMoveSize = mActiveWidth;

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(mActiveWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        if (mLayoutGravity == Gravity.TOP || mLayoutGravity == Gravity.BOTTOM) {
            p.width = FrameLayout.LayoutParams.MATCH_PARENT;
            p.height = mActiveWidth;
        }
        p.gravity = Gravity.CENTER | mLayoutGravity;
        setLayoutParams(p);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The points are rebuilt for the new size before mDataInit lets animator frames through.
        initInternalData(w, h);
        mDataInit = true;
    }

    /**
     * Places the start and end at a quarter and three quarters of the edge's length and the tip at
     * the middle, all on the edge line itself, so the bump starts flat. The divisions are integer
     * ones: h = 400 gives mRadius 133.
     */
    private void initInternalData(int w, int h) {
        switch (mLayoutGravity) {
            case Gravity.BOTTOM:
                mRadius = w / 3;
                mStartP = new PointF(w / 4, h);
                mEndP = new PointF(w - w / 4, h);
                mMoveP = new PointF(w / 2, h);
                break;

            case Gravity.RIGHT:
                mRadius = h / 3;
                mStartP = new PointF(w, h / 2 - mRadius);
                mEndP = new PointF(w, h / 2 + mRadius);
                mMoveP = new PointF(w, h / 2);
                break;

            case Gravity.TOP:
                mRadius = w / 3;
                mStartP = new PointF(w / 4, 0);
                mEndP = new PointF(w - w / 4, 0);
                mMoveP = new PointF(w / 2, 0);
                break;

            case Gravity.LEFT:
            default:
                mRadius = h / 3;
                // With h = 400, the start is at y = 100, the end at y = 300, and the move point at
                // y = 200.
                mStartP = new PointF(0, h / 4);
                mEndP = new PointF(0, h - h / 4);
                mMoveP = new PointF(0, h / 2);
                break;
        }
    }

    /**
     * 拖动时，设置移动后的点，这样保证一定拉动范围内，可以绘制曲线
     *
     * @param e TouchEvent
     */
    private void setMovePoint(MotionEvent e, float distanceX, float distanceY) {
        switch (mLayoutGravity) {
            case Gravity.BOTTOM:
                // On the bottom edge the range is (height - 45, height); a finger moving up gives
                // positive distanceY and lowers y toward the inside.
                float moveXBOTTOM = mMoveP.y - distanceY / 4;
                if (moveXBOTTOM > getMeasuredHeight() - mMaxMoveSize
                    && moveXBOTTOM < getMeasuredHeight()) {
                    mMoveP.y = moveXBOTTOM;
                }
                break;

            case Gravity.RIGHT:
                float moveXRIGHT = mMoveP.x - distanceX / 4;
                if (moveXRIGHT > getMeasuredWidth() - mMaxMoveSize
                    && moveXRIGHT < getMeasuredWidth()) {
                    mMoveP.x = moveXRIGHT;
                }
                break;

            case Gravity.LEFT:
            // LEFT, TOP and any other value all share this branch, which moves x.
            case Gravity.TOP:
            default: {
                // 移动处即为当前X，同时秉承慢节奏移动的特性
                float moveX = mMoveP.x - distanceX / 4;
                if (moveX > 0 && moveX < mMaxMoveSize) {
                    mMoveP.x = moveX;
                }
                break;
            }
        }
        invalidate();
    }

    /**
     * Called on each touch down so the bump re-centres on the finger and starts flat at the edge.
     * The span is touch coordinate ± mRadius.
     */
    private void resetPoint(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (mLayoutGravity) {
            case Gravity.BOTTOM:
                mStartP.x = x - mRadius;
                mEndP.x = x + mRadius;
                mMoveP.y = getMeasuredHeight();
                mMoveP.x = x;
                break;
            case Gravity.RIGHT:
                // On the right edge the touch y is discarded and the bump is always centred
                // vertically (integer height / 2).
                y = getHeight() / 2;
                mStartP.y = y - mRadius;
                mEndP.y = y + mRadius;
                mMoveP.x = getMeasuredWidth();
                mMoveP.y = y;
                break;
            case Gravity.LEFT:
            case Gravity.TOP:
            default:
                mStartP.y = y - mRadius;
                mEndP.y = y + mRadius;
                mMoveP.x = 0;
                mMoveP.y = y;
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first onSizeChanged there are no points, so nothing is drawn.
        if (null == mStartP) {
            return;
        }
        drawCurve(mCurvePath, mCurvePaint, canvas); // 绘制拖动路径
        drawArrow(mArrowPath, mArrowPaint, canvas); // 绘制返回箭头
    }

    /**
     * Builds two cubic Béziers, start→tip and tip→end, then closes and fills the shape. One
     * control point of each sits near the edge at ±mRadius/2 around the tip. The other sits at the
     * tip's depth at ±mRadius/3, rounding the bump. Left example, tip (30, 200), radius 133: the
     * first curve's controls are (7.5, 133.5) and (30, 155.67).
     */
    private void drawCurve(Path path, Paint paint, Canvas canvas) {
        path.reset();
        path.moveTo(mStartP.x, mStartP.y);
        switch (mLayoutGravity) {
            case Gravity.BOTTOM: {
                // Bottom edge, height 45 and tip y 25: offset = 45 - 20/4 = 40, a quarter of the
                // tip's depth in from the edge.
                float offset = getMeasuredHeight() - (getMeasuredHeight() - mMoveP.y) / 4;

                path.cubicTo(mMoveP.x - mRadius / 2, offset, mMoveP.x - mRadius / 3, mMoveP.y, mMoveP.x,
                    mMoveP.y);

                path.cubicTo(mMoveP.x + mRadius / 3, mMoveP.y, mMoveP.x + mRadius / 2, offset, mEndP.x, mEndP.y);
                break;
            }
            case Gravity.RIGHT: {
                float offset = getMeasuredWidth() - (getMeasuredWidth() - mMoveP.x) / 4;

                path.cubicTo(offset, mMoveP.y - mRadius / 2, mMoveP.x, mMoveP.y - mRadius / 3, mMoveP.x,
                    mMoveP.y);

                path.cubicTo(mMoveP.x, mMoveP.y + mRadius / 3, offset, mMoveP.y + mRadius / 2, mEndP.x, mEndP.y);
                break;
            }
            case Gravity.TOP:
                path.cubicTo(mMoveP.x - mRadius / 2, mMoveP.y / 4, mMoveP.x - mRadius / 3, mMoveP.y, mMoveP.x,
                    mMoveP.y);

                path.cubicTo(mMoveP.x + mRadius / 3, mMoveP.y, mMoveP.x + mRadius / 2, mMoveP.y / 4, mEndP.x, mEndP.y);
                break;
            case Gravity.LEFT:
            default:
                path.cubicTo(mMoveP.x / 4, mMoveP.y - mRadius / 2, mMoveP.x, mMoveP.y - mRadius / 3,
                    mMoveP.x, mMoveP.y);

                path.cubicTo(mMoveP.x, mMoveP.y + mRadius / 3, mMoveP.x / 4,
                    mMoveP.y + mRadius / 2, mEndP.x, mEndP.y);
                break;
        }
        // Start and end lie on the same edge line, so closing runs straight along the edge and
        // seals the filled shape.
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * The path is reset first, so when the tip is too shallow an empty path is drawn and no arrow
     * appears. The paint keeps whatever alpha was last set.
     */
    private void drawArrow(Path path, Paint paint, Canvas canvas) {
        // 根据移动距离计算箭头绘制起点
        float startPos = mMaxMoveSize / 4;
        path.reset();
        switch (mLayoutGravity) {
            case Gravity.BOTTOM:
                if (mMoveP.y < startPos) {
                    int opacity = (int) (255 * (getHeight() - mMoveP.y - startPos) / startPos);
                    float y = (getHeight() + mMoveP.y + mArrowSize) / 2;
                    paint.setAlpha(opacity);

                    path.moveTo(mMoveP.x - mArrowSize, y);
                    path.lineTo(mMoveP.x, y - mArrowSize);
                    path.lineTo(mMoveP.x + mArrowSize, y);
                }
                break;
            case Gravity.RIGHT:
                // Right edge, width 45 and tip x 20 (25 px deep): opacity = (45 - 20 - 11.25) /
                // 33.75 ≈ 0.407. Below 0.5, so the arrow depth is 15/2 = 7 (integer division). x =
                // (45 + 20 + 7) / 2 = 36, and alpha = 103.
                if (mMoveP.x <= startPos * 3) {
                    float opacity = (getWidth() - mMoveP.x - startPos) / (startPos * 3);
                    float arrowSize = opacity < 0.5 ? mArrowSize/2 : mArrowSize*opacity;
                    float x = (getWidth() + mMoveP.x + arrowSize) / 2;
                    paint.setAlpha((int) (255 * opacity));
                    path.moveTo(x, mMoveP.y - mArrowSize);
                    path.lineTo(x - arrowSize, mMoveP.y);
                    path.lineTo(x, mMoveP.y + mArrowSize);
                }
                break;
            case Gravity.TOP:
                if (mMoveP.y > startPos) {
                    int opacity = (int) (255 * (mMoveP.y - startPos) / startPos);
                    float y = (mMoveP.y - mArrowSize) / 2;
                    paint.setAlpha(opacity);
                    path.moveTo(mMoveP.x - mArrowSize, y);
                    path.lineTo(mMoveP.x, y + mArrowSize);
                    path.lineTo(mMoveP.x + mArrowSize, y);
                }
                break;
            case Gravity.LEFT:
            default: {
                // Left edge, tip x 20: alpha = 255 × 8.75 / 11.25 = 198, and the chevron runs
                // (2.5, y-15) → (17.5, y) → (2.5, y+15). Full alpha is reached at x 22.5.
                if (mMoveP.x > startPos) { // 移动过程为Alpha递增效果
                    int opacity = (int) (255 * (mMoveP.x - startPos) / startPos);
                    float x = (mMoveP.x - mArrowSize) / 2;
                    paint.setAlpha(opacity);
                    path.moveTo(x, mMoveP.y - mArrowSize);
                    path.lineTo(x + mArrowSize, mMoveP.y);
                    path.lineTo(x, mMoveP.y + mArrowSize);
                }
                break;
            }
        }

        canvas.drawPath(path, paint);
    }

    /**
     * mDown is the coordinate where the gesture began. mScroll is the running inward scroll
     * distance and mMaxScroll its peak. mDismissed records that the gesture was abandoned or
     * already fired onBack.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        private float mScroll;

        private float mMaxScroll;

        private float mDown;

        private boolean mDismissed;

        @Override
        public boolean onDown(MotionEvent e) {
            // The points are reset before the gesture state, so the first onScroll bends a bump
            // centred on this touch.
            resetPoint(e); // 重置属性为默认值
            handleDown(e);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            /*
             * 滑动触发 1.设置好移动点位置，即设置好绘制路径 2.记录滑动距离
             */
            setMovePoint(e2, distanceX, distanceY);
            handleScroll(e1, e2, distanceX, distanceY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only UP and CANCEL actions reach handleUp: UP may trigger onBack, CANCEL never does.
            // Other actions do nothing.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                handleUp(e, true);
            } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                handleUp(e, false);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            handleFling(velocityX, velocityY, e2.getX(), e2.getY());
            return true;
        }

        /**
         * 处理Down事件
         *
         * @param event MotionEvent
         */
        private void handleDown(MotionEvent event) {
            switch (mLayoutGravity) {
                case Gravity.BOTTOM:
                    mDown = event.getY();
                    break;
                case Gravity.TOP:
                case Gravity.LEFT:
                case Gravity.RIGHT:
                    mDown = event.getX();
                    break;
                default:
                    mDown = event.getX();
                    break;
            }
            mScroll = 0;
            mMaxScroll = 0;
            mDismissed = false;
        }

        /**
         * 处理Scroll事件
         *
         * @param e1        MotionEvent
         * @param e2        MotionEvent
         * @param distanceX x轴上的滑动距离
         * @param distanceY y轴上的滑动距离
         */
        private void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            switch (mLayoutGravity) {
                case Gravity.BOTTOM:
                    mScroll += distanceY;
                    break;
                case Gravity.RIGHT:
                    mScroll += distanceX;
                    break;
                case Gravity.TOP:
                case Gravity.LEFT:
                    mScroll -= distanceX;
                    break;
                default:
                    mScroll -= distanceX;
                    break;
            }
            if (mScroll > mMaxScroll) {
                mMaxScroll = mScroll;
            }
            // 回退超过阈值则视为取消
            mDismissed = mMaxScroll - mScroll > 10;
        }

        /**
         * 处理触发Up
         *
         * @param event  MotionEvent
         * @param isNext 是否触发执行
         */
        private void handleUp(MotionEvent event, boolean isNext) {
            float up = 0;
            switch (mLayoutGravity) {
                case Gravity.BOTTOM:
                    up = event.getY();
                    break;
                case Gravity.TOP:
                case Gravity.LEFT:
                case Gravity.RIGHT:
                    up = event.getX();
                    break;
                default:
                    up = event.getX();
                    break;
            }
            // 事件取消时
            if (!isNext) {
                return;
            }
            // 已判定为取消或已触发返回，则不再处理
            if (mDismissed) {
                return;
            }
            // 滑动距离超过有效范围则触发返回
            if (Math.abs(up - mDown) > mActiveWidth) {
                mDismissed = true;
                if (null != mListener) {
                    mListener.onBack();
                }
            }
        }

        /**
         * 处理甩动事件
         *
         * @param velocityX 测量出来的x轴上的速率
         * @param velocityY 测量出来的y轴上的速率
         * @param filedX    手指抬起时的x坐标
         * @param filedY    手指抬起时的y坐标
         */
        private void handleFling(float velocityX, float velocityY, float filedX, float filedY) {
            float verticalVelocity;
            switch (mLayoutGravity) {
                case Gravity.TOP:
                    verticalVelocity = velocityX;
                    break;
                case Gravity.BOTTOM:
                    verticalVelocity = -velocityY;
                    break;
                case Gravity.LEFT:
                    verticalVelocity = velocityX;
                    break;
                case Gravity.RIGHT:
                    verticalVelocity = -velocityX;
                    break;
                default:
                    verticalVelocity = velocityX;
                    break;
            }
            // Check if we've been dismissed so we don't end up
            // with two callbacks.
            if (!mDismissed && verticalVelocity > 100 && Math.abs(filedX - mDown) > mActiveWidth) {
                mDismissed = true;
                if (null != mListener) {
                    mListener.onBack(); // 执行结束
                }
            }
        }
    };

    /**
     * 侧滑回调
     */
    public interface GestureListener {

        /**
         * 返回
         */
        public void onBack();
    }

    /**
     * Returning false means this view consumes no touch events through its own onTouchEvent, so
     * they stay available to views beneath it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
