package com.brirevan.camera.app.widget;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的适配器，使用时只重写关心的回调
 */
public abstract class AnimatorListenAdapter implements Animation.AnimationListener {

    /**
     * The bodies are empty, so an override does not need to call super.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
