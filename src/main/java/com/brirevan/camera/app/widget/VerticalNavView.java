/*
 * Draws a column of dot indicators inside a RelativeLayout and scrolls it by one step each time
 * doSlideAnimation is called. The constructor inflates a layout whose LinearLayout rootLl holds
 * the dots, and marks the dot at index 1 as chosen. Each slide runs a short animator that shifts
 * every dot vertically by dp14. dealAnimaEnd then moves one child from one end of rootLl to the
 * other, resets margins and colours in dealViewParams, and highlights one index picked by
 * chooseType and the slide direction. The code reads indices 0 through 4, so rootLl must hold at
 * least five NavCircleView children.
 */
package com.brirevan.camera.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.DimenUtil;

/**
 * 展示内容：垂直方向导航View
 */

public class VerticalNavView extends RelativeLayout{

    /**
     * Container whose child order is the display order; dots are moved within it rather than
     * recreated.
     */
    private LinearLayout rootLl;
    private NavCircleView circleView1;
    private NavCircleView circleView2;
    private NavCircleView circleView3;
    private NavCircleView circleView4;

    /**
     * Radius in pixels of an unchosen dot (3dp); chooseRadius is 4dp, so the chosen dot is drawn
     * larger.
     */
    private int defRadius;
    private int chooseRadius;
    /**
     * These hold color resource ids, not color values, and are passed unchanged to
     * setColorAndRadius.
     */
    private int defColor = R.color.color_80ffffff;
    private int chooseColor = R.color.white;

    private int dp6;
    private int dp8;
    private int dp14;

    /**
     * Values for the chooseType argument; any other value leaves indices 0 to 4 all in the default
     * style after a slide.
     */
    public static int HEAD = 1;
    public static int MIDDLE = 2;
    public static int TAIL = 3;

    /**
     * Kept so a new slide can cancel one still running; set back to null when a slide finishes.
     */
    private ValueAnimator valueAnimator;

    public VerticalNavView(Context context) {
        this(context, null);
    }

    public VerticalNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 逻辑初始化
     */
    private void init(Context context){
        // Sizes are converted to pixels once here because the margin and translation code works in
        // pixels.
        defRadius = DimenUtil.dp2px(context,3f);
        chooseRadius = DimenUtil.dp2px(context,4f);
        dp6 = DimenUtil.dp2px(context,6f);
        dp8 = DimenUtil.dp2px(context,8f);
        dp14 = DimenUtil.dp2px(context,14f);
        // Inflating with this as root attaches the layout's views directly under this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.vertical_nav, this);
        // The cast requires the view with this id to be a LinearLayout.
        rootLl = (LinearLayout) view.findViewById(R.id.root_rl);
        circleView1 =  (NavCircleView) view.findViewById(R.id.circle_1);
        circleView2 =  (NavCircleView) view.findViewById(R.id.circle_2);
        circleView3 =  (NavCircleView) view.findViewById(R.id.circle_3);
        circleView4 =  (NavCircleView) view.findViewById(R.id.circle_4);
        ((NavCircleView) rootLl.getChildAt(1)).setColorAndRadius(chooseColor, chooseRadius);
    }


    /**
     * Rebuilds the resting layout after a rotation. The first child gets a top margin of -dp14 so
     * it sits one step higher, the next four are spaced dp6 apart, and all five go back to the
     * default colour and radius, which clears the old highlight before a choose method runs.
     */
    private void dealViewParams(){
        NavCircleView interval_5 = (NavCircleView) rootLl.getChildAt(0);
        LinearLayout.LayoutParams params_5 = (LinearLayout.LayoutParams) interval_5.getLayoutParams();
        params_5.setMargins(0, -dp14, 0, 0);
        interval_5.setLayoutParams(params_5);
        interval_5.setColorAndRadius(defColor, defRadius);

        NavCircleView interval_1 = (NavCircleView) rootLl.getChildAt(1);
        LinearLayout.LayoutParams params_1 = (LinearLayout.LayoutParams) interval_1.getLayoutParams();
        params_1.setMargins(0, dp6, 0, 0);
        interval_1.setLayoutParams(params_1);
        interval_1.setColorAndRadius(defColor,defRadius);

        NavCircleView interval_2 = (NavCircleView) rootLl.getChildAt(2);
        LinearLayout.LayoutParams params_2 = (LinearLayout.LayoutParams) interval_2.getLayoutParams();
        params_2.setMargins(0, dp6, 0, 0);
        interval_2.setLayoutParams(params_2);
        interval_2.setColorAndRadius(defColor,defRadius);

        NavCircleView interval_3 = (NavCircleView) rootLl.getChildAt(3);
        LinearLayout.LayoutParams params_3 = (LinearLayout.LayoutParams) interval_3.getLayoutParams();
        params_3.setMargins(0, dp6, 0, 0);
        interval_3.setLayoutParams(params_3);
        interval_3.setColorAndRadius(defColor,defRadius);

        NavCircleView interval_4 = (NavCircleView) rootLl.getChildAt(4);
        LinearLayout.LayoutParams params_4 = (LinearLayout.LayoutParams) interval_4.getLayoutParams();
        params_4.setMargins(0, dp6, 0, 0);
        interval_4.setLayoutParams(params_4);
        interval_4.setColorAndRadius(defColor,defRadius);
    }

    /**
     * When isSlideUp is true the dots move up (negative translation) and the first child is moved
     * to the end; otherwise they move down and the last child is moved to the front. chooseType
     * picks which index is highlighted afterwards.
     */
    public void doSlideAnimation(final boolean isSlideUp,final int chooseType) {
        LogUtil.d("VerticalNavView", "VerticalNavView doSlideAnimation");
        // Cancelling a slide in progress keeps two animators from moving the same children at
        // once.
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                LogUtil.i("VerticalNavView", "onAnimationUpdate: " + fraction);
                // Ignores animated values outside the 0 to 1 range.
                if(fraction > 1 || fraction < 0){
                    return;
                }
                if(isSlideUp){
                    for (int i = 0; i < rootLl.getChildCount(); i++) {
                        View childAt = rootLl.getChildAt(i);
                        // All children move together; for example, with dp14 at 42px and fraction
                        // 0.5, each child sits at -21px.
                        childAt.setTranslationY(-dp14 *fraction);
                    }
                }else{
                    for (int i = 0; i < rootLl.getChildCount(); i++) {
                        View childAt = rootLl.getChildAt(i);
                        childAt.setTranslationY(dp14 *fraction);
                    }
                }
                // The rotation runs from the update listener on the frame whose value is exactly
                // 1, not from an end listener.
                if (fraction == 1) {
                    dealAnimaEnd(isSlideUp,chooseType);
                }
            }
        });
        // A 50ms duration makes the slide nearly instant.
        valueAnimator.setDuration(50);
        valueAnimator.start();
    }

    /**
     * 滑动动画结束后，轮换子View并更新选中状态
     */
    private void dealAnimaEnd(boolean isSlideUp,int chooseType) {
        // Cleared first so the next doSlideAnimation call does not cancel an animator that has
        // already finished.
        valueAnimator = null;
        // Scale is restored to 1 on every child; translation is not changed here.
        for (int i = 0; i < rootLl.getChildCount(); i++) {
            View childAt = rootLl.getChildAt(i);
            childAt.setScaleX(1);
            childAt.setScaleY(1);
        }
        // Rotation example: children A B C D E become B C D E A on a slide up, or E A B C D on a
        // slide down.
        if(isSlideUp){
            View childAt = rootLl.getChildAt(0);
            rootLl.removeViewAt(0);
            rootLl.addView(childAt);
            dealViewParams();
        }else{
            View childAt = rootLl.getChildAt(rootLl.getChildCount() - 1);
            rootLl.removeViewAt(rootLl.getChildCount() - 1);
            rootLl.addView(childAt, 0);
            dealViewParams();
        }
        // A highlight is chosen only after dealViewParams has set every dot to the default style.
        if(chooseType == HEAD){
            chooseHead(isSlideUp);
        }else if(chooseType == MIDDLE){
            chooseMiddlel(isSlideUp);
        }else if(chooseType == TAIL){
            chooseTail(isSlideUp);
        }
        // Logs the container bounds and each child's tag and position to trace the layout after
        // rotation.
        LogUtil.d("VerticalNavView", "VerticalNavView rootLl top:" +rootLl.getTop()+" bottom:"+rootLl.getBottom());
        for (int i = 0; i < rootLl.getChildCount(); i++) {
            View childAt = rootLl.getChildAt(i);
            LogUtil.d("VerticalNavView", "VerticalNavView i=" +i+" tag:"+childAt.getTag()+" chooseType:"+chooseType+" top:"+childAt.getTop()+" bottom:"+childAt.getBottom());
        }
    }

    /**
     * 切换头部
     */
    public void chooseHead(boolean isSlideUp){
        // On a slide up index 2 is highlighted, otherwise index 0; the other indices up to 4 are
        // set to the default, so only one of them is chosen.
        if(isSlideUp){
            ((NavCircleView)rootLl.getChildAt(2)).setColorAndRadius(chooseColor, chooseRadius);
            ((NavCircleView)rootLl.getChildAt(0)).setColorAndRadius(defColor, defRadius);
        }else{
            ((NavCircleView)rootLl.getChildAt(0)).setColorAndRadius(chooseColor, chooseRadius);
            ((NavCircleView)rootLl.getChildAt(2)).setColorAndRadius(defColor, defRadius);
        }
        ((NavCircleView)rootLl.getChildAt(1)).setColorAndRadius(defColor, defRadius);
        ((NavCircleView)rootLl.getChildAt(3)).setColorAndRadius(defColor, defRadius);
        ((NavCircleView)rootLl.getChildAt(4)).setColorAndRadius(defColor, defRadius);
    }


    /**
     * 切换尾部
     */
    public void chooseTail(boolean isSlideUp){
        // On a slide up index 4 is highlighted, otherwise index 2; the remaining indices are reset
        // to the default.
        if(isSlideUp){
            ((NavCircleView)rootLl.getChildAt(4)).setColorAndRadius(chooseColor, chooseRadius);
            ((NavCircleView)rootLl.getChildAt(2)).setColorAndRadius(defColor, defRadius);
        }else{
            ((NavCircleView)rootLl.getChildAt(2)).setColorAndRadius(chooseColor, chooseRadius);
            ((NavCircleView)rootLl.getChildAt(4)).setColorAndRadius(defColor, defRadius);
        }

        ((NavCircleView)rootLl.getChildAt(1)).setColorAndRadius(defColor, defRadius);
        ((NavCircleView)rootLl.getChildAt(0)).setColorAndRadius(defColor, defRadius);
        ((NavCircleView)rootLl.getChildAt(3)).setColorAndRadius(defColor, defRadius);
    }

    /**
     * 切换到中部
     */
    public void chooseMiddlel(boolean isSlideUp){
        // On a slide up index 3 is highlighted, otherwise index 1; these sit one step either side
        // of index 2.
        if(isSlideUp){
            ((NavCircleView)rootLl.getChildAt(3)).setColorAndRadius(chooseColor, chooseRadius);
            ((NavCircleView)rootLl.getChildAt(1)).setColorAndRadius(defColor, defRadius);
        }else{
            ((NavCircleView)rootLl.getChildAt(1)).setColorAndRadius(chooseColor, chooseRadius);
            ((NavCircleView)rootLl.getChildAt(3)).setColorAndRadius(defColor, defRadius);
        }
        ((NavCircleView)rootLl.getChildAt(0)).setColorAndRadius(defColor, defRadius);
        ((NavCircleView)rootLl.getChildAt(2)).setColorAndRadius(defColor, defRadius);
        ((NavCircleView)rootLl.getChildAt(4)).setColorAndRadius(defColor, defRadius);
    }



}
