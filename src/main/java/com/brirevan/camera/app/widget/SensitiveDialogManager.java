/*
 * Shows a full-screen loading dialog while a share runs, then plays a success animation before
 * closing. showLoadingDial resets both Lottie animations, shows the dialog and loops the loading
 * animation. shareSuccess sets the success flag and stops the looping, so the loading animation
 * ends after its current cycle. The listeners added in initAnimListener chain the rest: the end of
 * the loading animation starts the success animation if the flag is set, the success texts appear
 * 300 ms into it, and its end dismisses the dialog. One inflated view and one lazily created
 * Dialog are reused for every show.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

public class SensitiveDialogManager {


    private String TAG = SensitiveDialogManager.class.getSimpleName();
    private final Context context;
    private Dialog dialog;

    private final View loadingView;
    private final LottieAnimationView animLoading;
    private final TextView tvSuccess;
    private final LottieAnimationView animSuccess;
    private final TextView mTvCanViewedInWechat;

    /**
     * Set by shareSuccess and consumed by the loading animation's end listener, which clears it
     * after starting the success animation; if the loading animation ends without it, nothing
     * further plays.
     */
    private boolean success;

    public SensitiveDialogManager(Context context) {
        this.context = context;
        loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_sensitive_loading, null, false);

        animLoading = loadingView.findViewById(R.id.anim_loading);
        animSuccess = loadingView.findViewById(R.id.anim_success);

        tvSuccess = loadingView.findViewById(R.id.tv_success);
        mTvCanViewedInWechat = loadingView.findViewById(R.id.tv_canViewedInWechat);

        animLoading.setScaleX(0.9f);
        animLoading.setScaleY(0.9f);

        animSuccess.setScaleY(0.9f);
        animSuccess.setScaleX(0.9f);
        initAnimListener();
    }

    public void shareSuccess() {

        success = true;

        // 当前循环播放完后结束加载动画。
        animLoading.loop(false);
    }

    public void showLoadingDial() {
        LogUtil.i(TAG, "show loading dial");
        tvSuccess.setVisibility(View.GONE);
        mTvCanViewedInWechat.setVisibility(View.GONE);
        // Rewinding both animations and hiding the texts makes a second show start from the
        // loading state rather than from the last frame of an earlier success.
        animSuccess.setProgress(0f);
        animLoading.setProgress(0f);

        showDialog(loadingView);

        animLoading.loop(true);
        animLoading.playAnimation();
    }

    private void showDialog(View view) {
        if (dialog == null) {
            // Created once and reused; later calls only set the content view again and show it.
            dialog = new Dialog(context, R.style.dialog_share_style);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Clearing the decor view's padding and matching the parent in both directions lets
            // the loading layout cover the whole window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initAnimListener() {
        animSuccess.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs on every frame, so after 300 ms of play the texts are set visible again on
                // each update until the animation ends.
                if (animation.getCurrentPlayTime() >= 300) {
                    tvSuccess.setVisibility(View.VISIBLE);
                    mTvCanViewedInWechat.setVisibility(View.VISIBLE);

                }
            }
        });

        animSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideDialog();
            }
        });

        animLoading.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "onAnimationEnd : success = " + success);
                if (success) {
                    animSuccess.playAnimation();
                    success = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.d(TAG, "onAnimationCancel");
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                LogUtil.d(TAG, "onAnimationRepeat");
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                LogUtil.d(TAG, "onAnimationPause");
            }
        });
    }
}
