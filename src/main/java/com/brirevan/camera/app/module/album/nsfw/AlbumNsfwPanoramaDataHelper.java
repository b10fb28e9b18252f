/*
 * Supplies panorama items to the sensitive-content flow: recognition scans the normal origin
 * folder and rollback scans the sensitive origin folder. A panorama can have up to three files,
 * each in its own folder: the origin image, a thumbnail with the same name, and a share gif with
 * the same base name. movePanoramaFile moves them in that order and moves a file back when a later
 * step fails. moveToNsfwFolder and moveToNormalFolder pass the same folders with source and
 * destination swapped.
 */
package com.brirevan.camera.app.module.album.nsfw;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;
import com.brirevan.album.nsfw.util.AlbumNsfwUtil;
import com.brirevan.camera.app.util.AlbumUtil;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description： 全景照片 鉴黄助手
 */

public class AlbumNsfwPanoramaDataHelper implements IAlbumNsfwDataHelper {

    private static final String TAG = "AlbumNsfwPanoramaDataHelper";

    @Override
    public List<AlbumNsfwRecognizeBean> loadRecognizeData() {
        List<AlbumNsfwRecognizeBean> data = new ArrayList<>();

        File panoramaOriginFile = new File(CameraFileManager.getPanoramaOriginPath());
        if (!panoramaOriginFile.exists()) {
            return data;
        }

        File[] panoramaFiles = panoramaOriginFile.listFiles();
        for (File panoramaFile : panoramaFiles) {
            // Only valid picture files are offered, each with its absolute path and its
            // last-modified time as the taken date.
            if (AlbumUtil.checkIsPicture(panoramaFile) && AlbumUtil.checkIsFileValid(panoramaFile)) {
                AlbumNsfwRecognizeBean recognizeBean = new AlbumNsfwRecognizeBean(panoramaFile.getName(),
                        getDataType(),
                        panoramaFile.getAbsolutePath());
                recognizeBean.setDateTaken(panoramaFile.lastModified());
                data.add(recognizeBean);
            }
        }

        return data;
    }

    @Override
    public List<AlbumNsfwRollBackBean> loadRollbackData() {
        List<AlbumNsfwRollBackBean> data = new ArrayList<>();

        File sensitivePanoramaOriginFile = new File(CameraFileManager.getSensitivePanoramaOriginPath());
        if (!sensitivePanoramaOriginFile.exists()) {
            return data;
        }

        File[] rollbackFiles = sensitivePanoramaOriginFile.listFiles();
        for (File rollbackFile : rollbackFiles) {
            if (AlbumUtil.checkIsPicture(rollbackFile) && AlbumUtil.checkIsFileValid(rollbackFile)) {
                // Rollback beans carry only the file name and type code 3.
                AlbumNsfwRollBackBean rollBackBean = new AlbumNsfwRollBackBean(rollbackFile.getName(), getDataType());
                data.add(rollBackBean);
            }
        }

        return data;
    }

    @Override
    public boolean moveToNsfwFolder(String dataName) {
        return movePanoramaFile(dataName,
                CameraFileManager.getPanoramaOriginPath(),
                CameraFileManager.getSensitivePanoramaOriginPath(),
                CameraFileManager.getPanoramaThumbnailPath(),
                CameraFileManager.getSensitivePanoramaThumbnailPath(),
                CameraFileManager.getPanoramaSharePath(),
                CameraFileManager.getSensitivePanoramaSharePath()
        );
    }

    @Override
    public boolean moveToNormalFolder(String dataName) {
        return movePanoramaFile(dataName,
                CameraFileManager.getSensitivePanoramaOriginPath(),
                CameraFileManager.getPanoramaOriginPath(),
                CameraFileManager.getSensitivePanoramaThumbnailPath(),
                CameraFileManager.getPanoramaThumbnailPath(),
                CameraFileManager.getSensitivePanoramaSharePath(),
                CameraFileManager.getPanoramaSharePath()
        );
    }

    @Override
    public String getFilePath(String fileName) {
        // Always resolves in the normal origin folder, whatever the extension.
        return CameraFileManager.getPanoramaOriginPath() + fileName;
    }

    private boolean movePanoramaFile(String dataName, String srcPhotoPath, String desPhotoPath,
                                     String srcThumbnailPath, String desThumbnailPath,
                                     String srcSharePath, String desSharePath) {
        // If the origin image cannot be moved, no other file is touched.
        boolean rollbackResult = AlbumNsfwUtil.moveFile(dataName, srcPhotoPath, desPhotoPath);
        if (!rollbackResult) {
            AlbumNsfwLogUtil.w(TAG, "movePanoramaFile: move panorama error! dataName: " + dataName);
            return false;
        }

        boolean isThumbnailExist = FileUtils.isFileExists(srcThumbnailPath + dataName);
        // Without a thumbnail, the share gif is neither checked nor moved and the move counts as a
        // success.
        if (!isThumbnailExist) {
            LogUtil.d(TAG, "movePanoramaFile: thumbnail file is no exist! dataName: " + dataName);
            return true;
        }

        rollbackResult = AlbumNsfwUtil.moveFile(dataName, srcThumbnailPath, desThumbnailPath);
        if (!rollbackResult) {
            LogUtil.d(TAG, "movePanoramaFile: thumbnail file move error! dataName: " + dataName);
            // 缩略图移动失败，还原原始文件
            AlbumNsfwUtil.moveFile(dataName, desPhotoPath, srcPhotoPath);
            return false;
        }

        String[] split = dataName.split("\\.");
        // The share name is the text before the first dot plus .gif, e.g. pano_01.jpg gives
        // pano_01.gif.
        String shareName = split[0] + ".gif";
        boolean isShareExist = FileUtils.isFileExists(srcSharePath + shareName);
        if (!isShareExist) {
            // A missing gif is not an error, since the origin and thumbnail are already moved.
            LogUtil.d(TAG, "movePanoramaFile: share file is no exist! dataName: " + dataName);
            // 分享文件不存在，直接返回
            return true;
        }

        rollbackResult = AlbumNsfwUtil.moveFile(shareName, srcSharePath, desSharePath);
        if (!rollbackResult) {
            LogUtil.d(TAG, "movePanoramaFile: share file move error! dataName: " + dataName);
            // 分享文件移动失败，还原缩略图文件
            AlbumNsfwUtil.moveFile(dataName, desThumbnailPath, srcThumbnailPath);
            return false;
        }

        return true;
    }

    @Override
    public int getDataType() {
        // Type code 3, set on every recognize and rollback bean this helper builds.
        return 3;
    }

}
