/*
 * Inflates a small layout that holds the unread marker and lets callers show or hide that marker;
 * every constructor runs init, so tvUnread is set before any call.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.camera.app.R;

/**
 * 贴纸 Tab 上的小红点
 */

public class StickerStickView extends FrameLayout {

    private TextView tvUnread;

    public StickerStickView(Context context) {
        super(context);
        init();
    }

    public StickerStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sticker_stick, this);
        tvUnread = findViewById(R.id.tv_unread);
    }

    /**
     * The value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
     */
    public void updateRedDot(int visibility) {
        tvUnread.setVisibility(visibility);
    }

}
