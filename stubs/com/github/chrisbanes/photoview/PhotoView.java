// Stand-in for com.github.chrisbanes.photoview.PhotoView, which no registry serves: the album calls ImageView
// members on it (image, scale type, click and long-click listeners) and sets a photo-tap listener, so this is a
// plain ImageView that layouts can inflate and that reports a tap with its place relative to the view; pinch zoom
// is not reproduced.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private OnPhotoTapListener onPhotoTapListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onPhotoTapListener != null
                && getWidth() > 0 && getHeight() > 0) {
            onPhotoTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
        }
        return super.onTouchEvent(event);
    }
}
