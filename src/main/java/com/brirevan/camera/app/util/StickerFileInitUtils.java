/*
 * Sets three static sticker paths in BeautyConstant: the download and picture folders come from
 * FolderManager, and a fixed camera folder sits under external storage. Each path ends with the
 * separator, so file names can be appended directly. getIsinitStickerFile checks the stored
 * download path.
 */
package com.brirevan.camera.app.util;

import android.os.Environment;

import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;

public class StickerFileInitUtils {

    private static final String TAG = "StickerFileInitUtils";

    /**
     * 初始化贴纸文件路径
     */
    public static void initStickerFile() {
        //贴纸下载主路径
        BeautyConstant.sStickerDownloadPath = FolderManager.getInstance().getFolderPath("xtc_stickerzip") + File.separator;
        //贴纸图片主路径
        BeautyConstant.sStickerPicPath = FolderManager.getInstance().getFolderPath("StickerPic") + File.separator;
        //贴纸文件主路径地址
        BeautyConstant.sStickerPath = Environment.getExternalStorageDirectory().getPath() + "/xtc/ibwatch/camera" + File.separator;

        LogUtil.d(TAG, "BeautyConstant.sStickerDownloadPath: " + BeautyConstant.sStickerDownloadPath);
        LogUtil.d(TAG, "BeautyConstant.sStickerPicPath: " + BeautyConstant.sStickerPicPath);
        LogUtil.d(TAG, "BeautyConstant.sStickerPath: " + BeautyConstant.sStickerPath);
    }

    public static boolean getIsinitStickerFile() {
        // Returns true only when the download path is exactly "/"; any real folder path gives
        // false.
        return BeautyConstant.sStickerDownloadPath.equals("/");
    }

}
