/*
 * Click listener that ignores clicks on views that are not VISIBLE and splits the rest by timing:
 * a click more than 800 ms after the last accepted click goes to onSingleClick, any other to
 * onFastClick.
 */
package com.brirevan.camera.app.util;

import android.view.View;

import com.brirevan.log.LogUtil;

public abstract class CustomOnClickListner implements View.OnClickListener {

    private final static String TAG = "CustomOnClickListner";
    private long mLastClickTime;

    private long timeInterval = 800;

    @Override
    public void onClick(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            LogUtil.w(TAG, "onClick: view is not visible.");
            return;
        }

        long nowTime = System.currentTimeMillis();

        if (nowTime - mLastClickTime > timeInterval) {
            onSingleClick();
            // Only accepted clicks reset the timer, so a burst of fast clicks does not push the
            // window forward.
            mLastClickTime = nowTime;
        } else {
            onFastClick();
        }
    }

    protected abstract void onFastClick();

    protected abstract void onSingleClick();
}
