/*
 * A RecyclerView that answers horizontal scroll checks by visibility alone: it returns true in
 * either direction whenever it is VISIBLE, even at the end of its content, and false when it is
 * INVISIBLE or GONE.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class StickerRecyclerView extends RecyclerView {

    public StickerRecyclerView(Context context) {
        super(context);
    }

    public StickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return getVisibility() == VISIBLE;
    }
}
