/*
 * Animates a plane by cycling fourteen drawables forward and then backward, one frame every 40 ms,
 * on the main thread. Making the view visible starts the loop from frame 0; any other visibility,
 * or detaching from the window, removes the pending frame and resets the counter.
 */
package com.brirevan.camera.app.widget.panorama.recoding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

/**
 * 飞机视图
 *
 */
public class PlaneView extends AppCompatImageView {
    private static final String TAG = "PlaneView";
    /**
     * Tick counter that only grows while the loop runs; each tick folds it into a forward-and-back
     * frame index.
     */
    private int mCurrentIndex = 0;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public PlaneView(Context context) {
        this(context, null);
    }

    public PlaneView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlaneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starting and stopping depend on this override, so the loop follows visibility changes made
     * through setVisibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startLoop();
        } else {
            stopLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the self-posting runnable so frames stop being scheduled once the view leaves
        // the window.
        stopLoop();
        super.onDetachedFromWindow();
    }

    private void startLoop() {
        LogUtil.d(TAG, "startLoop: ");
        // Frame 0 appears after a first 40 ms delay, not immediately.
        mCurrentIndex = 0;
        mUIHandler.postDelayed(updateImageRunnable, 40);
    }

    private void stopLoop() {
        LogUtil.d(TAG, "stopLoop: ");
        mCurrentIndex = 0;
        mUIHandler.removeCallbacks(updateImageRunnable);
    }

    private Runnable updateImageRunnable = new Runnable() {
        @Override
        public void run() {
            // Folds 28 ticks into a ping-pong: 0 to 13 are used as they are, and 14 to 27 map
            // through abs(index - 27) to 13 down to 0. Frames 13 and 0 therefore each show twice
            // in a row, and one cycle lasts 28 * 40 = 1120 ms.
            int index = mCurrentIndex % 28;
            if (index > 13) {
                index -= 27;
                index = Math.abs(index);
            }
            switch (index) {
                case 0:
                    setImageResource(R.drawable.plane_plane_0);
                    break;
                case 1:
                    setImageResource(R.drawable.plane_plane_1);
                    break;
                case 2:
                    setImageResource(R.drawable.plane_plane_2);
                    break;
                case 3:
                    setImageResource(R.drawable.plane_plane_3);
                    break;
                case 4:
                    setImageResource(R.drawable.plane_plane_4);
                    break;
                case 5:
                    setImageResource(R.drawable.plane_plane_5);
                    break;
                case 6:
                    setImageResource(R.drawable.plane_plane_6);
                    break;
                case 7:
                    setImageResource(R.drawable.plane_plane_7);
                    break;
                case 8:
                    setImageResource(R.drawable.plane_plane_8);
                    break;
                case 9:
                    setImageResource(R.drawable.plane_plane_9);
                    break;
                case 10:
                    setImageResource(R.drawable.plane_plane_10);
                    break;
                case 11:
                    setImageResource(R.drawable.plane_plane_11);
                    break;
                case 12:
                    setImageResource(R.drawable.plane_plane_12);
                    break;
                case 13:
                    setImageResource(R.drawable.plane_plane_13);
                    break;
                default:
                    break;
            }
            mCurrentIndex ++;
            // Reposts itself, so the chain continues until stopLoop removes it.
            mUIHandler.postDelayed(updateImageRunnable, 40);
        }
    };
}
