/*
 * Declares the checks behind a low-storage warning: a feature switch, reading and refreshing
 * thresholds, storage and album size tests, reminder timing and holding a context.
 */
package com.brirevan.camera.app.module.album.manager;

import android.content.Context;

import java.util.Map;

public interface IInsufficientSpaceManager {
    boolean enableIS();

    void setmContext(Context mContext);

    Map<String, Long> getRemindDayAndRate(Context context);

    void timedPullConfig(Context context);

    boolean isOverAlbumResourceUsageValue(long rate);

    boolean isRemind();

    boolean isShowDialog();

    boolean isOverIntervalTime(long time, long interval);

    boolean isSystemSpaceEnough(long rate);

    void onDestroy();
}
