/*
 * A crop box is drawn over whatever lies beneath this view: a half-transparent mask covers
 * everything outside a ClipRect, and four white L-shaped marks sit on its corners. Touch input
 * lets the user resize the box from a corner or move it from its middle. On DOWN, ClipUtils sorts
 * the touch point into a zone. Each MOVE then passes the distance since the previous event to
 * ClipRect, rebuilds the corner paths and mask rectangles from the new box, and posts a redraw. UP
 * or CANCEL reports the gesture to OnClipListener and resets the touch state. The paths and
 * rectangles are caches of the box, so any change to clipRect must be followed by initCorner and
 * initMask before onDraw runs. Changes made directly to the object from getClipRect are not drawn
 * until a setClipRect call or a drag rebuilds them.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.log.LogUtil;

/**
 * 裁剪框
 */
public class ClipRectView extends View {
    private static final String TAG = "ClipRectView";

    /** 角线的宽度 */
    private static final float CORNER_LINE_SIZE = 24;
    /** 角度的宽度 */
    private static final float CORNER_WIDTH = 6;
    /** 角度的圆角弧度 */
    private static final float CORNER_RADIUS = 26;

    /**
     * Null until a setClipRect call. While it is null, onDraw fills the whole view with the mask
     * color, and every DOWN is classified as LOCATE_IN_OTHER and declined.
     */
    private ClipRect clipRect;
    /**
     * Each path is one L: two strokes of length CORNER_LINE_SIZE that meet at a corner of the box.
     * A new Path replaces the old one on every rebuild.
     */
    private Path leftTopCornerPath, rightTopCornerPath, leftBottomCornerPath, rightBottomCornerPath;//画边角使用
    /**
     * These objects are reused across updates. The left and right strips span only the box's
     * height, while the top and bottom strips span the full view width, so the four strips tile
     * the area outside the box without overlap.
     */
    private RectF leftMaskRectF, topMaskRectF, rightMaskRectF, bottomMaskRectF;//画蒙层使用

    /**
     * 当前触摸点坐标在哪个边角（左上角、右上角、左下角、右下角、中部、其他地方）
     */
    private int currentLocateInCorner = ClipUtils.LOCATE_IN_OTHER;

    private Paint cornerPaint;
    private Paint maskPaint;

    /**
     * -1 marks that no gesture is active. Each MOVE overwrites these with its own point, so they
     * hold the previous event's position rather than the DOWN position.
     */
    private float downX = -1;
    private float downY = -1;

    /**
     * The first MOVE sets this. At UP it decides whether the gesture counts as a drag or as a
     * single click.
     */
    private boolean isMove = false;//是否为移动
    /**
     * touchState stays 0 only between DOWN and the first MOVE. dealActionMove relies on that to
     * fire onMoveDown exactly once per gesture.
     */
    private int touchState = -1;//当前触摸状态，这里拆分点击状态，move状态，和up状态(0: down 1: up 2:move)
    private OnClipListener onClipListener;//裁剪框监听
    /**
     * canScrollHorizontally returns this for both directions, and a scrolling parent can query it
     * before it takes a horizontal swipe.
     */
    private boolean canScrollHorizontally = false;//是否可以水平滑动

    public ClipRectView(Context context) {
        this(context, null);
    }

    public ClipRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initPaint();
    }

    /**
     * Corner strokes are 6 wide, and the path effect rounds their joints with a radius of 26. The
     * mask fill uses ClipUtils.MASK_COLOR, so the strips around a box match the full-view fill
     * drawn when there is no box.
     */
    private void initPaint() {
        // 边角画笔初始化
        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(CORNER_WIDTH);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));

        // 蒙层画笔初始化
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(ClipUtils.MASK_COLOR);
    }

    /**
     * The view's current size becomes the drag limit. Called before layout, that size is 0;
     * onSizeChanged then sets the limit and the masks from the laid-out size.
     */
    public void setClipRect(float left, float top, float right, float bottom) {
        // The first call creates the box. Later calls update the same object in place, so any
        // caller holding it from getClipRect sees the new edges.
        if (clipRect == null) {
            clipRect = new ClipRect(left, top, right, bottom, getWidth(), getHeight());
        } else {
            clipRect.setClipRect(left, top, right, bottom, getWidth(), getHeight());
        }
        LogUtil.d(TAG, "setClipRect: " + clipRect);
        // 初始化裁剪框后，根据裁剪框的图形数据，初始化蒙层和边角路径图形数据
        initCorner();
        initMask();
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * The caller's object is used as is, so edits the caller makes to it later change this view's
     * box too. Passing null removes the box, and the view is then drawn fully masked.
     */
    public void setClipRect(ClipRect clipRect) {
        this.clipRect = clipRect;
        if (clipRect == null) {
            postInvalidate();
            return;
        }

        // A size of 0 means the view is not yet laid out. In that case the object keeps its own
        // limits instead of getting a drag limit of 0, and onSizeChanged sets the real limits
        // later.
        if (getWidth() > 0) {
            this.clipRect.setViewW(getWidth());
        }
        if (getHeight() > 0) {
            this.clipRect.setViewH(getHeight());
        }
        // 初始化裁剪框后，根据裁剪框的图形数据，初始化蒙层和边角路径图形数据
        initCorner();
        initMask();
        postInvalidate();
    }

    public ClipRect getClipRect() {
        return clipRect;
    }

    /**
     * 根据裁剪框的图形数据，初始化四个边角所构成的路径
     */
    private void initCorner() {
        // With no box, the old paths are left in place. onDraw never draws them in that case
        // because it returns early.
        if (clipRect == null) {
            return;
        }
        //左上角路径
        initLeftTopPath();

        //右上角路径
        initRightTopPath();

        //左下角路径
        initLeftBottomPath();

        //右下角路径
        initRightBottomPath();
    }

    /**
     * Left top corner path
     */
    private void initLeftTopPath() {
        if (leftTopCornerPath != null) {
            leftTopCornerPath.reset();
            leftTopCornerPath = null;
        }
        // The path starts 24 along the top edge, runs to the corner, then 24 down the left edge.
        // For a box corner at (100,100) it goes from (124,100) to (100,100) to (100,124).
        leftTopCornerPath = new Path();
        leftTopCornerPath.moveTo(clipRect.getLeft() + CORNER_LINE_SIZE, clipRect.getTop());
        leftTopCornerPath.lineTo(clipRect.getLeft(), clipRect.getTop());
        leftTopCornerPath.lineTo(clipRect.getLeft(), clipRect.getTop() + CORNER_LINE_SIZE);
    }

    /**
     * 右上角Upper right corner path
     */
    private void initRightTopPath() {
        if (rightTopCornerPath != null) {
            rightTopCornerPath.reset();
            rightTopCornerPath = null;
        }
        rightTopCornerPath = new Path();
        // This mirrors the top-left path. It runs inward along the top edge from the right corner,
        // then down the right edge.
        rightTopCornerPath.moveTo(clipRect.getRight() - CORNER_LINE_SIZE, clipRect.getTop());
        rightTopCornerPath.lineTo(clipRect.getRight(), clipRect.getTop());
        rightTopCornerPath.lineTo(clipRect.getRight(), clipRect.getTop() + CORNER_LINE_SIZE);
    }

    /**
     * Bottom left corner path
     */
    private void initLeftBottomPath() {
        if (leftBottomCornerPath != null) {
            leftBottomCornerPath.reset();
            leftBottomCornerPath = null;
        }
        leftBottomCornerPath = new Path();
        // The strokes run along the bottom edge and then upward, because the corner sits on the
        // box's bottom edge.
        leftBottomCornerPath.moveTo(clipRect.getLeft() + CORNER_LINE_SIZE, clipRect.getBottom());
        leftBottomCornerPath.lineTo(clipRect.getLeft(), clipRect.getBottom());
        leftBottomCornerPath.lineTo(clipRect.getLeft(), clipRect.getBottom() - CORNER_LINE_SIZE);
    }

    /**
     * Lower-right corner path
     */
    private void initRightBottomPath() {
        if (rightBottomCornerPath != null) {
            rightBottomCornerPath.reset();
            rightBottomCornerPath = null;
        }
        rightBottomCornerPath = new Path();
        // This mirrors the bottom-left path: it runs leftward along the bottom edge and upward
        // along the right edge.
        rightBottomCornerPath.moveTo(clipRect.getRight() - CORNER_LINE_SIZE, clipRect.getBottom());
        rightBottomCornerPath.lineTo(clipRect.getRight(), clipRect.getBottom());
        rightBottomCornerPath.lineTo(clipRect.getRight(), clipRect.getBottom() - CORNER_LINE_SIZE);
    }

    /**
     * 初始化裁剪框外阴影的图形数据(四个矩形)
     */
    private void initMask() {
        if (clipRect == null) {
            return;
        }
        // 左边蒙层
        initLeftMaskRectF();
        // 上边蒙层
        initTopMaskRectF();
        // 右边蒙层
        initRightMaskRectF();
        // 下边蒙层
        initBottomMaskRectF();
    }

    private void initLeftMaskRectF() {
        if (leftMaskRectF == null) {
            leftMaskRectF = new RectF();
        }
        // This strip runs from the view's left edge to the box's left edge, over the box's rows
        // only.
        leftMaskRectF.left = 0;
        leftMaskRectF.top = clipRect.getTop();
        leftMaskRectF.right = clipRect.getLeft();
        leftMaskRectF.bottom = clipRect.getBottom();
    }

    private void initTopMaskRectF() {
        if (topMaskRectF == null) {
            topMaskRectF = new RectF();
        }
        topMaskRectF.left = 0;
        topMaskRectF.top = 0;
        // The strip uses the view's current width. Before layout that width is 0, so the strip
        // stays empty until onSizeChanged rebuilds the masks.
        topMaskRectF.right = getWidth();
        topMaskRectF.bottom = clipRect.getTop();
    }

    private void initRightMaskRectF() {
        if (rightMaskRectF == null) {
            rightMaskRectF = new RectF();
        }
        rightMaskRectF.left = clipRect.getRight();
        rightMaskRectF.top = clipRect.getTop();
        rightMaskRectF.right = getWidth();
        rightMaskRectF.bottom = clipRect.getBottom();
    }

    private void initBottomMaskRectF() {
        if (bottomMaskRectF == null) {
            bottomMaskRectF = new RectF();
        }
        bottomMaskRectF.left = 0;
        bottomMaskRectF.top = clipRect.getBottom();
        bottomMaskRectF.right = getWidth();
        // This strip runs from the box's bottom edge to the view's bottom edge across the full
        // width.
        bottomMaskRectF.bottom = getHeight();
    }

    /**
     * The drag limit and the masks reach the view's edges, so they follow the view's size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (clipRect != null) {
            clipRect.setViewW(w);
            clipRect.setViewH(h);
        }
        // Only the masks depend on the view size. The corner paths depend on the box alone, so
        // they are not rebuilt here.
        initMask();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn before the corners so the white marks sit on top of it. Both steps
        // read caches that setClipRect or a drag must already have built for the current box.
        if (clipRect == null) {
            canvas.drawColor(ClipUtils.MASK_COLOR);
            return;
        }
        //绘制蒙层
        drawMask(canvas);
        //绘制边角
        drawCorner(canvas);
    }

    /**
     * Draw a mask
     *
     * @param canvas canvas
     */
    private void drawMask(Canvas canvas) {
        //左边蒙层
        canvas.drawRect(leftMaskRectF, maskPaint);
        //上边蒙层
        canvas.drawRect(topMaskRectF, maskPaint);
        //右边的蒙层
        canvas.drawRect(rightMaskRectF, maskPaint);
        //下边的蒙层
        canvas.drawRect(bottomMaskRectF, maskPaint);
    }

    /**
     * Draw corners
     *
     * @param canvas canvas
     */
    private void drawCorner(Canvas canvas) {
        //左上角
        canvas.drawPath(leftTopCornerPath, cornerPaint);
        //右上角
        canvas.drawPath(rightTopCornerPath, cornerPaint);
        //左下角
        canvas.drawPath(leftBottomCornerPath, cornerPaint);
        //右下角
        canvas.drawPath(rightBottomCornerPath, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A CANCEL (a parent took the gesture) ends a drag as an UP does, but is never a click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN outside every corner zone and the center zone returns false, which
                // declines the gesture. This view then receives no MOVE or UP for it.
                if (dealActionDown(event)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dealActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                dealActionUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isMove) {
                    dealActionUp(event);
                }
                break;
        }
        // Every other action is consumed.
        return true;
    }

    /**
     * Deal with the Down event
     *
     * @param event event
     */
    private boolean dealActionDown(MotionEvent event) {
        touchState = 0;
        downX = event.getX();
        downY = event.getY();
        // 校验当前点击处是否有效
        currentLocateInCorner = ClipUtils.isLocateInEffectiveArea(downX, downY, clipRect);
        // Example: for a box with left=100 and top=100, a touch at (110,95) is within 32 of the
        // top-left corner on both axes, so the zone is LOCATE_IN_LEFT_TOP.
        return currentLocateInCorner == ClipUtils.LOCATE_IN_OTHER;
    }

    /**
     * Handle the Move event
     *
     * @param event event
     */
    private void dealActionMove(MotionEvent event) {
        if (downX == -1 || downY == -1) {
            return;
        }
        if (touchState == 0) {
            onMoveDown();
        }
        touchState = 2;
        isMove = true;
        float nowX = event.getX();
        float nowY = event.getY();
        // Each distance is measured from the previous event, not from DOWN. After a DOWN at x=100,
        // moves to x=105 and then x=112 apply 5 and then 7.
        float disX = nowX - downX;
        float disY = nowY - downY;
        downX = nowX;
        downY = nowY;
        // With no zone the gesture still counts as a drag and has already fired onMoveDown, but
        // the box stays unchanged and onMove is skipped.
        if (currentLocateInCorner == ClipUtils.LOCATE_IN_OTHER) {
            return;
        }
        if (clipRect == null) {
            return;
        }
        // A corner zone moves two edges, and ClipRect clamps them to the view bounds and to its
        // minimum size. The center zone moves the whole box without changing its size.
        switch (currentLocateInCorner) {
            case ClipUtils.LOCATE_IN_LEFT_TOP:
                clipRect.moveLeftTop(disX, disY);
                break;
            case ClipUtils.LOCATE_IN_RIGHT_TOP:
                clipRect.moveRightTop(disX, disY);
                break;
            case ClipUtils.LOCATE_IN_LEFT_BOTTOM:
                clipRect.moveLeftBottom(disX, disY);
                break;
            case ClipUtils.LOCATE_IN_RIGHT_BOTTOM:
                clipRect.moveRightBottom(disX, disY);
                break;
            case ClipUtils.LOCATE_IN_CENTER:
                clipRect.move(disX, disY);
                break;
            default:
                break;
        }
        //重新生成边角、蒙层
        initCorner();
        initMask();
        postInvalidate();
        // The listener is notified only after the caches are rebuilt, so it reads the box as it
        // will be drawn.
        onMove();
    }

    /**
     * Handle the Up event
     *
     * @param event event
     */
    private void dealActionUp(MotionEvent event) {
        touchState = 1;
        // A gesture with no MOVE in between is reported as a single click.
        if (isMove) {
            onMoveUp();
        } else {
            onSingleClick();
        }
        // The zone, the drag flag and the -1 markers are reset so the next DOWN starts clean.
        currentLocateInCorner = ClipUtils.LOCATE_IN_OTHER;
        isMove = false;
        downX = -1;
        downY = -1;
    }

    /**
     * Returns -1 before any touch, 0 after a DOWN, 2 during moves, and 1 after an UP or after a
     * CANCEL during a drag.
     */
    public int getTouchState() {
        return touchState;
    }

    //----------------------------------------------------------------------------------------------

    public void setOnClipListener(OnClipListener onClipListener) {
        this.onClipListener = onClipListener;
    }

    /**
     * These wrappers skip the callback while no listener is set.
     */
    private void onSingleClick() {
        if (onClipListener != null) {
            onClipListener.onSingleClick();
        }
    }

    private void onMoveDown() {
        if (onClipListener != null) {
            onClipListener.onMoveDown();
        }
    }

    private void onMove() {
        if (onClipListener != null) {
            onClipListener.onMove();
        }
    }

    private void onMoveUp() {
        if (onClipListener != null) {
            onClipListener.onMoveUp();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // The direction argument is ignored.
        return canScrollHorizontally;
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.canScrollHorizontally = canScrollHorizontally;
    }

    /**
     * Callbacks arrive in this order: onMoveDown at the first MOVE, onMove after each box update,
     * then onMoveUp. A gesture with no MOVE sends only onSingleClick.
     */
    public interface OnClipListener {

        void onMoveDown();

        void onMove();

        void onMoveUp();

        void onSingleClick();

    }

}
