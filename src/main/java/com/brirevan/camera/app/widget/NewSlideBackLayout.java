/*
 * Lets a drag in one direction, chosen by mOrientation, slide the content sideways while the
 * layout fades, then on release animates it fully off or back to rest. A DOWN records the start
 * point, and dealIntercept sets isSliding once movement passes touchSlop in the allowed direction.
 * dealMove then scrolls contentView by per-event steps, and dealUp picks exit or return. Both
 * outcomes run on the shared Scroller, which computeScroll steps each frame. When an exit ends, it
 * reports onSlideExit and hides the layout, or, if setIsAgain was called, shows it and snaps back
 * to zero.
 */
package com.brirevan.camera.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brirevan.log.LogUtil;

/**
 * 新图片删除页面，可以滑动退出
 *
 */
public class NewSlideBackLayout extends FrameLayout {

    private static final String TAG = "NewSlideBackLayout";
    private static final boolean DEBUG = false;

    /**
     * 是否可以滑动
     */
    private boolean canSlide = true;

    /**
     * Set only by dealIntercept and cleared on each DOWN; while true, onInterceptTouchEvent takes
     * the gesture from children and onTouchEvent scrolls.
     */
    private boolean isSliding = false;

    /**
     * Selects the drag: 0 is rightward on X, 1 is downward on Y, 2 is upward on Y; any other value
     * matches no branch in dealIntercept or dealMove, so nothing slides.
     */
    public int mOrientation;



    private ISlideStateListener iSlideStateListener;

    private Activity activity;

    private int touchSlop; // 符合滑动的阈值

    /**
     * Raw screen coordinates of the DOWN point; total drag distance is measured from here.
     */
    private float downX;
    private float downY;
    /**
     * Position of the previous MOVE, so each event scrolls only by its own step rather than by the
     * total drag.
     */
    private float lastX;
    private float lastY;
    /**
     * The view actually scrolled: this layout itself until attachToActivity replaces it with the
     * activity's original root.
     */
    private ViewGroup contentView;
    //view的宽
    private int viewWidth;
    //view的高
    private int viewHeighth;

    //透明度最小值
    private static final float TRANSLATION_MIN_ALPHA = 0.9f;

    // 是否可以退出
    private boolean isFinish = false;
    // 是否是退出的后面一张，如果是，要调用特殊处理
    private boolean isAgain = false;

    private Scroller scroller;

    /**
     * onScrollRight fires when release starts the exit animation, onScrollLeft when it starts the
     * return, and onSlideExit once an exit animation finishes without isAgain.
     */
    public interface ISlideStateListener {
        /**
         * 页面滑动退出
         */
        void onSlideExit();

        /**
         * 向右滑动
         */
        void onScrollRight();

        /**
         * 向左滑动
         */
        void onScrollLeft();

    }

    public NewSlideBackLayout(Context context) {
        this( context, null );
    }

    public NewSlideBackLayout(Context context, AttributeSet attrs) {
        this( context, attrs, 0 );
    }

    /**
     * 设置横竖屏  横屏--》竖屏
     * @param orientation
     */
    public void setOrientationTakeResultLayoutOrientation(int orientation){
       LogUtil.d(TAG,"setOrientationTakeResultLayoutOrientation()----->orientation "+orientation);
        mOrientation = orientation;
    }

    public NewSlideBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        scroller = new Scroller( getContext() );
        final ViewConfiguration configuration = ViewConfiguration.get( context );
        touchSlop = configuration.getScaledTouchSlop();
        contentView = this;
    }

    public void setSlideStateListener(ISlideStateListener iSlideStateListener) {
        this.iSlideStateListener = iSlideStateListener;
    }

    /**
     * 将滑动退出的布局添加到activity的最顶层
     *
     * @param activity
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Expects the decor view to already hold the content root at index 0, so call it after the
        // activity's content is set.
        ViewGroup decorView = (ViewGroup) activity.getWindow()
                .getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.getChildAt( 0 );
        // Made transparent so the area uncovered while its content scrolls away is not filled by
        // the root's own background.
        rootView.setBackgroundColor( Color.TRANSPARENT );
        // The root must leave the decor view before it is added here, because a view that has a
        // parent cannot be added to another.
        decorView.removeView( rootView );// 先去除
        decorView.addView( this );// 重新添加decorView下
        addView( rootView );// 再把原根布局添加到当前布局中
        contentView = rootView;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout( changed, left, top, right, bottom );
        // Sizes are cached only when bounds change; dealMove uses them as drag limits and dealUp
        // as the exit threshold.
        if (changed) {
            viewWidth = getWidth();
            viewHeighth = getHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://手指按下
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastX = downX;
                lastY = downY;
                // Reset on each DOWN so a new gesture starts unintercepted and children receive it
                // until the slop is passed.
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE://手指移动
                dealIntercept( ev );
                break;
        }
        return isSliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Events reach here without interception when no child consumed the DOWN, so the
                // slop check is repeated.
                if (isSliding) {
                    dealMove( ev );
                } else {
                    dealIntercept( ev );
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release with no slide has scrollX 0, so the return branch runs with zero
                // distance and onScrollLeft is still reported.
                dealUp();
                break;
        }
        // Claims every event, including DOWN, so the rest of any gesture that reaches this layout
        // keeps coming here.
        return true;
    }



    /**
     * 处理拦截
     *
     * @param ev
     */
    private void dealIntercept(MotionEvent ev) {
        float moveX = ev.getRawX();
        float moveY = ev.getRawY();
        // Only the direction that moves content away counts; e.g. with a slop of 24px, a rightward
        // drag from x=100 starts sliding at x=125 in orientation 0.
        if (moveX - downX > touchSlop && canSlide && mOrientation==0) {
            isSliding = true;
            return;
        } else if (downY - moveY >touchSlop && canSlide && 2==mOrientation){

            isSliding = true;
            return;
        } else if (moveY - downY >touchSlop && canSlide&& 1==mOrientation){

            isSliding = true;
            return;
        }
    }

    /**
     * 手指移动
     *
     * @param ev
     */
    private void dealMove(MotionEvent ev) {
        if (mOrientation==0) {
            float moveX = ev.getRawX();
            // distance bounds the move, while dx2 is the step since the last event, negated
            // because a negative scrollBy X shifts content right; moving from x=300 to x=310
            // scrolls by -10.
            float distance = moveX - downX;
            float dx2 = lastX - moveX;
            lastX = moveX;
            // Steps outside 0..viewWidth are dropped but lastX still advances, so the content does
            // not jump when the finger comes back in range.
            if (distance >= 0f && distance <= viewWidth) {
                if (isSliding) {

                    contentView.scrollBy( Math.round( dx2 ), 0 );
                    // Alpha starts at 0.9 and falls with the square of progress: half the width
                    // gives (1 - 0.25) x 0.9 = 0.675.
                    updateViewAlpha(progressToAlpha(distance / getWidth()));

                }
            }
        }else if (2==mOrientation){
            //竖屏--》反向横屏
            float moveY = ev.getRawY();
            // Upward movement becomes horizontal scroll: moving up 10px gives dy2 = -10, shifting
            // content 10px right, as in orientation 0.
            float distanceY = downY - moveY;
            float dy2 = moveY - lastY;
            lastY = moveY;

            if (distanceY >= 0 &&distanceY <= viewHeighth) {
                if (isSliding) {
                    contentView.scrollBy(  Math.round( dy2 ), 0 );
                    updateViewAlpha(progressToAlpha(distanceY / getHeight()));
                }
            }
        }else if(1==mOrientation){
            //竖屏--》正向横屏
            float moveY = ev.getRawY();
            // dy2 = lastY - moveY is negative when moving down, so content again scrolls right,
            // with progress measured against the height.
            float distanceY =  moveY - downY;
            float dy2 = lastY- moveY;
            lastY = moveY;
            if (distanceY >= 0 &&distanceY<= viewHeighth) {
                if (isSliding) {
                    contentView.scrollBy(  Math.round( dy2 ), 0 );
                    updateViewAlpha(progressToAlpha(distanceY / getHeight()));
                }
            }
        }

    }

    /**
     * 手指放开
     */
    private void dealUp() {
        // The threshold is a third of the width on the X scroll in every orientation; on a
        // 1080px-wide view the content must be scrolled more than 360px.
        if (Math.abs( contentView.getScrollX() ) > viewWidth / 3) {
            // Tells computeScroll whether the animation about to run should end in exit handling.
            isFinish = true;
            scrollRight();
        } else {
            isFinish = false;
            scrollOrigin();
        }
    }

    /**
     * 右移
     */
    private void scrollRight() {
        // Cleared at the start of each exit, so setIsAgain must come after this and before the
        // animation ends to get the snap-back.
        isAgain =false;
        if (iSlideStateListener != null) {
            iSlideStateListener.onScrollRight();
        }
        // scrollX is negative after a slide, so delta is the distance left to -viewWidth; width
        // 1080 and scrollX -400 give delta 680, animated over 680 ms.
        final int delta = viewWidth + contentView.getScrollX();
        // 调用startScroll方法来设置一些滚动的参数,我们在computeScroll()方法中调用scrollTo来滚动item
        scroller.startScroll( contentView.getScrollX(), 0, -delta, 0, Math.abs( delta ) );
        postInvalidate();
    }

    /**
     * 左移
     */
    private void scrollOrigin() {
        if (iSlideStateListener != null) {
            iSlideStateListener.onScrollLeft();
        }
        // Returns to 0 over as many milliseconds as pixels, e.g. from -200 in 200 ms; alpha is
        // restored at once, not animated.
        final int delta = -contentView.getScrollX();
        // 调用startScroll方法来设置一些滚动的参数,我们在computeScroll()方法中调用scrollTo来滚动item
        scroller.startScroll( contentView.getScrollX(), 0, delta, 0, Math.abs( delta ) );
        resetAlpha();
        postInvalidate();
    }

    public void setIsAgain(){
        isAgain = true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo( scroller.getCurrX(), scroller.getCurrY() );
            postInvalidate();
            // The Scroller reports finished on the call that lands on the final position and
            // returns false afterwards, so this runs once per exit; a return animation has
            // isFinish false.
            if (scroller.isFinished() && isFinish) {
                if(!isAgain){
                    // 滚动结束，进行退出操作
                    dealSlideExit();
                    setVisibility( View.GONE );
                }else{
                    setVisibility( View.VISIBLE );
                    // With isAgain the content is snapped back and shown again, and onSlideExit is
                    // not reported.
                    scrollToZero();
                }
            }
        }
    }

    /**
     * Jumps without animation and does not stop a running Scroller, whose next computeScroll step
     * would move the content again.
     */
    public void scrollToZero(){
        if(contentView!=null){
            contentView.scrollTo( 0, 0 );
        }
        resetAlpha();
    }

    /**
     * 执行页面滑动退出操作
     */
    private void dealSlideExit() {
        if (iSlideStateListener != null) {
            iSlideStateListener.onSlideExit();
        }
    }

    /**
     * 更新透明度
     *
     * @param progress
     */
    private void updateViewAlpha(float progress) {

        // Set on this layout, so everything inside it fades together.
        setAlpha( progress * TRANSLATION_MIN_ALPHA );
    }

    /**
     * 恢复透明度
     */
    private void resetAlpha() {
        setAlpha( 1.0f );
    }

    /**
     * Reports horizontal scrollability in both directions whenever visible, whatever the scroll
     * position, so a parent that asks before taking a horizontal drag leaves it here.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将滑动页面的距离转换成透明度
     *
     * @param f
     * @return
     */
    private float progressToAlpha(float f) {
        // 0 gives 1, 0.5 gives 0.75, 1 gives 0; dealMove calls it only with distances between 0
        // and the view size.
        return 1f - (f * f);
    }

}
