/*
 * Turns raw touch events into scroll, fling, tap and long-press callbacks on a Listener by running
 * them through an Android GestureDetector and passing on only numbers, never the MotionEvent
 * objects. The owner must feed every event to onTouchEvent so the detector can track whole
 * gestures.
 */
package com.brirevan.ui.panorama;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Description : 用于识别Panorama手势
 *
 */
public class PanoramaGestureRecognizer {
    private GestureDetector mGestureDetector;

    private Listener mListener;

    public PanoramaGestureRecognizer(Context context, Listener listener) {
        mListener = listener;

        // A null handler makes the detector use the Looper of the thread that builds it, so it
        // must be built on a thread that has one.
        mGestureDetector = new GestureDetector(context, new MyGestureListener(), null, true);
    }

    public void onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
    }

    public interface Listener {
        boolean onScroll(float currentX, float currentY, float distanceX, float distanceY);

        boolean onFling(float velocityX, float velocityY);

        boolean onSingleClick();

        void onLongClick();
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector gives distances as the previous position minus the current one since
            // the last scroll call; only the current point of e2 is passed on.
            return mListener.onScroll(e2.getX(), e2.getY(), distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mListener.onFling(velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return mListener.onSingleClick();
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mListener.onLongClick();
        }
    }
}
