/*
 * Finger zoom hint overlay that loops a Lottie animation and reads its animated value on each
 * update. It fades in a zoom-in text in the early range of each cycle and a zoom-out text in the
 * late range. onAttachedToWindow builds the text animator sets and the listeners, then starts the
 * Lottie animation. The update listener picks a text by threshold, and two flags, cleared at each
 * Lottie start or repeat, let each text run once per cycle. Detaching cancels the running sets and
 * the Lottie animation.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

public class FingerZoomTipView extends FrameLayout {

    private static final String TAG = "FingerZoomTipView";
    private LottieAnimationView zoomTipLv;
    private TextView zoomInTv;
    private TextView zoomOutTv;

    /**
     * Created in onAttachedToWindow and null before the first attach, which cancelAnim checks.
     */
    private AnimatorSet zoomInTipAnimSet;
    private AnimatorSet zoomOutTipAnimSet;


    /**
     * Set when a text sequence starts in the current cycle, so later update ticks in the same
     * range do not restart the set.
     */
    private boolean zoomInTipAnimShow = false;
    private boolean zoomOutTipAnimShow = false;

    public FingerZoomTipView(Context context) {
        super(context);
        init();
    }

    public FingerZoomTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FingerZoomTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Gives itself full-size parameters with END gravity before inflating; a parent that adds
        // the view with other parameters can replace them.
        FrameLayout.LayoutParams layoutParams  = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END;
        setLayoutParams(layoutParams);
        LayoutInflater.from(getContext()).inflate(R.layout.finger_zoom_camera_tip_layout, this);

        zoomInTv = findViewById(R.id.zoom_in_tv);
        zoomOutTv = findViewById(R.id.zoom_out_tv);
        zoomTipLv = findViewById(R.id.finger_zoom_tip_lav);
    }

    /**
     * Only running animations are cancelled; cancelling a set reaches its end callback, which sets
     * that text GONE.
     */
    private void cancelAnim(){
        if(zoomInTipAnimSet != null && zoomInTipAnimSet.isRunning()){
            zoomInTipAnimSet.cancel();
        }
        if(zoomOutTipAnimSet != null && zoomOutTipAnimSet.isRunning()){
            zoomOutTipAnimSet.cancel();
        }
        if(zoomTipLv.isAnimating()){
            zoomTipLv.cancelAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        cancelAnim();
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Each text runs a 2200 ms sequence: 400 ms fade in, 1400 ms hold at full alpha, 400 ms
        // fade out.
        final ObjectAnimator showZoomInAnim = ObjectAnimator.ofFloat(zoomInTv, "alpha", 0f, 1f);
        // The 1 to 1 animator holds alpha steady and fills the middle slot of the sequential set.
        final ObjectAnimator keepZoomInAnim = ObjectAnimator.ofFloat(zoomInTv, "alpha", 1f, 1f);
        final ObjectAnimator dimssZoomInAnim = ObjectAnimator.ofFloat(zoomInTv, "alpha", 1f, 0f);
        showZoomInAnim.setDuration(400);
        keepZoomInAnim.setDuration(1400);
        dimssZoomInAnim.setDuration(400);

        final ObjectAnimator showZoomOutAnim = ObjectAnimator.ofFloat(zoomOutTv, "alpha", 0f, 1f);
        final ObjectAnimator keepZoomOutAnim = ObjectAnimator.ofFloat(zoomOutTv, "alpha", 1f, 1f);
        final ObjectAnimator dimssZoomOutAnim = ObjectAnimator.ofFloat(zoomOutTv, "alpha", 1f, 0f);
        showZoomOutAnim.setDuration(400);
        keepZoomOutAnim.setDuration(1400);
        dimssZoomOutAnim.setDuration(400);

        zoomInTipAnimSet = new AnimatorSet();
        // Visibility follows the set: VISIBLE at start, GONE at end or cancel.
        zoomInTipAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                zoomInTv.setVisibility(View.VISIBLE);
                LogUtil.d(TAG, "zoomInTv.setVisibility(View.VISIBLE) onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                zoomInTv.setVisibility(View.GONE);
            }
        });
        zoomOutTipAnimSet = new AnimatorSet();
        zoomOutTipAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                zoomOutTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                zoomOutTv.setVisibility(View.GONE);
            }
        });

        // Clearing both flags at each start and repeat lets each text show once per Lottie cycle.
        zoomTipLv.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                zoomInTipAnimShow = false;
                zoomOutTipAnimShow = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                zoomInTipAnimShow = false;
                zoomOutTipAnimShow = false;
            }
        });
        zoomTipLv.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example trace: 0.2 takes the first branch and starts the zoom-in set unless it
                // has already started this cycle. 0.5 lies between 0.458 and 0.541 and does
                // nothing. 0.6 starts the zoom-out set.
                float value = (float) animation.getAnimatedValue();
                LogUtil.d(TAG, "onAnimationUpdate value:" + value);
                // Updates that arrive after detach are ignored, so no set starts on a detached
                // view.
                if(!isAttachedToWindow()){
                    return;
                }
                // Only negative values hide both texts; the gap between the thresholds leaves
                // visibility unchanged.
                if(value < 0){
                    zoomInTv.setVisibility(View.GONE);
                    zoomOutTv.setVisibility(View.GONE);
                }else if(value >= 0 && value < 0.458f) {
                    if (zoomInTipAnimShow) {
                        return;
                    }
                    zoomInTipAnimShow = true;
                    LogUtil.d(TAG, "zoomInTv.setVisibility(View.VISIBLE) onAnimationUpdate");
                    zoomInTv.setVisibility(View.VISIBLE);
                    zoomOutTv.setVisibility(View.GONE);

                    // playSequentially is applied again to the reused set on each cycle before it
                    // starts.
                    zoomInTipAnimSet.playSequentially(showZoomInAnim, keepZoomInAnim, dimssZoomInAnim);
                    zoomInTipAnimSet.start();
                }else if(value >= 0.541f){
                    if (zoomOutTipAnimShow) {
                        return;
                    }
                    zoomOutTipAnimShow = true;

                    // Showing one text hides the other, so only one is visible when a set starts.
                    zoomInTv.setVisibility(View.GONE);
                    zoomOutTv.setVisibility(View.VISIBLE);

                    zoomOutTipAnimSet.playSequentially(showZoomOutAnim, keepZoomOutAnim, dimssZoomOutAnim);
                    zoomOutTipAnimSet.start();
                }

            }
        });

        zoomTipLv.playAnimation();
    }
}
