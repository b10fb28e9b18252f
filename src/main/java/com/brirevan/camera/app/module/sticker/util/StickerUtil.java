/*
 * Helper functions for the sticker module: a once-a-day gate on list requests backed by a stored
 * timestamp, and conversion of a network bean into a DbSticker. It also parses version numbers out
 * of file names and looks up a sticker's status and progress in the current download list. The
 * status check first compares the stored version with remoteVersion and only then consults the
 * list.
 */
package com.brirevan.camera.app.module.sticker.util;

import android.content.Context;

import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.sticker.data.StickerConstant.Download;
import com.brirevan.camera.app.module.sticker.data.StickerConstant.Sp;
import com.brirevan.camera.app.module.sticker.data.StickerDownloadBean;
import com.brirevan.camera.app.net.bean.StickerNetBean;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.List;

import static com.brirevan.camera.app.module.sticker.data.StickerConstant.Download.DOWNLOAD_PROGRESS_START;
import static com.brirevan.camera.app.module.sticker.data.StickerConstant.FileConstant.FILE_IMG;
import static com.brirevan.camera.app.module.sticker.data.StickerConstant.FileConstant.FILE_ZIP;
import static com.brirevan.camera.app.module.sticker.data.StickerConstant.FileConstant.IMG_SUFFIX;
import static com.brirevan.camera.app.module.sticker.data.StickerConstant.FileConstant.VERSION_SPLIT;
import static com.brirevan.camera.app.module.sticker.data.StickerConstant.FileConstant.ZIP_SUFFIX;
import static com.brirevan.camera.app.module.sticker.data.StickerConstant.STICKER_REQUEST_DURATION;
import static com.brirevan.camera.app.module.sticker.data.StickerConstant.VersionConstant.ERROR_VERSION;

/**
 * @desc 贴纸相关工具类
 */
public class StickerUtil {

    private static final String TAG = "StickerUtil";

    /**
     * With nothing saved, the stored time is 0, so the first call returns true; because the test
     * is a strict >, exactly one day after a saved success still returns false.
     */
    public static boolean canRequestSticker(Context context) {
        return System.currentTimeMillis() - StickerUtil.getLastRequestSuccessTime(context) > STICKER_REQUEST_DURATION;
    }

    public static long getLastRequestSuccessTime(Context context) {
        return SharedManager.getInstance(context)
                .getLong(Sp.LAST_REQUEST_SUCCESS_TIME, 0);
    }

    public static void saveLastRequestSuccessTime(Context context, long time) {
        SharedManager.getInstance(context).saveLong(Sp.LAST_REQUEST_SUCCESS_TIME, time);
    }

    /**
     * The network bean's version becomes remoteVersion, leaving the local version at 0.
     */
    public static DbSticker toSticker(StickerNetBean netBean) {
        return new DbSticker(netBean.getStickerId(), netBean.getName(), netBean.getImgUrl(), netBean.getVersion(),
                netBean.getSortId(), netBean.getZipUrl(), netBean.getUpdateTime(), netBean.getZipName());
    }

    /**
     * 计算文件版本号
     *
     * @param fileType 文件类型
     * @param fileName 文件名称
     * @return 版本号
     */
    public static int getFileVersion(int fileType, String fileName) {
        if (fileName == null) return ERROR_VERSION;
        // A type other than FILE_IMG or FILE_ZIP is rejected before any parsing.
        if (!(fileType == FILE_IMG || fileType == FILE_ZIP)) return ERROR_VERSION;
        // "cat_v3.zip" splits into "cat" and "3.zip", and removing ".zip" leaves "3". The split
        // argument is a regular expression, so the "." in the suffix matches any character. A name
        // containing "_v" more than once uses only the last part after it.
        String[] versionArray = fileName.split(VERSION_SPLIT);
        // A name with no "_v" at all, as in "cat.zip", leaves one element and gives ERROR_VERSION.
        if (versionArray.length <= 1) return ERROR_VERSION;
        String[] array = versionArray[versionArray.length - 1].split(fileType == FILE_IMG ? IMG_SUFFIX : ZIP_SUFFIX);
        // For "cat_v.png" the last part is ".png", which the split consumes entirely; trailing
        // empty strings are dropped, so the array is empty and ERROR_VERSION is returned.
        if (array.length <= 0) return ERROR_VERSION;
        // Text that is not a number, for example "cat_vx.png", returns ERROR_VERSION.
        try {
            return Integer.valueOf(array[0]);
        } catch (NumberFormatException e) {
            return ERROR_VERSION;
        }
    }

    /**
     * 计算下载状态
     *
     * @param dbSticker 贴纸信息
     * @return 下载状态
     */
    public static int getDownloadStatus(DbSticker dbSticker, List<StickerDownloadBean> mDownloadList) {
        // An up-to-date sticker is DOWNLOADED even if it still appears in the list; with version 2
        // and remoteVersion 3, the list decides between DOWNLOADING and WAITING_DOWNLOAD.
        if (dbSticker.getVersion() >= dbSticker.getRemoteVersion()) {
            return Download.StickerStatus.DOWNLOADED;
        }
        if (CollectionUtil.isEmpty(mDownloadList)) {
            return Download.StickerStatus.WAITING_DOWNLOAD;
        }
        for (StickerDownloadBean stickerDownloadBean : mDownloadList) {
            // Matches on stickerId only, so any entry for the sticker, whatever its file type,
            // makes it DOWNLOADING.
            if (stickerDownloadBean.getDbSticker().getStickerId() == dbSticker.getStickerId()) {
                return Download.StickerStatus.DOWNLOADING;
            }
        }
        return Download.StickerStatus.WAITING_DOWNLOAD;
    }

    /**
     * Returns the progress of the first entry whose sticker has this id, or 0 when the list is
     * empty or has no such entry.
     */
    public static float getProgress(int stickerId, List<StickerDownloadBean> mDownloadList) {
        if (CollectionUtil.isEmpty(mDownloadList)) {
            return DOWNLOAD_PROGRESS_START;
        }
        for (int i = 0; i < mDownloadList.size(); i++) {
            StickerDownloadBean stickerDownloadBean = mDownloadList.get(i);
            if (stickerId == stickerDownloadBean.getDbSticker().getStickerId()) {
                return stickerDownloadBean.getProgress();
            }
        }
        return DOWNLOAD_PROGRESS_START;
    }
}
