/*
 * Shows a looping Lottie zoom tip, chosen by the maximum zoom ratio, with a caption that fades in
 * and out in step with the animation. setMaxZoomRatio loads the asset: a ratio of 8 selects the 8x
 * file and any other ratio the 6x file. onAttachedToWindow builds a 1280 ms caption sequence (400
 * ms fade in, 200 ms hold, 680 ms fade out) and listens to the Lottie view. When its animated
 * value crosses 0.04 and then 0.464, the zoom-in and then the zoom-out caption each play that
 * sequence once per loop. Two flags record which caption has played and are reset whenever the
 * animation starts or repeats, and onDetachedFromWindow cancels both animations.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

/**
 * 语音变焦提示界面
 */

public class VoiceZoomTipView extends FrameLayout {

    private static final String TAG = "VoiceZoomTipView";

    private LottieAnimationView zoomTipLv;
    private TextView zoomTipTv;
    private TextView mBtnSure;
    /**
     * Each flag is set once its caption has started in the current loop, and both are cleared on
     * start and repeat.
     */
    private boolean zoomInTipAnimShow = false;
    private boolean zoomOutTipAnimShow = false;
    /**
     * Created in onAttachedToWindow, so it is null before the first attach.
     */
    private AnimatorSet zoomTipAnimSet;

    public VoiceZoomTipView(Context context) {
        super(context);
        init();
    }

    public VoiceZoomTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceZoomTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Makes the view fill its parent, aligned to the end, then inflates the tip layout and finds
     * the Lottie view, the caption and the confirm button.
     */
    private void init() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END;
        setLayoutParams(layoutParams);

        LayoutInflater.from(getContext()).inflate(R.layout.camera_zoom_tip_layout, this);
        zoomTipLv = findViewById(R.id.zoom_tip_iv);
        zoomTipTv = findViewById(R.id.zoom_tip_tv);
        mBtnSure = findViewById(R.id.zoom_tip_sure_btn);

    }

    public void setMaxZoomRatio(int maxZoomRatio) {
        LogUtil.i(TAG, "setMaxZoomRatio: " + maxZoomRatio);
        // 加载json
        String jsonFilePath = "";
        // Only 8 selects the 8x asset; 6, 10 or any other value falls back to the 6x file.
        switch (maxZoomRatio) {
            case 8:
                jsonFilePath = "camera_zoom_tip/json/camera_zoom_tip_8x.json";
                break;
            default:
                jsonFilePath = "camera_zoom_tip/json/camera_zoom_tip_6x.json";
                break;

        }
        // The composition arrives in the callback, and looping is turned on there once it is set
        // on the view.
        LottieComposition.Factory.fromAssetFileName(getContext(), jsonFilePath, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                zoomTipLv.setComposition(composition);
                zoomTipLv.loop(true);
            }
        });


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
       ObjectAnimator textAnimVisible = ObjectAnimator.ofFloat(zoomTipTv,"alpha",0f,1f);
        // Going from 1 to 1 holds the caption fully shown for 200 ms between the fade-in and the
        // fade-out.
        ObjectAnimator textAnimInvisible = ObjectAnimator.ofFloat(zoomTipTv,"alpha",1f,1f); // 为了保持一个状态
        ObjectAnimator textAnimFade = ObjectAnimator.ofFloat(zoomTipTv,"alpha",1f,0f);

        textAnimVisible.setDuration(400);
        textAnimInvisible.setDuration(200);
        textAnimFade.setDuration(680);

        zoomTipAnimSet = new AnimatorSet();
        zoomTipAnimSet.playSequentially(textAnimVisible,textAnimInvisible,textAnimFade);
        // The caption is shown when the sequence starts and set to GONE when it ends; a cancelled
        // AnimatorSet also reports its end, so a cancel hides it too.
        zoomTipAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                zoomTipTv.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                zoomTipTv.setVisibility(GONE);
            }
        });

        // Clearing both flags on each start and repeat lets each caption play once per loop.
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
                float value = (float) animation.getAnimatedValue();
                // Example: a frame at 0.2 with zoomInTipAnimShow false sets the flag, shows the
                // zoom-in text and starts the fade, and later frames below 0.464 return early. At
                // 0.5 the zoom-out text plays the same way, and below 0.04 the caption is hidden.
                if (value < 0.04f){
                    zoomTipTv.setVisibility(GONE);
                }else if (value >= 0.04f && value < 0.464f){
                    //动画显示开始渐现，结束渐隐
                    if (zoomInTipAnimShow) return;
                    zoomInTipAnimShow = true;
                    zoomTipTv.setText(getContext().getString(R.string.camera_zoom_in_tip));
                    zoomTipAnimSet.start();

                }else if (value >= 0.464f) {
                    //动画显示开始渐现，结束渐隐
                    if (zoomOutTipAnimShow) return;
                    zoomOutTipAnimShow = true;
                    zoomTipTv.setText(getContext().getString(R.string.camera_zoom_out_tip));
                    zoomTipAnimSet.start();
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The checks cover a detach with nothing running, and a zoomTipAnimSet that is still null.
        if (zoomTipLv != null && zoomTipLv.isAnimating()){
            zoomTipLv.cancelAnimation();
        }
        if (zoomTipAnimSet != null && zoomTipAnimSet.isRunning()){
            zoomTipAnimSet.cancel();
        }
    }

    public void setSureBtnClickListener(OnClickListener listener){
        mBtnSure.setOnClickListener(listener);
    }
}
