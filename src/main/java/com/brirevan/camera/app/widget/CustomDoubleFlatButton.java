/*
 * Adds show and hide transitions to a DoubleFlatButton bar. The animated versions slide the bar by
 * its measured height and fade it over 300 ms, while the immediate versions set position, alpha
 * and visibility directly. Both show methods and the animated hide first cancel the opposite
 * animation, so a half-finished transition cannot override the new state.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 底部按钮动画
 */
public class CustomDoubleFlatButton extends DoubleFlatButton {
    private static final String TAG = "CustomDoubleFlatButton";
    private AnimatorSet mHideBtnAnim;     //底部按钮隐藏动画
    private AnimatorSet mShowBtnAnim;     //底部按钮显示动画
    public CustomDoubleFlatButton(Context context) {
        super(context,null);
    }

    public CustomDoubleFlatButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomDoubleFlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 隐藏底部按钮
     */
    public void hideDbButton(){
        LogUtil.d(TAG,"hideDbButton: ");
        cancelButtonShowAnim();
        // Sliding starts from the current translationY, so a show that was cut short continues
        // downward from where it stopped, while alpha always restarts at 1.
        ObjectAnimator rollDown = ObjectAnimator.ofFloat(this,"translationY",getTranslationY(),getMeasuredHeight());
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this,"alpha",1,0);
        mHideBtnAnim = new AnimatorSet();
        mHideBtnAnim.play(rollDown).with(fadeOut);
        mHideBtnAnim.setDuration(300);
        mHideBtnAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet also calls onAnimationEnd after cancel, so a hide interrupted by
                // showDbButton still sets INVISIBLE before the show animation's start sets VISIBLE
                // again.
                setVisibility(INVISIBLE);
            }
        });
        mHideBtnAnim.start();
    }

    private void cancelButtonHideAnim(){
        LogUtil.d(TAG,"cancelButtonHideAnim: ");
        if (mHideBtnAnim == null) {
            return;
        }
        mHideBtnAnim.cancel();
    }

    /**
     * 无动画显示底部按钮
     */
    public void showDbButtonWithOutAnim(){
        LogUtil.d(TAG,"showDbButtonWithOutAnim: ");
        // The cancel must come before setVisibility(VISIBLE), because cancelling fires the hide
        // animation's end listener, which sets INVISIBLE.
        cancelButtonHideAnim();
        setTranslationY(0);
        setAlpha(1);
        setVisibility(VISIBLE);
    }

    /**
     * 无动画隐藏底部按钮
     */
    public void hideDbButtonWithOutAnim(){
        // Translation and alpha are reset so that a later show starts from the rest position; GONE
        // also frees the bar's layout space, unlike the INVISIBLE used by the animated hide.
        setTranslationY(0);
        setAlpha(1);
        setVisibility(GONE);
    }

    /**
     * 显示底部按钮
     */
    public void showDbButton(){
        LogUtil.d(TAG,"showDbButton: ");
        cancelButtonHideAnim();
        // The bar rolls back from wherever it currently sits to 0, while alpha jumps to 0 and
        // rises to 1.
        ObjectAnimator rollUp = ObjectAnimator.ofFloat(this,"translationY",getTranslationY(),0);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this,"alpha",0,1);
        mShowBtnAnim = new AnimatorSet();
        mShowBtnAnim.play(rollUp).with(fadeIn);
        mShowBtnAnim.setDuration(300);
        mShowBtnAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
        mShowBtnAnim.start();
    }

    private void cancelButtonShowAnim(){
        LogUtil.d(TAG,"cancelButtonShowAnim: ");
        if (mShowBtnAnim == null) {
            return;
        }
        mShowBtnAnim.cancel();
    }
}
