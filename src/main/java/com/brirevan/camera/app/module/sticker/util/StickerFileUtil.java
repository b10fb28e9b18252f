/*
 * Checks sticker files on disk: whether a path exists and whether it decodes as an image.
 */
package com.brirevan.camera.app.module.sticker.util;

import android.graphics.BitmapFactory;

import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * @desc 贴纸文件工具类
 */
public class StickerFileUtil {

    private static final String TAG = "StickerFileUtil";

    public static boolean checkValidImage(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so no pixel memory is allocated; decodeFile then returns
        // null even for a good image, and the result comes from the options instead.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        return !options.mCancel
                && options.outWidth != -1 && options.outHeight != -1;
    }

    /**
     * 校验文件是否存在(可存在多级路径下)
     *
     * @param path 文件路径
     * @return 文件是否存在的结果
     */
    public static boolean checkExists(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            LogUtil.e(TAG, "checkValidZip: ", e);
        }
        return false;
    }
}
