/*
 * Shows a placeholder image while the texture view stays hidden, and runs a caller's task after a
 * delay unless the view's visibility changes first.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

/**
 * Description:视频textureview，增加设置第一帧图片和缩略图的方法
 */
public class PlayVideoTextureView extends TextureView {
    private Handler handler;
    private Runnable runnable;
    public PlayVideoTextureView(Context context) {
        super(context);
    }

    public PlayVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setThumbnailBeforePlay(ImageView imageView, Handler handler, long delayMillis,
                                       Runnable runnable) {
        // Kept so the setVisibility override can remove the pending post.
        this.handler = handler;
        this.runnable = runnable;
        // Hiding happens before postDelayed, so the removal in the override does not cancel the
        // task posted below.
        setVisibility(GONE);
        imageView.setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change, including showing the view early, removes the pending task, so it
        // runs only if visibility stays unchanged for delayMillis.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.setVisibility(visibility);
    }
}
