/*
 * Drives a FocusIndicatorView. Each showFocusBy method records in mIndicatorState what triggered
 * the focus, then places and starts the indicator. When the indicator's animation ends, the
 * listener reads that state and does one of three things. For continuous focus it hides the
 * indicator after 1.5 s, for the quick-area states it forwards the event, and otherwise it does
 * nothing. The static helpers work on touch points: one tests the central quick area, one pulls a
 * point away from the edges and corners, and one builds a single square camera focus area around
 * the point.
 */
package com.brirevan.camera.app.module.focus.manager;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.focus.data.FocusConstant.FocusIndicatorState;
import com.brirevan.camera.app.module.focus.data.FocusConstant.QuickAreaRate;
import com.brirevan.camera.app.module.focus.data.PositionBean;
import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.widget.FocusIndicatorView;
import com.brirevan.util.funlist.util.FuncUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description：对焦逻辑处理
 */
public class FocusManager {

    private static final String TAG = "FocusManager";

    /**
     * Delay in milliseconds before the hide task runs after a continuous-focus animation ends.
     */
    private static final int DELAY_HIDE_TIME = 1500;

    /**
     * Holds a FocusIndicatorState code. It is set before each show call, read in onAnimEnd, and
     * returned to IDLE by the hide task, cancelFocus and resetFocusState.
     */
    private int mIndicatorState = FocusIndicatorState.IDLE;
    private FocusIndicatorView mIndicatorView;
    private Handler mMainHandler;
    private IOnAnimatorListener mOnAnimatorListener;
    /**
     * The same Runnable instance is posted and removed, so removeCallbacks can cancel a hide that
     * is still pending.
     */
    private Runnable mHideIndicatorTask = new Runnable() {
        @Override
        public void run() {
            mIndicatorState = FocusIndicatorState.IDLE;
            mIndicatorView.setVisibility(View.GONE);
        }
    };

    /**
     * Instance field initialisers run before this body, so mFocusAnimatorListener is already set
     * when it is registered. indicatorView must not be null, because it is used at once. The
     * handler is bound to the main looper, so the hide task runs on the UI thread.
     */
    public FocusManager(FocusIndicatorView indicatorView) {
        mIndicatorView = indicatorView;
        mIndicatorView.setAnimatorListener(mFocusAnimatorListener);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public int getFocusState() {
        return mIndicatorState;
    }

    /**
     * Only clears the state. It leaves the view and any pending hide task alone.
     */
    public void resetFocusState() {
        mIndicatorState = FocusIndicatorState.IDLE;
    }

    public void showFocusByContinuousFocus(int x, int y) {
        // The state must be set before showFocus, because the later onAnimEnd branches on it.
        mIndicatorState = FocusIndicatorState.ContinuousFocus;
        showFocus(x, y);
    }

    public void showFocusByQuickAreaTakePhoto(int x, int y) {
        mIndicatorState = FocusIndicatorState.QuickAreaTakePhoto;
        showFocus(x, y);
    }

    public void showFocusByQuickAreaWaitFocus(int x, int y) {
        mIndicatorState = FocusIndicatorState.QuickAreaWaitFocus;
        showFocus(x, y);
    }

    public void showFocusByNormalFocus(int x, int y) {
        mIndicatorState = FocusIndicatorState.NormalFocusWaitFocus;
        showFocus(x, y);
    }

    /**
     * Shared by all four showFocusBy methods after they set the state.
     */
    private void showFocus(int x, int y) {
        mIndicatorView.setPosition(x, y);
        mIndicatorView.showFocus();
    }

    public void cancelFocus() {
        // With the state set to IDLE, any animation end reported afterwards takes the branch that
        // does nothing.
        mIndicatorState = FocusIndicatorState.IDLE;
        mIndicatorView.cancelFocus();
    }

    public boolean isPlaying() {
        return mIndicatorView.isPlaying();
    }

    private void delayHideFocusIndicator() {
        // Any hide still pending when the next animation starts is removed through
        // resetIndicatorView.
        mMainHandler.postDelayed(mHideIndicatorTask, DELAY_HIDE_TIME);
    }

    private void cancelHideFocusIndicator() {
        mMainHandler.removeCallbacks(mHideIndicatorTask);
    }

    private void resetIndicatorView() {
        // This runs on each animation start, so a hide scheduled by an earlier continuous focus
        // cannot hide the newly shown indicator.
        cancelHideFocusIndicator();
    }

    /**
     * 判断该事件在快速拍照区域里
     */
    public static boolean isQuickTakePhotoArea(View view, PositionBean positionBean) {
        // On a 1080x1920 view the bounds are x 304..775 and y 541..1377, so the point (540, 960)
        // is inside. All four comparisons are inclusive.
        int startX = (int) (view.getWidth() * QuickAreaRate.X_START);
        int endX = (int) (view.getWidth() * QuickAreaRate.X_END);
        int startY = (int) (view.getHeight() * QuickAreaRate.Y_START);
        int endY = (int) (view.getHeight() * QuickAreaRate.Y_END);

        return startX <= positionBean.getX() && positionBean.getX() <= endX
                && startY <= positionBean.getY() && positionBean.getY() <= endY;
    }

    public static void adjustFocusAreaToScreen(Context context, View view, PositionBean positionBean) {
        // With no context the dimensions cannot be read, so the point is left unchanged.
        if (context == null) {
            return;
        }
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        int edge = context.getResources().getDimensionPixelOffset(R.dimen.focus_area_screen_margin);
        int cornerEdge = context.getResources().getDimensionPixelOffset(R.dimen.focus_area_corner_margin);

        //左上角
        if (positionBean.getX() < cornerEdge && positionBean.getY() < cornerEdge) {
            positionBean.setX(cornerEdge);
            positionBean.setY(cornerEdge);
            return;
        }

        //右上角
        if (positionBean.getX() > viewWidth - cornerEdge && positionBean.getY() < cornerEdge) {
            positionBean.setX(viewWidth - cornerEdge);
            positionBean.setY(cornerEdge);
            return;
        }

        //左下角
        if (positionBean.getX() < cornerEdge && positionBean.getY() > viewHeight - cornerEdge) {
            positionBean.setX(cornerEdge);
            positionBean.setY(viewHeight - cornerEdge);
            return;
        }

        //右下角
        if (positionBean.getX() > viewWidth - cornerEdge && positionBean.getY() > viewHeight - cornerEdge) {
            positionBean.setX(viewWidth - cornerEdge);
            positionBean.setY(viewHeight - cornerEdge);
            return;
        }

        // Points not in a corner are clamped on each axis on its own. With an edge of 60 on a
        // width of 1080, x=20 becomes 60, x=1050 becomes 1020, and x=500 stays the same.
        positionBean.setX(adjustPositionValue(viewWidth, positionBean.getX(), edge));
        positionBean.setY(adjustPositionValue(viewHeight, positionBean.getY(), edge));
    }

    /**
     * 初始化对焦区域
     *
     * @param view 触摸区域
     * @param x 触摸点 x 坐标
     * @param y 触摸点 y 坐标
     */
    public static List<Camera.Area> initializeFocusAreas(View view, int x, int y) {
        // Returns a list that holds exactly one area with weight 1. Its rect is filled in place by
        // calculateTapArea.
        List<Camera.Area> focusAreas = new ArrayList<>();
        //添加对焦的一个区域，从（0,0）坐标开始
        focusAreas.add(new Camera.Area(new Rect(), 1));
        //计算区域，更新当前需要对焦区域的rect值
        calculateTapArea(x, y, 1f, view, focusAreas.get(0).rect);
        return focusAreas;
    }

    /**
     * 计算对焦区域
     *
     * @param x            触摸点x坐标
     * @param y            触摸点y坐标
     * @param areaMultiple 对焦区域的系数（放大区域的)
     * @param view         触摸区域
     * @param rect         更新后的区域rect值
     */
    private static void calculateTapArea(int x, int y, float areaMultiple, View view, Rect rect) {
        // Builds a square centred on the tap. On a 1080x1920 view the size is 240 and the half is
        // 120, so a tap at x=500 starts at 380. The clamp bounds are the view's left and top up to
        // its right and bottom minus the size. They are taken from getLeft/getTop, which are in
        // the parent's coordinates.
        int multipleSize = (int) (getAreaSize(view) * areaMultiple);
        int halfSize = multipleSize / 2;
        int focusX = CameraQcUtils.clamp(x - halfSize, view.getLeft(), view.getRight() - multipleSize);
        int focusY = CameraQcUtils.clamp(y - halfSize, view.getTop(), view.getBottom() - multipleSize);

        // Math.round on these int values gives them back unchanged, so the rect spans exactly
        // focusX to focusX+multipleSize.
        rect.left = Math.round(focusX);
        rect.top = Math.round(focusY);
        rect.right = Math.round(focusX + multipleSize);
        rect.bottom = Math.round(focusY + multipleSize);
    }

    /**
     * 获取需要对焦的区域的大小
     *
     * @param view 触摸区域
     * @return 返回区域大小，区域为正方形
     */
    private static int getAreaSize(View view) {
        //容器宽高中较大值的1/8
        return Math.max(view.getWidth(), view.getHeight()) / 8;
    }

    public static boolean isSupportTapAutoFocus() {
        return FuncUtil.supportTapFocusTakePhoto();
    }

    /**
     * Receives only animation ends from the two quick-area states. A null listener is allowed,
     * because onAnimEnd checks for it.
     */
    public void setOnAnimatorListener(IOnAnimatorListener onAnimatorListener) {
        mOnAnimatorListener = onAnimatorListener;
    }

    /**
     * The low bound is checked first. If viewSize is less than twice the edge, a small value still
     * returns edge, even when edge exceeds viewSize - edge.
     */
    private static int adjustPositionValue(int viewSize, int value, int edge) {
        if (value < edge) {
            return edge;
        } else if (value > viewSize - edge) {
            return viewSize - edge;
        }
        return value;
    }

    private FocusIndicatorView.AnimatorListener mFocusAnimatorListener = new FocusIndicatorView.AnimatorListener() {
        @Override
        public void onAnimStart() {
            // Cancels any pending hide, so a new animation stays visible.
            resetIndicatorView();
        }

        @Override
        public void onAnimEnd() {
            switch (mIndicatorState) {
                case FocusIndicatorState.IDLE:
                case FocusIndicatorState.NormalFocusWaitFocus:
                    break;
                case FocusIndicatorState.ContinuousFocus:
                    //连续对焦动画结束，指示器延迟消失
                    delayHideFocusIndicator();
                    break;
                // The current state is passed on so the callback can tell a quick take-photo from
                // a quick wait-focus. The state is not reset here.
                case FocusIndicatorState.QuickAreaWaitFocus:
                case FocusIndicatorState.QuickAreaTakePhoto:
                    if (null != mOnAnimatorListener) {
                        mOnAnimatorListener.onAnimEnd(mIndicatorState);
                    }
                    break;
            }
        }
    };

    /**
     * 指示器对焦动画回调接口定义
     */
    public interface IOnAnimatorListener {
        /**
         * The state is a FocusIndicatorState code. This class only ever passes QuickAreaWaitFocus
         * or QuickAreaTakePhoto.
         */
        void onAnimEnd(int focusIndicatorState);
    }

}
