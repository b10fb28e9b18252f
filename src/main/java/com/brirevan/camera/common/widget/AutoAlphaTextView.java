/*
 * Gives a text view a pressed look while it is touched. On touch down it dims the text colour and
 * switches to the pressed background; on up or cancel it restores white text and the normal
 * background. The styling runs only while DEBUG is true, and that includes the normal background
 * set in the constructor. Touch handling still ends in the superclass, so clicks and long presses
 * work as usual.
 */
package com.brirevan.camera.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirevan.camera.common.resource.R;
import com.brirevan.log.LogUtil;

public class AutoAlphaTextView extends AppCompatTextView {

    private static final String TAG = "AutoAlphaTextView";
    private static final boolean DEBUG = true;

    /**
     * Default backgrounds. pressBgRes is read only on the next touch down, while normalBgRes is
     * applied at construction and again on up or cancel.
     */
    private int normalBgRes = R.drawable.bg_blue_btn_normal;
    private int pressBgRes = R.drawable.bg_blue_btn_press;

    public AutoAlphaTextView(Context context) {
        this(context, null);
    }

    public AutoAlphaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (DEBUG) {
            setBackgroundResource(normalBgRes);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.i(TAG, "onTouchEvent: " + MotionEvent.actionToString(event.getAction()));
        // A disabled view skips the colour and background swap.
        if (!isEnabled())
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (DEBUG) {
                    setTextColor(getResources().getColor(R.color.color_80ffffff));
                    setBackgroundResource(pressBgRes);
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (DEBUG) {
                    setTextColor(getResources().getColor(R.color.color_white));
                    setBackgroundResource(normalBgRes);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public int getNormalBgRes() {
        return normalBgRes;
    }

    /**
     * Applies the new background at once, unlike setPressBgRes, which waits for the next press.
     */
    public void setNormalBgRes(int normalBgRes) {
        this.normalBgRes = normalBgRes;
        setBackgroundResource(normalBgRes);
    }

    public int getPressBgRes() {
        return pressBgRes;
    }

    public void setPressBgRes(int pressBgRes) {
        this.pressBgRes = pressBgRes;
    }
}
