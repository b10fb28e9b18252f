package com.brirevan.utils_screenshot_carry_data;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登记各界面的截屏数据回调；截屏时取最近登记且未注销的界面的数据
 */
public class ScreenshotUtils {

    /**
     * Insertion order records recency. Activities stay referenced until they are unregistered.
     */
    private static final Map<Activity, ScreenshotCallback> sCallbacks = new LinkedHashMap<>();

    public static synchronized void registerScreenshotCallBack(Activity activity, ScreenshotCallback callback) {
        // Removing first moves a re-registered activity to the end; put alone would keep its old
        // position.
        sCallbacks.remove(activity);
        sCallbacks.put(activity, callback);
    }

    public static synchronized void unRegisterScreenshotCallback(Activity activity) {
        sCallbacks.remove(activity);
    }

    /**
     * @return 没有登记的界面时为 null
     */
    static synchronized String getScreenshotCarryData() {
        ScreenshotCallback last = null;
        // The last entry in iteration order is the most recently registered activity.
        for (ScreenshotCallback callback : sCallbacks.values()) {
            last = callback;
        }
        // The callback runs while the class lock is held, so registrations from other threads wait
        // until it returns.
        return last == null ? null : last.getScreenshotCarryData();
    }

    /**
     * 照片携带的附加信息，截此照片或分享时随之带上；没有时为空串
     */
    public static String getPhotoNoteData(String path) {
        MediaExifBean bean = MediaUtils.getMediaExternalInfo(path);
        // Empty when the path is empty, the file is unreadable, or there is no note or no
        // externalInfo.
        return bean == null || bean.getExternalInfo() == null ? "" : bean.getExternalInfo();
    }
}
