/*
 * Lets the subclass's onNoDoubleClick run at most once per second per listener instance, judged by
 * wall-clock time.
 */
package com.brirevan.camera.app.module.takephoto.listener;

import android.view.View;

import com.brirevan.log.LogUtil;

import java.util.Calendar;

/**
 * 防连续快点监听器
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final String TAG = "NoDoubleClickListener";
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "click to take photo.");
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict and rejected clicks don't move the timer, so clicks at t, t+600
        // and t+1100 run only at t and t+1100, and a click exactly 1000 ms later is dropped.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }else{
            LogUtil.d(TAG,"two click time too short!");
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
