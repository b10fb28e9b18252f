/*
 * Reads and writes one boolean for the crop-photo guide in shared storage under a single key, read
 * as false until saved.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.util;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * 裁剪图相关通用工具类
 */
public class ClipPhotoUtil {

    public static boolean getClipPhotoGuideConfig(Context context){
        return SharedManager.getInstance(context).getBoolean("clip_photo_guide_config",false);
    }

    public static boolean saveClipPhotoGuideConfig(Context context,boolean isNotGuide){
        return SharedManager.getInstance(context).saveBoolean("clip_photo_guide_config",isNotGuide);
    }
}
