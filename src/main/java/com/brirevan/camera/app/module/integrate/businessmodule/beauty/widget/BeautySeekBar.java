/*
 * Wraps a SeekBar and two image buttons from layout_beauty_seekbar, and relays the SeekBar's
 * events to one OnSeekBarChangeListener. The buttons step the progress by one inside [0, max].
 * Each step sends onStartTrackingTouch at once and schedules onStopTrackingTouch for DELAY_TIME
 * later, and every further tap restarts that wait. A real drag cancels a pending delayed stop. The
 * layout itself consumes every touch that reaches it and reports that it can scroll horizontally.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brirevan.camera.app.R;

public class BeautySeekBar extends RelativeLayout {

    private static final String TAG = "BeautySeekBar";
    /**
     * Milliseconds between the last +/- tap and the delayed stop event.
     */
    private static final long DELAY_TIME = 1000L;
    private SeekBar mSbBeautyValue;
    private ImageView mIvBeautyStart;
    private ImageView mIvBeautyEnd;

    /**
     * Holds a single listener that setOnSeekBarChangeListener replaces; it may be null, since
     * every call site checks for that.
     */
    private OnSeekBarChangeListener mSeekBarChangeListener;

    /**
     * Sends the delayed stop event with the SeekBar itself, so the listener reads the final
     * progress from it.
     */
    private Runnable delayStopTrackingTouch = new Runnable() {
        @Override
        public void run() {
            if (mSeekBarChangeListener != null) {
                mSeekBarChangeListener.onStopTrackingTouch(mSbBeautyValue);
            }
        }
    };

    /**
     * Returns true for both directions, so parents that ask before taking a horizontal drag treat
     * this view as scrollable.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    /**
     * Consumes every touch the layout itself receives (touches its children do not handle), so
     * those touches do not reach views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public BeautySeekBar(Context context) {
        this(context, null);
    }

    public BeautySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot set to true, the inflated children sit directly under this layout, and
        // the findViewById calls below rely on their ids.
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_seekbar, this, true);

        mSbBeautyValue = (SeekBar) findViewById(R.id.sb_beauty_value);
        mIvBeautyStart = (ImageView) findViewById(R.id.iv_beauty_start);
        mIvBeautyEnd = (ImageView) findViewById(R.id.iv_beauty_end);

        initSeekBar();
    }

    private void initSeekBar() {

        mSbBeautyValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by code, including the button steps, also arrives here, with
                // fromUser false.
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels a stop still pending from a recent tap, so a drag that starts within the
                // delay gets no stop event in the middle of the drag.
                getHandler().removeCallbacks(delayStopTrackingTouch);
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });

        mIvBeautyStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentProgress = mSbBeautyValue.getProgress();
                // At 0 the tap is ignored, so no start/stop pair is sent for a step that would not
                // change the value.
                if (currentProgress <= 0) {
                    return;
                }
                setBeautyProgress(currentProgress - 1);
            }
        });

        mIvBeautyEnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentProgress = mSbBeautyValue.getProgress();
                // For example, with max 100, a tap at 100 is ignored and a tap at 99 moves to 100.
                if (currentProgress >= mSbBeautyValue.getMax()) {
                    return;
                }
                setBeautyProgress(currentProgress + 1);
            }
        });
    }

    /**
     * 点+或者点-后 , 1s后不移动进度条, 就保存美颜参数.
     *
     * @param progress
     */
    private void setBeautyProgress(int progress) {
        // A start event is sent on every tap, so three quick taps give three starts and only one
        // stop, DELAY_TIME after the last tap.
        if (mSeekBarChangeListener != null) {
            mSeekBarChangeListener.onStartTrackingTouch(mSbBeautyValue);
        }
        mSbBeautyValue.setProgress(progress);
        // Removing and then posting again restarts the 1 s wait from this tap.
        getHandler().removeCallbacks(delayStopTrackingTouch);
        getHandler().postDelayed(delayStopTrackingTouch, DELAY_TIME);
    }

    /**
     * Sets the progress without start/stop events and without cancelling a pending stop; the
     * listener sees only onProgressChanged, with fromUser false.
     */
    public void setProgress(int progress) {
        mSbBeautyValue.setProgress(progress);
    }

    /**
     * If the current progress is above the new maximum, SeekBar lowers it to that maximum.
     */
    public void setMaxProgress(int maxProgress) {
        mSbBeautyValue.setMax(maxProgress);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mSeekBarChangeListener = listener;
    }

    public interface OnSeekBarChangeListener {
        /**
         * Code run when progress changed event occurs
         *
         * @param seekBar  SeekBar that has been changed
         * @param progress new progress value.
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * Code to run when user starts changing progress.
         *
         * @param seekBar seekBar that user started trucking.
         */
        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * Code to run when user stops changing progress.
         *
         * @param seekBar seekBar that user stopped changing.
         */
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
