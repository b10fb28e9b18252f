package com.brirevan.camera.app.module.integrate.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.camera.app.R;

/**
 * 相册按钮，保存照片后在右上角弹出一个上新点
 */
public class AlbumWithDotView extends FrameLayout {

    private static final long DOT_ANIM_DURATION = 300L;

    private View mDotView;
    private AnimatorSet mDotAnimatorSet;

    public AlbumWithDotView(Context context) {
        this(context, null);
    }

    public AlbumWithDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumWithDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ImageView albumView = new ImageView(context);
        albumView.setImageResource(R.drawable.album_default);
        addView(albumView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mDotView = new View(context);
        mDotView.setBackgroundResource(R.drawable.album_dot);
        mDotView.setVisibility(GONE);
        addView(mDotView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * 播放上新点出现的动画，动画结束后上新点保持显示
     */
    public void playSaveDotAnim() {
        cancelSaveDotAnim();
        mDotView.setVisibility(VISIBLE);
        mDotAnimatorSet = new AnimatorSet();
        mDotAnimatorSet.playTogether(ObjectAnimator.ofFloat(mDotView, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(mDotView, "scaleY", 0f, 1f));
        mDotAnimatorSet.setDuration(DOT_ANIM_DURATION);
        mDotAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mDotView.setScaleX(1f);
                mDotView.setScaleY(1f);
            }
        });
        mDotAnimatorSet.start();
    }

    /**
     * 取消正在播放的上新点动画
     */
    public void cancelSaveDotAnim() {
        if (mDotAnimatorSet != null) {
            mDotAnimatorSet.cancel();
            mDotAnimatorSet = null;
        }
    }

    /**
     * 重置上新点：取消动画并隐藏
     */
    public void resetSaveDotAnim() {
        cancelSaveDotAnim();
        mDotView.setVisibility(GONE);
    }
}
