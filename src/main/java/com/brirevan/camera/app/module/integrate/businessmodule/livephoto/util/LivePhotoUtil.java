/*
 * Reads and writes the live photo guide flag under one SharedManager key. A stored false, or no
 * value, means the guide animation has not been shown yet.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.util;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * @desc 存放一些跟LivePhoto相关的工具方法
 */
public class LivePhotoUtil {

    /**
     * @param context
     * @return 是否显示过实况照片引导动画, 默认返回false (true:已经显示过,false:还没显示过)
     */
    public static boolean getLivePhotoGuideConfig(Context context) {
        return SharedManager.getInstance(context).getBoolean("live_photo_guide_config", false);
    }

    /**
     * @param context
     * @param isShow true:已经显示过,false:还没显示过
     */
    public static boolean saveLivePhotoGuideConfig(Context context, boolean isShow) {
        // Returns whatever saveBoolean reports for the write.
        return SharedManager.getInstance(context).saveBoolean("live_photo_guide_config", isShow);
    }
}
