// Stand-in for com.github.chrisbanes.photoview.PhotoView, which no registry serves: the album only calls
// ImageView members on it (image, scale type, click and long-click listeners), so this is a plain ImageView
// that layouts can inflate; pinch zoom is not reproduced.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
