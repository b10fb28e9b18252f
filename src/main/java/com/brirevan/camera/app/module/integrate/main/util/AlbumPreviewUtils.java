/*
 * Finds the newest media item across the normal and sensitive album folders and builds a small
 * preview bitmap for it. getNewestMedia runs four private scanners twice each, once per
 * sensitivity flag. Each scanner walks one directory, keeps the file with the largest lastModified
 * and wraps it in a PhotoData with a type code: 0 from the photo scan, 1 video, 2 live photo, 3
 * panorama. getThumbnail takes such a PhotoData, picks a decoder by file extension, and blurs the
 * result for sensitive items. No state is kept between calls, so every call rescans the disk.
 */
package com.brirevan.camera.app.module.integrate.main.util;

import android.graphics.Bitmap;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.util.AlbumUtil;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ChatVideoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.FastBlur;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class AlbumPreviewUtils {

    private static final String TAG = "AlbumPreviewUtils";

    /**
     * 获得最新的媒体（照片、视频、全景、livePhoto，含敏感相册）
     */
    public static PhotoData getNewestMedia() {
        // Gathers up to eight candidates, one per scanner and folder flag, and skips any scanner
        // that found nothing.
        LogUtil.d(TAG, "getNewestPhotoPath: ");
        List<PhotoData> pathList = new ArrayList<>();
        PhotoData newestPhoto = getNewestPhoto(false);
        if (newestPhoto != null) pathList.add(newestPhoto);
        PhotoData newestSensitivePhoto = getNewestPhoto(true);
        if (newestSensitivePhoto != null) pathList.add(newestSensitivePhoto);
        PhotoData newestVideo = getNewestVideo(false);
        if (newestVideo != null) pathList.add(newestVideo);
        PhotoData newestSensitiveVideo = getNewestVideo(true);
        if (newestSensitiveVideo != null) pathList.add(newestSensitiveVideo);
        PhotoData newestPanorama = getNewestPanorama(false);
        if (newestPanorama != null) pathList.add(newestPanorama);
        PhotoData newestSensitivePanorama = getNewestPanorama(true);
        if (newestSensitivePanorama != null) pathList.add(newestSensitivePanorama);
        PhotoData newestLivePhoto = getNewestLivePhoto(false);
        if (newestLivePhoto != null) pathList.add(newestLivePhoto);
        PhotoData newestSensitiveLivePhoto = getNewestLivePhoto(true);
        if (newestSensitiveLivePhoto != null) pathList.add(newestSensitiveLivePhoto);

        // An empty list means no folder held a qualifying file, so callers must handle a null
        // result.
        if (pathList.size() == 0) return null;
        PhotoData newPhotoData = pathList.get(0);
        // Linear max search on getDateTaken. The comparison is strict, so on a tie the
        // earlier-added candidate wins. For example, values 100, 250 and 250 keep the first 250,
        // which means the add order above (photo, sensitive photo, video, and so on) decides ties.
        for (int i = 1; i < pathList.size(); i++) {
            if (newPhotoData.getDateTaken() < pathList.get(i).getDateTaken()) {
                newPhotoData = pathList.get(i);
            }
        }
        LogUtil.d(TAG, "getNewestMedia: newPhotoData: " + newPhotoData);
        return newPhotoData;
    }


    /**
     * 获取缩略图
     * 视频取视频第一帧
     * 图片居中裁剪
     */
    public static Bitmap getThumbnail(PhotoData photoData) {
        String path;
        // Type 3 is the code getNewestPanorama assigns. Its thumbnail path already falls back to
        // the original image when no separate thumbnail file exists.
        if (photoData.getType() == 3) {
            //全景的预览图如果存在就展示预览图，不存在才取本图
            path = photoData.getThumbnailPath();
        } else {
            path = photoData.getPath();
        }
        Bitmap bitmap;
        // Dispatch is by file suffix only: MP4 goes to the video frame grabber, GIF to the first
        // frame, and anything else to the sampled image decoder.
        if (path.endsWith(CameraFileManager.MP4_FORMAT)) {
            bitmap = getVideoThumbnail(path);
        } else if (path.endsWith(CameraFileManager.GIF_FORMAT)) {
            bitmap = getGifThumbnail(path);
        } else {
            bitmap = getImageThumbnail(path);
        }
        // Sensitive items are blurred with radius 40 so the preview does not show their content.
        if (photoData.isSensitive()) {
            int radius = 40;
            bitmap = FastBlur.getBlurBitmap(CameraApplication.getAppContext(), bitmap, radius, true);
        }
        return bitmap;
    }

    /**
     * 相册的视频缩略图
     */
    private static Bitmap getVideoThumbnail(String path) {
        // Delegates to ChatVideoUtil with a size argument of 160.
        return ChatVideoUtil.getVideoThumbnailBitmap(path, 160);
    }

    /**
     * 相册的图片缩略图大小：320 * 360
     */
    private static Bitmap getImageThumbnail(String path) {
        int maxSlideW = 320;
        int maxSlideH = 360;
        Bitmap bitmap = CameraUtils.decodeSampledBitmapFromResource(path, maxSlideW, maxSlideH);
        if (bitmap == null) return null;
        // Crops only images taller than the 320x360 slot's ratio of 1.125. A decoded 300x600
        // bitmap (ratio 2.0) is center-cropped to 320x360, while a 400x300 landscape bitmap is
        // returned uncropped.
        if ((double) bitmap.getHeight() / bitmap.getWidth() > (double) maxSlideH / maxSlideW) {
            bitmap = CameraUtils.centerCrop(bitmap, maxSlideW, maxSlideH);
        }
        return bitmap;
    }

    private static Bitmap getGifThumbnail(String path) {
        try {
            GifDrawable gifDrawable = new GifDrawable(path);
            // Takes the frame at position 0 ms of the GIF. Any IOException while opening the file
            // yields null.
            return gifDrawable.seekToPositionAndGet(0);
        } catch (IOException e) {
            LogUtil.e(TAG, "getGifThumbnail# getGifThumbnail: ", e);
        }
        return null;
    }

    /**
     * 获得最新的图片
     */
    private static PhotoData getNewestPhoto(boolean isSensitive) {
        // Scans only the top level of the chosen directory, with no recursion into subfolders.
        String path = isSensitive ? CameraFileManager.getSensitiveAlbumPath() : CameraFileManager.getAlbumPath();
        PhotoData photoData = null;
        // Starting at Long.MIN_VALUE lets the first qualifying file always win the first
        // comparison.
        long lastModifiedTime = Long.MIN_VALUE;
        try {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                return null;
            }
            File[] fileList = dirFile.listFiles();
            // listFiles returns null for an unreadable path or a non-directory, and that is
            // treated like a missing folder.
            if (fileList == null) return null;
            for (File file : fileList) {
                if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                    long lastModified = file.lastModified();
                    // Strict comparison, so among files with equal timestamps the first one listed
                    // is kept. listFiles gives no ordering guarantee.
                    if (lastModified > lastModifiedTime) {
                        lastModifiedTime = lastModified;
                        photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(), 0, isSensitive);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getNewestPhoto#getNewestPhoto: ", e);
        }
        return photoData;
    }

    /**
     * 获得最新的视频
     */
    private static PhotoData getNewestVideo(boolean isSensitive) {
        String path = isSensitive ? CameraFileManager.getSensitiveVideoPath() : CameraFileManager.getVideoDir();
        PhotoData photoData = null;
        long lastModifiedTime = Long.MIN_VALUE;
        try {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                return null;
            }
            File[] fileList = dirFile.listFiles();
            if (fileList == null) return null;
            for (File file : fileList) {
                // Unlike the other scanners there is no picture check here, so any file that
                // passes the validity check counts as a video candidate.
                if (AlbumUtil.checkIsFileValid(file)) {
                    long lastModified = file.lastModified();
                    if (lastModified > lastModifiedTime) {
                        lastModifiedTime = lastModified;
                        photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(), 1, isSensitive);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getNewestVideo#exception:", e);
        }
        return photoData;
    }

    /**
     * 获取最新的全景
     */
    private static PhotoData getNewestPanorama(boolean isSensitive) {
        String dirPath = isSensitive ? CameraFileManager.getSensitivePanoramaOriginPath() : CameraFileManager.getPanoramaOriginPath();
        PhotoData photoData = null;
        long lastModifiedTime = Long.MIN_VALUE;
        try {
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                return null;
            }
            File[] fileList = dirFile.listFiles();
            if (fileList == null) return null;
            for (File file : fileList) {
                if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                    long lastModified = file.lastModified();
                    if (lastModified > lastModifiedTime) {
                        lastModifiedTime = lastModified;
                        // Every "origin" in the absolute path becomes "thumbnail". For example,
                        // .../pano/origin/a.jpg maps to .../pano/thumbnail/a.jpg.
                        String thumbnailPath = file.getAbsolutePath().replace("origin", "thumbnail");
                        if (!new File(thumbnailPath).exists()) {
                            thumbnailPath = file.getAbsolutePath();
                        }
                        // Uses the constructor form that also carries the thumbnail path, which
                        // getThumbnail reads for type 3.
                        photoData = new PhotoData(file.getName(), file.getAbsolutePath(), thumbnailPath, file.lastModified(), 3, isSensitive);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getNewestPanorama#exception:", e);
        }
        return photoData;
    }

    /**
     * 获得最新的livePhoto
     */
    private static PhotoData getNewestLivePhoto(boolean isSensitive) {
        String path = isSensitive ? CameraFileManager.getSensitiveLivePhotoPath_photo() : CameraFileManager.getLivePhotoPathPhoto();
        PhotoData photoData = null;
        long lastModifiedTime = Long.MIN_VALUE;
        try {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                return null;
            }
            File[] fileList = dirFile.listFiles();
            if (fileList == null) return null;
            for (File file : fileList) {
                if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                    long lastModified = file.lastModified();
                    if (lastModified > lastModifiedTime) {
                        lastModifiedTime = lastModified;
                        String imagePath = file.getAbsolutePath();
                        photoData = new PhotoData(file.getName(), imagePath, file.lastModified(), 2, isSensitive);
                        // 对图片的属性进行修改
                        String imageName = file.getName().split("\\.")[0];
                        // The paired video is looked up in the getLivePhotoPathVideo folder for
                        // both values of isSensitive.
                        File videoFile = new File(CameraFileManager.getLivePhotoPathVideo() + imageName + CameraFileManager.MP4_FORMAT);
                        // 如果视频存在，则更改为livePhoto文件，否则更改为普通图片
                        if (videoFile.exists()) {
                            String videoPath = CameraFileManager.getLivePhotoPathVideo() + imageName + CameraFileManager.MP4_FORMAT;
                            photoData.setLivePhotoVideoPath(videoPath);
                            photoData.setFileName(videoFile.getName());
                        } else {
                            photoData.setType(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getNewestLivePhoto#exception:", e);
        }
        return photoData;
    }


}
