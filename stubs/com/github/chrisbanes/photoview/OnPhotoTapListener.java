// Stand-in for com.github.chrisbanes.photoview.OnPhotoTapListener (PhotoView library), which no registry serves:
// the callback a tap on the shown photo reports to, with the tap's place relative to the image.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
