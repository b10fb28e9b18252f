/*
 * Turns vertical drags on a camera control into step-by-step zoom-in and zoom-out callbacks, and
 * shows a two-image finger guide whose circle is scrolled to match the current zoom ratio. The
 * touch listener decides once per gesture whether the drag is vertical, then reports a zoom step
 * for every few pixels of travel. On release, depending on the mode, it ends the zoom, reports a
 * tap, or treats taps on the top and bottom quarters as single zoom steps. A main-thread timer
 * starts a fade that hides the guide, and only a fade that runs to its end reports that zooming
 * has finished.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.ui.MotionEventUtils;

public class ZoomCameraView extends RelativeLayout {

  /**
   * 缩放的时候的一些模式状态,比如正常缩放,缩放完之后过了一定时间再隐藏等等
   */
  public interface ZoomCameraMode {
    /**
     * 正常的模式
     */
    int NORMAL = 1;
    /**
     * 过一段时间才会隐藏
     */
    int LATENCY_HIDING = 2;
  }

  /**
   * The radius inside which a drag is not classed at all, in touch-coordinate units. A vertical
   * drag also needs more than three times this value (15) along y.
   */
  public static final int TOUCH_SLOP = 5;
  /**
   * 滑动或点击后指引手势保持显示的时间，如果过了这段时间没有操作，就隐藏掉。
   */
  private static final int FINGER_SHOW_BY_SLIDE_TIME = 3500;
  /**
   * 首次显示指引手势时的显示时间
   */
  private static final int FINGER_SHOW_FIRST_TIME = FINGER_SHOW_BY_SLIDE_TIME + 3000;
  /**
   * 移动的最小距离
   */
  public static final int ZOOM_UINT_BY_HAND = 5;

  /**
   * 点击框架的额外点击面积
   */
  private static final int EXTRA_CLICK_AREA = 20;

  private static final String TAG = "ZoomCameraView";

  /**
   * 可滑动距离的一半
   */
  private static int HALF_SLIDE_ABLE_DISTANCE = 0;

  /**
   * Set when a vertical drag fires its first zoom step, and cleared on release or cancel. On
   * release it decides between ending a zoom and reporting a tap, and it also drives
   * canScrollHorizontally.
   */
  private boolean hasZoomCamera = false;
  private boolean mHasScrollVertical = false;
  /**
   * The anchor for zoom steps. It starts at the down position and moves to the finger after each
   * step, so every step needs more than ZOOM_UINT_BY_HAND of new travel.
   */
  private float touchY;
  private float touchX;
  private ImageView lineIv;
  private ImageView circleIv;
  /**
   * The upper zoom ratio. The guide maps ratios from 1 up to this value onto the circle's scroll
   * range, so it must be set above 1 before updateZoomRatio is used.
   */
  private double maxZoomRatio = 0;
  private OnZoomCameraListener onZoomCameraListener;
  /**
   * The fade listener reads this flag to tell a natural end from a cancel. The top and bottom tap
   * zones only respond while it is set.
   */
  private boolean isFlingerTipViewShowing = false;
  /**
   * 一共有两种模式，1，正常的模式，2，在滑动完成后，视图还会保持一段时间,这里默认是正常的模式
   */
  private int mCurrentMode = ZoomCameraMode.NORMAL;
  /**
   * Each scheduling call removes the pending hide runnable first, so at most one hide is queued at
   * a time.
   */
  private Handler uiHandler = new Handler(Looper.getMainLooper());
  private AnimatorSet hideAnimatorSet;

  /**
   * 当前的朝向
   */
  private int mOrientation = 0;

  /**
   * 是否有对变焦进行操作
   */
  private boolean hasOperated = false;

  public ZoomCameraView(Context context) {
    super(context);
    init();
  }

  public ZoomCameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Reports horizontal scrollability in both directions only while a slide zoom is running. A
   * parent that checks child scrollability before taking a horizontal drag will then leave the
   * gesture here.
   */
  @Override
  public boolean canScrollHorizontally(int direction) {
    return hasZoomCamera;
  }

  public ZoomCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private OnTouchListener onTouchListener = new OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          LogUtil.d(TAG, "MotionEvent.ACTION_DOWN");
          // When the listener's isCouldZoom returns false, the down is declined and no gesture
          // state is reset. Every accepted event returns true.
          if (!isCouldZoom()) {
            LogUtil.i(TAG, "onTouch: ignore action.");
            return false;
          }
        	// hasOperated is only ever set here and is never cleared, so it stays true after the
        	// first accepted touch.
        	hasOperated = true;
          hasZoomCamera = false;
          mHasScrollVertical = false;
          touchY = MotionEventUtils.getY(event);
          touchX = MotionEventUtils.getX(event);
          break;
        case MotionEvent.ACTION_MOVE:
          LogUtil.d(TAG, "MotionEvent.ACTION_MOVE");
          float currentY = MotionEventUtils.getY(event);
          // The direction test runs again on every move until it succeeds, always measured from
          // the down point. A drag that begins sideways can therefore still become a vertical
          // zoom.
          updateVerticalScrollState(event);
          /*
           * 需要手指移动ZOOM_UINT_BY_HAND以上才会执行滑动的动画，避免频繁操作回调
           */
          if (mHasScrollVertical && Math.abs(currentY - touchY) > ZOOM_UINT_BY_HAND) {
            // A hide queued by an earlier release is dropped, so the guide stays up during the
            // drag.
            uiHandler.removeCallbacks(hideFingerZoomTipViewRunnable);
            showFlingerView();
            // onActionMoveBeforeZoom fires once per gesture, just before the first step, because
            // hasZoomCamera is set right after it.
            if (!hasZoomCamera && null != onZoomCameraListener) {
              onZoomCameraListener.onActionMoveBeforeZoom();
            }
            hasZoomCamera = true;
            // Moving down by more than the step zooms out. The else branch means the finger moved
            // up by more than the step, which zooms in. Example: anchor 200 and finger at 190 give
            // a zoom in, and the anchor becomes 190.
            if (currentY > touchY + ZOOM_UINT_BY_HAND) {
              if (null != onZoomCameraListener) {
                onZoomCameraListener.onZoomCamera(false, false);
              }
            } else {
              if (null != onZoomCameraListener) {
                onZoomCameraListener.onZoomCamera(true, false);
              }
            }
            touchY = currentY;
          }
          break;
        case MotionEvent.ACTION_UP:
          LogUtil.d(TAG, "MotionEvent.ACTION_UP");
          // 如果是单纯的点击事件，那么执行切换镜头的操作;如果是前面已经放大缩小镜头了
          dealActionUpByMode(event, mCurrentMode);
          if (null != onZoomCameraListener) {
            onZoomCameraListener.onZoomCameraEnd();
          }
          break;
        case MotionEvent.ACTION_CANCEL:
          LogUtil.d(TAG, "MotionEvent.ACTION_CANCEL");
          // A cancel hides the guide at once in either mode. Unlike a release, it reports neither
          // a tap nor onZoomCameraEnd.
          hideFlingerView();
          if (hasZoomCamera) {
            hasZoomCamera = false;
            if (null != onZoomCameraListener) {
              onZoomCameraListener.onActionUpAfterZoom();
            }
          }
          break;
        default:
          break;
      }
      return true;
    }
  };


  /**
   * 根据移动距离判断是否为垂直滑动
   *
   * @param event
   */
  private void updateVerticalScrollState(MotionEvent event) {
    if (mHasScrollVertical) {
      return;
    }
    
    float dx = Math.abs(MotionEventUtils.getX(event) - touchX);
    float dy = Math.abs(MotionEventUtils.getY(event) - touchY);
    float moveLength2 = dx * dx + dy * dy;
    // Comparing squared distances avoids a square root. Example: dx 3 and dy 16 give 265 > 25, and
    // 16 > 15 and 16 > 3, so the drag is vertical. dx 4 and dy 4 give 32 > 25, but dy is not above
    // 15, so it is not.
    if (moveLength2 > TOUCH_SLOP * TOUCH_SLOP) {
      mHasScrollVertical = dy > TOUCH_SLOP * 3 && Math.abs(dy) > Math.abs(dx);
    } else {
      mHasScrollVertical = false;
    }
    if (mHasScrollVertical) {
      LogUtil.i(TAG, "updateVerticalScrollState: is vertical scroll.");
    }
  }

  private void hideFlingerView() {
    isFlingerTipViewShowing = false;
    lineIv.setVisibility(GONE);
    circleIv.setVisibility(GONE);
  }

  /**
   * Every path that shows the guide passes through here, so showing it always stops a fade in
   * progress. It leaves the hide timer alone.
   */
  private void showFlingerView() {
    // 上一次执行的时候透明度为0
    resetFingerAlpha();
    // Set after the reset, because cancelling a running fade clears the flag in onAnimationCancel.
    isFlingerTipViewShowing = true;
    lineIv.setVisibility(VISIBLE);
    circleIv.setVisibility(VISIBLE);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if(!enabled){
      hideFlingerView();
    }
  }

  /**
   * The line image wraps its drawable and is centred. The circle fills the view so that its
   * drawable can be moved with scrollTo.
   */
  private void init() {
    setOnTouchListener(onTouchListener);
    lineIv = new ImageView(getContext());
    LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    lineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    lineIv.setImageResource(R.drawable.finger_zoom_line);
    lineIv.setLayoutParams(lineLayoutParams);
    addView(lineIv);

    circleIv = new ImageView(getContext());
    LayoutParams circleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    circleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    circleIv.setImageResource(R.drawable.finger_zoom_circle);
    circleIv.setLayoutParams(circleLayoutParams);
    addView(circleIv);

    hideFlingerView();
    initAnimation();
    // HALF_SLIDE_ABLE_DISTANCE is static and shared by every instance. Each new view resets it to
    // the portrait value, and updateOrientation overwrites it for all instances.
    HALF_SLIDE_ABLE_DISTANCE = getResources()
        .getDimensionPixelOffset(R.dimen.zoom_camera_view_half_height_portrait);
  }

  /**
   * 获取是否有缩放相机操作
   *
   * @return
   */
  public boolean isZooming() {
    return hasZoomCamera;
  }

  /**
   * Expects a ZoomCameraMode value. With any other value, a release does nothing except report
   * onZoomCameraEnd.
   */
  public void setZoomCameraMode(int mode) {
    mCurrentMode = mode;
  }

  /**
   * 是否有对变焦进行操作
   *
   * @return true 有操作
   */
  public boolean isHasOperated() {
    return hasOperated;
  }

  public void setOnZoomCameraListener(OnZoomCameraListener onZoomCameraListener) {
    this.onZoomCameraListener = onZoomCameraListener;
  }

  private boolean isCouldZoom() {
    if (null != onZoomCameraListener) {
      return onZoomCameraListener.isCouldZoom();
    }
    return true;
  }

  public interface OnZoomCameraListener {

    /**
     * 缩放镜头
     * @param zoomIn true 放大 false 缩小
     * @param byClick true 由点击触发
     */
    void onZoomCamera(boolean zoomIn, boolean byClick);

    /**
     * 开始滑动缩放之前
     */
    void onActionMoveBeforeZoom();

    /**
     * 缩放结束或指引隐藏后回调
     */
    void onActionUpAfterZoom();

    void onShortClick(MotionEvent event);

    /**
     * 松开手指
     */
    void onZoomCameraEnd();
    
    void onResetZoom();

    /**
     * 更新完上下的小手的位置
     */
    void onZoomFinish();

    boolean isCouldZoom();
  }

  /**
   * Maps a ratio linearly onto the circle's scroll offset, from -HALF_SLIDE_ABLE_DISTANCE at ratio
   * 1 to +HALF_SLIDE_ABLE_DISTANCE at maxZoomRatio. Example: max 10 and half distance 90 give
   * perZoom 90 / 4.5 = 20, so ratio 1 gives 20 * (1 - 5.5) = -90. It shows the guide but schedules
   * no hide.
   */
  public void updateZoomRatio(double currentRatio) {
    showFlingerView();
    float perZoom = HALF_SLIDE_ABLE_DISTANCE / getHalfZoomRatio();
    double currentZoom = currentRatio;
    int scrollBy = (int) (perZoom * (currentZoom - getMiddleShowZoomRatio()));
    circleIv.scrollTo(0, scrollBy);
    if (onZoomCameraListener != null) {
      onZoomCameraListener.onZoomFinish();
    }
  }

  /**
   * 初始的时候出现的是指引
   */
  public void showFingerZoomTipView() {
    // Places the circle at the ratio-1 end of the range. The guide then stays for
    // FINGER_SHOW_FIRST_TIME, 3500 + 3000 = 6500 ms, before the 1500 ms fade starts.
    int needSlide = -HALF_SLIDE_ABLE_DISTANCE;
    LogUtil.d(TAG, "showFingerZoomTipView" + needSlide);
    showFlingerView();
    // When this is true, the start offset is moved 14 pixels toward the middle of the range.
    if (FuncUtil.supportFovCamera()) {
      needSlide = needSlide + 14;
      LogUtil.d(TAG, "showFingerZoomTipView2" + needSlide);
      circleIv.scrollTo(0, needSlide);
    } else {
      circleIv.scrollTo(0, needSlide);
    }
    delayHideFingerZoomTipView(FINGER_SHOW_FIRST_TIME);
  }

  /**
   * 显示指引手势
   */
  public void showFingerZoomTipView(int showTime) {
    LogUtil.d(TAG, "showFingerZoomTipView, showTime: " + showTime);
    int needSlide = -HALF_SLIDE_ABLE_DISTANCE;
    showFlingerView();
    circleIv.scrollTo(0, needSlide);
    delayHideFingerZoomTipView(showTime);
  }

  /**
   * The flag is cleared before the cancel, so the fade's end callback returns early and
   * onActionUpAfterZoom is not reported.
   */
  public void hideFingerZoomTipView() {
    hideFlingerView();
    hideAnimatorSet.cancel();
    uiHandler.removeCallbacks(hideFingerZoomTipViewRunnable);
  }

  /**
   * Runs on the main looper after the delay and only starts the fade. Hiding the guide and the
   * callback wait for the fade to end.
   */
  Runnable hideFingerZoomTipViewRunnable = new Runnable() {
    @Override
    public void run() {
      startAlphaHideAnimation();
    }
  };


  public boolean isFlingerTipViewShowing() {
    return isFlingerTipViewShowing;
  }

  /**
   * Compares against getLeft, getRight, getTop and getBottom, so the point is in the parent's
   * coordinates. Only the left edge is widened, and all bounds are strict: with left 100, x 81
   * counts but x 80 does not.
   */
  public boolean isClickArea(int x, int y) {
    if (x > getLeft() - EXTRA_CLICK_AREA && x < getRight()
        && y > getTop() && y < getBottom()) {
      return true;
    } else {
      return false;
    }
  }

  private void resetFingerAlpha() {
    // Cancelling first stops a running fade. The view animators then bring both images back to
    // full opacity from wherever the fade left them.
    hideAnimatorSet.cancel();
    lineIv.animate().alpha(1f).start();
    circleIv.animate().alpha(1f).start();
  }

  private void dealActionUpByMode(MotionEvent event, int mode) {
    if (mode == ZoomCameraMode.NORMAL) {
      hideFingerZoomTipView();
      if (hasZoomCamera) {
        hasZoomCamera = false;
        /*
         * 已经放大缩小了才回调，避免前面一些用户不小心触发的操作报错的问题
         */
        if (null != onZoomCameraListener) {
          onZoomCameraListener.onActionUpAfterZoom();
        }
      } else {
        if (null != onZoomCameraListener) {
          onZoomCameraListener.onShortClick(event);
        }
      }
    } else if (mode == ZoomCameraMode.LATENCY_HIDING) {
      // After a slide, the guide stays for FINGER_SHOW_BY_SLIDE_TIME. onActionUpAfterZoom then
      // comes from the fade's end, about 3500 + 1500 = 5000 ms after release, and not from here.
      if (hasZoomCamera) {
        delayHideFingerZoomTipView(FINGER_SHOW_BY_SLIDE_TIME);
        hasZoomCamera = false;
      } else {
        // Taps use view-local coordinates. The top and bottom quarters act as single zoom steps
        // and restart the hide timer. A tap in the middle half leaves the timer as it is.
        float x = event.getX();
        float y = event.getY();
        if (isTopClickArea(x, y)) {// 点击顶部，放大镜头
          delayHideFingerZoomTipView(FINGER_SHOW_BY_SLIDE_TIME);
          if (null != onZoomCameraListener) {
            onZoomCameraListener.onZoomCamera(true, true);
          }
        } else if (isBottomClickArea(x, y)) {// 点击底部 缩小镜头
          delayHideFingerZoomTipView(FINGER_SHOW_BY_SLIDE_TIME);
          if (null != onZoomCameraListener) {
            onZoomCameraListener.onZoomCamera(false, true);
          }
        } else if (null != onZoomCameraListener) {
          onZoomCameraListener.onShortClick(event);
        }
      }
    }
  }

  /**
   * Restarts the timer rather than extending it, so only the latest call's delay counts.
   */
  private void delayHideFingerZoomTipView(int delayTime) {
    uiHandler.removeCallbacks(hideFingerZoomTipViewRunnable);
    showFlingerView();
    uiHandler.postDelayed(hideFingerZoomTipViewRunnable, delayTime);
  }

  private void startAlphaHideAnimation() {
    hideAnimatorSet.start();

  }

  private static final int HIDE_ANIM_DURATION = 1500;

  private void initAnimation() {
    // The fade starts at 0.7, so when it begins the images drop from full opacity to 0.7.
    ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(lineIv, "alpha", 0.7f, 0f);
    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(circleIv, "alpha", 0.7f, 0f);
    hideAnimatorSet = new AnimatorSet();
    hideAnimatorSet.play(objectAnimator0).with(objectAnimator1);
    hideAnimatorSet.setDuration(HIDE_ANIM_DURATION);
    hideAnimatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        LogUtil.d(TAG, "onAnimationStart");

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        LogUtil.d(TAG, "onAnimationEnd");
        // A cancel reports onAnimationCancel and then onAnimationEnd. The cancel handler clears
        // the flag first, so only a fade that runs to its end hides the guide and reports
        // onActionUpAfterZoom here.
        if (!isFlingerTipViewShowing()) {
          // 指引已经隐藏时不再回调
          LogUtil.w(TAG, "onAnimationEnd: FlingerTipViewShowing is not show.");
          return;
        }
        hideFlingerView();
        if (null != onZoomCameraListener) {
          onZoomCameraListener.onActionUpAfterZoom();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        LogUtil.d(TAG, "onAnimationCancel");
        hideFlingerView();
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
        LogUtil.d(TAG, "onAnimationRepeat");

      }
    });
  }

  /**
   * 点击的是顶部的时候
   *
   * @param x
   * @param y
   * @return
   */
  private boolean isTopClickArea(float x, float y) {
    int width = getWidth();
    int topHeight = getHeight() / 4;
    // While the guide is hidden this returns false, so such taps fall through to onShortClick.
    if (!isFlingerTipViewShowing) {
      return false;
    }
    if (x >= 0 && x <= width && y >= 0 && y <= topHeight) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 点击的是底部的时候
   *
   * @param x
   * @param y
   * @return
   */
  private boolean isBottomClickArea(float x, float y) {
    /*高度的四分之三的位置以下*/
    int width = getWidth();
    // The division happens before the multiply. A height of 402 gives 402 / 4 = 100, times 3 is
    // 300, so the bottom zone covers y 300 to 402.
    int topHeight = getHeight() / 4 * 3;
    int leftHeight = getHeight();

    if (!isFlingerTipViewShowing) {
      return false;
    }
    if (x >= 0 && x <= width && y >= topHeight && y <= leftHeight) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops a queued hide and stops a running fade, so neither touches the views after detach.
    uiHandler.removeCallbacks(hideFingerZoomTipViewRunnable);
    hideAnimatorSet.cancel();
  }

  public void setMaxZoomRatio(double maxZoomRatio) {
    this.maxZoomRatio = maxZoomRatio;
  }

  public double getMaxZoomRatio() {
    return maxZoomRatio;
  }

  /**
   * 中间值区域，即当大小图重合的时候的比例(限制滑,上或下区域任意一个的中间值)
   */
  private float getMiddleShowZoomRatio() {
    // The midpoint of the ratio range 1 to maxZoomRatio, which maps to scroll offset 0. For
    // example, max 10 gives 5.5.
    double half = maxZoomRatio / 2;
    return (float) (half + .5);
  }

  /**
   * 半区域 (限制滑,上或下区域任意一个)
   */
  private float getHalfZoomRatio() {
    // Half the width of that range, (max - 1) / 2; max 10 gives 4.5. It must be positive for the
    // mapping to run in the right direction.
    double half = maxZoomRatio / 2;
    return (float) (half - .5);
  }

  /**
   * 默认是0的方向，即竖向
   */
  public void updateOrientation(int orientation, double currentRatio) {
    this.mOrientation = orientation;
    if (isPortrait()) {
      HALF_SLIDE_ABLE_DISTANCE = getResources()
          .getDimensionPixelOffset(R.dimen.zoom_camera_view_half_height_portrait);
    } else {
      HALF_SLIDE_ABLE_DISTANCE = getResources()
          .getDimensionPixelOffset(R.dimen.zoom_camera_view_half_height_landscape);
    }

    // The guide is repositioned only while it is showing. That reposition cancels a running fade
    // but leaves any queued hide in place.
    if (isFlingerTipViewShowing) {
      updateZoomRatio(currentRatio);
    }
  }

  /**
   * 方向值为0或3时都算是竖屏
   */
  private boolean isPortrait() {
    return mOrientation == 0
        || mOrientation == 3;
  }
}
