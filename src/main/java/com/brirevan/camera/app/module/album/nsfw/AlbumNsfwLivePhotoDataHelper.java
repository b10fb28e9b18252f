/*
 * Supplies live photo items to the sensitive-content flow. It lists still images in the live photo
 * folder for recognition and lists images already in the sensitive folder for rollback. It also
 * moves an item between the normal and sensitive folders. A live photo is a still image plus an
 * optional mp4 with the same base name in a parallel video folder. Each move keeps the pair
 * together and puts the image back when its video cannot follow.
 */
package com.brirevan.camera.app.module.album.nsfw;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;
import com.brirevan.album.nsfw.util.AlbumNsfwUtil;
import com.brirevan.camera.app.util.AlbumUtil;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description： 实况照片涉黄助手
 */

public class AlbumNsfwLivePhotoDataHelper implements IAlbumNsfwDataHelper {

    private static final String TAG = "AlbumNsfwLivePhotoDataHelper";

    @Override
    public List<AlbumNsfwRecognizeBean> loadRecognizeData() {
        List<AlbumNsfwRecognizeBean> data = new ArrayList<>();

        File livePhotoFile = new File(CameraFileManager.getLivePhotoPathPhoto());
        // A missing folder, a non-directory or a null listing yields an empty list.
        if (!livePhotoFile.exists() || !livePhotoFile.isDirectory()) {
            return data;
        }

        File[] livePhotos = livePhotoFile.listFiles();
        if (livePhotos == null) {
            return data;
        }

        for (File photoLivePhoto : livePhotos) {
            if (AlbumUtil.checkIsPicture(photoLivePhoto) && AlbumUtil.checkIsFileValid(photoLivePhoto)) {
                // The base name is the text before the first dot, e.g. IMG_1.jpg gives IMG_1,
                // which is paired with IMG_1 plus MP4_FORMAT in the video folder.
                String[] split = photoLivePhoto.getName().split("\\.");
                String videoPath = CameraFileManager.getLivePhotoPathVideo() + split[0] + CameraFileManager.MP4_FORMAT;
                File videoLivePhoto = new File(videoPath);
                String dataPath;
                // Recognition uses the video when present and otherwise the still image, but the
                // bean is named after the image so a later move can find the pair.
                if (videoLivePhoto.exists()) {
                    dataPath = videoLivePhoto.getAbsolutePath();
                } else {
                    dataPath = photoLivePhoto.getAbsolutePath();
                }

                AlbumNsfwRecognizeBean recognizeBean = new AlbumNsfwRecognizeBean(photoLivePhoto.getName(), getDataType(), dataPath);
                // The image's last-modified time stands as the taken date.
                recognizeBean.setDateTaken(photoLivePhoto.lastModified());
                data.add(recognizeBean);
            }
        }

        return data;
    }

    @Override
    public List<AlbumNsfwRollBackBean> loadRollbackData() {
        List<AlbumNsfwRollBackBean> data = new ArrayList<>();

        File sensitiveLivePhotoFile = new File(CameraFileManager.getSensitiveLivePhotoPath_photo());
        if (!sensitiveLivePhotoFile.exists()) {
            return data;
        }

        File[] livePhotos = sensitiveLivePhotoFile.listFiles();
        for (File photoLivePhoto : livePhotos) {
            if (AlbumUtil.checkIsPicture(photoLivePhoto) && AlbumUtil.checkIsFileValid(photoLivePhoto)) {
                AlbumNsfwRollBackBean rollBackBean = new AlbumNsfwRollBackBean(photoLivePhoto.getName(), getDataType());
                data.add(rollBackBean);
            }
        }

        return data;
    }

    @Override
    public boolean moveToNsfwFolder(String dataName) {
        return moveLivePhoto(dataName,
                CameraFileManager.getLivePhotoPathPhoto(),
                CameraFileManager.getSensitiveLivePhotoPath_photo(),
                CameraFileManager.getLivePhotoPathVideo(),
                CameraFileManager.getSensitiveLivePhotoPath_video()
        );
    }

    @Override
    public boolean moveToNormalFolder(String dataName) {
        return moveLivePhoto(dataName,
                CameraFileManager.getSensitiveLivePhotoPath_photo(),
                CameraFileManager.getLivePhotoPathPhoto(),
                CameraFileManager.getSensitiveLivePhotoPath_video(),
                CameraFileManager.getLivePhotoPathVideo()
        );
    }

    @Override
    public String getFilePath(String fileName) {
        // Names ending in .mp4 resolve to the normal video folder, all others to the normal photo
        // folder.
        if (fileName.endsWith(".mp4")) {
            return CameraFileManager.getLivePhotoPathVideo() + fileName;
        } else {
            return CameraFileManager.getLivePhotoPathPhoto() + fileName;
        }
    }

    private boolean moveLivePhoto(String dataName, String srcPhotoPath, String desPhotoPath, String srcVideoPath, String desVideoPath) {
        // The image moves first; if that fails, the video is not touched.
        boolean photoRollbackResult = AlbumNsfwUtil.moveFile(dataName, srcPhotoPath, desPhotoPath);
        if (!photoRollbackResult) {
            AlbumNsfwLogUtil.w(TAG, "moveLivePhoto: move live photo error! dataName: " + dataName);
            return false;
        }

        // Derives the video name as loadRecognizeData does, so the move finds the same pair.
        String name = dataName.split("\\.")[0] + CameraFileManager.MP4_FORMAT;
        boolean isLiveVideoExist = FileUtils.isFileExists(srcVideoPath + name);

        // A live photo without its video still counts as moved.
        if (!isLiveVideoExist) {
            AlbumNsfwLogUtil.w(TAG, "moveLivePhoto: live video is not exist! dataName: " + dataName);
            return true;
        }

        boolean videoRollbackResult = AlbumNsfwUtil.moveFile(name, srcVideoPath, desVideoPath);

        if (videoRollbackResult) {
            AlbumNsfwLogUtil.w(TAG, "moveLivePhoto: live video is not exist! dataName: " + dataName);
            return true;
        }

        // 视频文件移动失败，还原静态图片到原有位置
        photoRollbackResult = AlbumNsfwUtil.moveFile(dataName, desPhotoPath, srcPhotoPath);
        AlbumNsfwLogUtil.i(TAG, "moveLivePhoto: photoRollbackResult: " + photoRollbackResult + ", dataName: " + dataName);
        return false;
    }

    @Override
    public int getDataType() {
        // Type code 2, set on every recognize and rollback bean this helper builds.
        return 2;
    }

}
