/*
 * Overlay that shows a still bitmap behind a looping frame animation, used as a loading screen.
 * The animation drawable is built on the first start and reused afterwards. The view's visibility
 * is its showing state: start makes it visible, stop hides it. While it is visible it absorbs
 * touches.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.camera.app.R;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;

public class LoadingView extends FrameLayout {
    private View mAnimateView;

    private ImageView mBackgroundImageView;

    private AnimationDrawable mLoadingAnimationDrawable;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this);
        mBackgroundImageView = findViewById(R.id.view_loading_background);
        mAnimateView = findViewById(R.id.view_loading_animate);
    }

    /**
     * Runs once, on the first startLoadingAnimation; later starts reuse the same drawable.
     */
    private void initLoading() {
        mLoadingAnimationDrawable = new LoadingAnim(getContext()).createAnim();
        mAnimateView.setBackground(mLoadingAnimationDrawable);
    }

    public void startLoadingAnimation(Bitmap backgroundBitmap) {
        if (mLoadingAnimationDrawable == null) {
            initLoading();
        }
        // The overlay is made visible before the drawable starts, so the first frames are on
        // screen.
        setVisibility(View.VISIBLE);
        mBackgroundImageView.setImageBitmap(backgroundBitmap);
        mLoadingAnimationDrawable.start();
    }

    /**
     * Safe before any start: with no drawable built, it only hides the view.
     */
    public void stopLoadingAnimation() {
        setVisibility(View.GONE);

        if (mLoadingAnimationDrawable != null) {
            mLoadingAnimationDrawable.stop();
        }
    }

    public boolean isShowLoadingAnim() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Returning true consumes every touch that reaches this layout, so taps on the overlay do not
     * fall through to the screen beneath while loading.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
