/*
 * Turns the source type stored in a media file's external info into a localized label naming where
 * the media came from, using the Context only for resource lookup.
 */
package com.brirevan.camera.app.nsfw.utils;

import android.content.Context;

import com.brirevan.camera.app.R;
import com.brirevan.utils_screenshot_carry_data.MediaExifBean;
import com.brirevan.utils_screenshot_carry_data.MediaUtils;

/**
 * 媒体资源来源工具类
 */

public class PhotoFromNameUtils {
    /**
     * 获取媒体来源名称
     *
     * @param fileName 文件名
     * @return 媒体来源
     */
    public static String getPhotoDataName(Context context, String fileName) {
        // MediaUtils reads the external info for the given name, and when none is found the label
        // is an empty string rather than an error.
        MediaExifBean photoExternalInfo = MediaUtils.getMediaExternalInfo(fileName);
        if (photoExternalInfo == null) {
            return "";
        }
        // Each known source code maps to one string resource, and codes 3 and 4 share the unknown
        // label; any unlisted code returns an empty string just like missing info, so callers
        // cannot tell the two cases apart.
        switch (photoExternalInfo.getSourceType()) {
            case 5:
                return context.getResources().getString(R.string.string_media_resource_form_funphoto);
            case 6:
                return context.getResources().getString(R.string.string_media_resource_form_weichat);
            case 7:
                return context.getResources().getString(R.string.string_media_resource_form_moment);
            case 8:
                return context.getResources().getString(R.string.string_media_resource_form_vlog);
            case 9:
                return context.getResources().getString(R.string.string_media_resource_form_sport);
            case 10:
                return context.getResources().getString(R.string.string_media_resource_form_timememory);
            case 1:
                return context.getResources().getString(R.string.string_media_resource_form_camera);
            case 2:
                return context.getResources().getString(R.string.string_media_resource_form_screenshot);
            case 3:
            case 4:
                return context.getResources().getString(R.string.string_unknown);
            case 11:
                return context.getResources().getString(R.string.string_media_resource_form_ai_paint);
            default:
                return "";
        }
    }
}
