/*
 * Supplies the video side of the NSFW album feature, using the video directory and the sensitive
 * video directory from CameraFileManager. Recognition lists the normal video folder and rollback
 * lists the sensitive one. Each returns an empty list when its folder is missing or cannot be
 * listed. Moves go through AlbumNsfwUtil.moveFile in either direction and return its result.
 */
package com.brirevan.camera.app.module.album.nsfw;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.util.AlbumNsfwUtil;
import com.brirevan.camera.app.module.album.nsfw.data.AlbumNsfwBusinessConstants;
import com.brirevan.camera.app.util.AlbumUtil;
import com.brirevan.camera.app.util.CameraFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumNsfwVideoDataHelper implements IAlbumNsfwDataHelper{

    @Override
    public int getDataType() {
        return AlbumNsfwBusinessConstants.DataType.VIDEO;
    }

    @Override
    public List<AlbumNsfwRecognizeBean> loadRecognizeData() {
        List<AlbumNsfwRecognizeBean> list = new ArrayList<>();
        File dir = new File(getNormalFolderPath());
        if (!dir.exists()) {
            return list;
        }
        File[] fileList = dir.listFiles();
        if (fileList == null) {
            return list;
        }
        for (File file : fileList) {
            // Only the validity check filters entries here; there is no picture-type check, so
            // every valid file in the video folder becomes a recognition candidate.
            if (AlbumUtil.checkIsFileValid(file)) {
                AlbumNsfwRecognizeBean recognizeBean = new AlbumNsfwRecognizeBean(file.getName(), getDataType(),
                        file.getAbsolutePath());
                // As with photos, the date taken is the file's last-modified time in epoch
                // milliseconds.
                recognizeBean.setDateTaken(file.lastModified());
                list.add(recognizeBean);
            }
        }
        return list;
    }

    @Override
    public List<AlbumNsfwRollBackBean> loadRollbackData() {
        List<AlbumNsfwRollBackBean> list = new ArrayList<>();
        File dir = new File(getSensitiveFolderPath());
        if (!dir.exists()) {
            return list;
        }
        File[] fileList = dir.listFiles();
        if (fileList == null) {
            return list;
        }
        for (File file : fileList) {
            if (AlbumUtil.checkIsFileValid(file)) {
                AlbumNsfwRollBackBean rollBackBean = new AlbumNsfwRollBackBean(file.getName(), getDataType());
                list.add(rollBackBean);
            }
        }
        return list;
    }

    @Override
    public boolean moveToNsfwFolder(String fileName) {
        // Video moves make no EmoticonManager update; the return value is moveFile's result alone.
        return AlbumNsfwUtil.moveFile(fileName, getNormalFolderPath(), getSensitiveFolderPath());
    }

    @Override
    public boolean moveToNormalFolder(String fileName) {
        return AlbumNsfwUtil.moveFile(fileName, getSensitiveFolderPath(), getNormalFolderPath());
    }

    @Override
    public String getFilePath(String fileName) {
        // Plain concatenation, so the video directory string must already end with a separator to
        // form a valid path.
        return CameraFileManager.getVideoDir() + fileName;
    }

    private String getNormalFolderPath() {
        return CameraFileManager.getVideoDir();
    }

    private String getSensitiveFolderPath() {
        return CameraFileManager.getSensitiveVideoPath();
    }
}
