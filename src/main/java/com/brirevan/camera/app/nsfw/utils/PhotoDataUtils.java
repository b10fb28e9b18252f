/*
 * Builds PhotoData album entries from a bare file name by resolving it against the normal or
 * sensitive storage directory for each media type and checking the file on disk. generatePhotoData
 * picks one of eight builders from the type code and the sensitive flag. Each builder joins a
 * CameraFileManager directory with the name and returns null if the file is missing or fails the
 * AlbumUtil checks. Otherwise it passes the name, absolute path, modification time, type code and
 * sensitive flag to PhotoData. Live photos and panoramas strip the extension first, then look for
 * a companion video or thumbnail that adjusts the entry.
 */
package com.brirevan.camera.app.nsfw.utils;

import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.util.AlbumUtil;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * 生成PhotoData工具类
 */

public class PhotoDataUtils {
    private static final String TAG = "PhotoDataUtils";

    /**
     * 根据媒体资源类型和fileName生成PhotoData实体类
     *
     * @param fileName  文件的fileName
     * @param type      媒体资源类型，0:照片，1:视频，2:LivePhoto，3:全景
     * @param sensitive true:敏感相册，false: 普通相册
     * @return PhotoData
     */
    public static PhotoData generatePhotoData(String fileName, int type, boolean sensitive){
        // Type codes follow the parameter doc (0 photo, 1 video, 2 live photo, 3 panorama), and
        // the sensitive flag only selects the directory; for example, type 2 with sensitive true
        // goes to generateSensitiveLiveVideo, which looks in the sensitive live-photo folders.
        switch (type){
            case 0:
                if(sensitive){
                    return generateSensitivePhoto(fileName);
                }
                return generatePhoto(fileName);
            case 1:
                if(sensitive){
                    return generateSensitiveVideo(fileName);
                }
                return generateVideo(fileName);
            case 2:
                if(sensitive){
                    return generateSensitiveLiveVideo(fileName);
                }
                return generateLiveVideo(fileName);
            case 3:
                if(sensitive){
                    return generateSensitivePanorama(fileName);
                }
                return generatePanorama(fileName);
        }

        // Any type outside 0 to 3 falls through the switch, so callers must handle a null result
        // here as well as from every builder.
        return null;
    }

    /**
     * 生成普通照片
     * @param fileName 照片文件名称。包含后缀, 如 123.jpg
     * @return 普通照片实体类对象
     */
    public static PhotoData generatePhoto(String fileName) {
        File file = null;
        // The directory string is concatenated directly with fileName, so no separator is added
        // here and fileName must be the bare name, such as 123.jpg.
        String filePath = CameraFileManager.getAlbumPath() + fileName;

        try {
            file = new File(filePath);
        } catch (Exception exception) {
            LogUtil.e(TAG, "generatePhoto: ", exception);
            return null;
        }

        // A missing file yields null rather than an entry, so a stale name never reaches the
        // picture and validity checks.
        if (!file.exists()) {
            return null;
        }

        // Both AlbumUtil checks must pass; the entry gets type 0 and sensitive false, and its time
        // is the file's lastModified value in milliseconds.
        if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
            PhotoData photoData = new PhotoData(file.getName(), file.getAbsolutePath(),
                file.lastModified(), 0, false);
            return photoData;
        }else {
            return null;
        }
    }

    /**
     * 生成敏感普通照片
     * @param fileName 照片文件名称。包含后缀, 如 123.jpg
     * @return 普通照片实体类对象
     */
    public static PhotoData generateSensitivePhoto(String fileName) {
        File file = null;
        // Same flow as generatePhoto, but rooted in the sensitive album directory, and the entry
        // is flagged sensitive through the last constructor argument.
        String filePath = CameraFileManager.getSensitiveAlbumPath() + fileName;

        try {
            file = new File(filePath);
        } catch (Exception exception) {
            LogUtil.e(TAG, "generateSensitivePhoto: ", exception);
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
            PhotoData photoData = new PhotoData(file.getName(), file.getAbsolutePath(),
                file.lastModified(), 0, true);
            return photoData;
        }
        else {
            return null;
        }
    }

    /**
     * 生成视频
     * @param fileName 照片文件名称。包含后缀, 如 123.mp4
     * @return 视频实体类对象
     */
    public static PhotoData generateVideo(String fileName) {
        File file =null;
        String filePath = CameraFileManager.getVideoDir() + fileName;

        try {
            file = new File(filePath);
        } catch (Exception exception) {
            LogUtil.e(TAG, "generateVideo: ", exception);
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        // Videos skip the checkIsPicture test and only need checkIsFileValid; the entry gets type
        // 1.
        if (AlbumUtil.checkIsFileValid(file)) {
            PhotoData item = new PhotoData(file.getName(), file.getAbsolutePath(),
                file.lastModified(), 1, false);
            return item;
        }else {
            return null;
        }
    }

    /**
     * 生成敏感视频
     * @param fileName 照片文件名称。包含后缀, 如 123.mp4
     * @return 视频实体类对象
     */
    public static PhotoData generateSensitiveVideo(String fileName) {
        File file = null;
        // Resolves against the sensitive video directory; otherwise identical to generateVideo,
        // with the sensitive flag set to true.
        String filePath = CameraFileManager.getSensitiveVideoPath() + fileName;

        try {
            file = new File(filePath);
        } catch (Exception exception) {
            LogUtil.e(TAG, "generateSensitiveVideo: ", exception);
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        if (AlbumUtil.checkIsFileValid(file)) {
            PhotoData item = new PhotoData(file.getName(), file.getAbsolutePath(),
                file.lastModified(), 1, true);
            return item;
        }
        else {
            return null;
        }
    }

    /**
     * 生成LivePhoto
     * @param fileName 照片文件名称。包含后缀, 如 123.jpg或123.mp4
     * @return LivePhoto实体类对象
     */
    public static PhotoData generateLiveVideo(String fileName) {
        File file = null;

        // Keeps the text before the first dot, so both 123.jpg and 123.mp4 become 123; the still
        // image is then always looked up as 123.jpg in the live-photo picture directory, whichever
        // extension the caller passed.
        String fileName2 = fileName.split("\\.")[0];
        String filePath = CameraFileManager.getLivePhotoPathPhoto() + fileName2 + ".jpg";

        try {
            file = new File(filePath);
        } catch (Exception exception) {
            LogUtil.e(TAG, "generateLiveVideo: ", exception);
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        PhotoData photoData =null;
        // The still image must pass both checks, and only then is the entry built with type 2;
        // otherwise null is returned without looking for the video.
        if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
            photoData = new PhotoData(file.getName(), file.getAbsolutePath(),
                file.lastModified(), 2, false);
        } else {
            return null;
        }

        // The paired clip shares the base name, so 123 leads to 123.mp4 in the live-photo video
        // directory.
        String path = CameraFileManager.getLivePhotoPathVideo() + fileName2 + ".mp4";

        try {
            File videoFile = new File(path);
            if (videoFile.exists()) {
                // When the clip exists, the entry's file name is replaced with the video's name
                // (123.mp4) and the clip path is stored separately, while the constructor's path
                // still points at the jpg.
                photoData.setFileName(videoFile.getName());
                photoData.setLivePhotoVideoPath(path);
            } else {
                // Without a clip the entry is downgraded to type 0, so it is shown as an ordinary
                // photo instead of a live photo with no video.
                photoData.setType(0);
            }
        } catch (Exception e) {
            // Any failure while probing the clip also downgrades the entry to a plain photo
            // instead of dropping the already valid still image.
            photoData.setType(0);
        }

        return photoData;
    }

    /**
     * 生成敏感LivePhoto
     * @param fileName 照片文件名称。包含后缀, 如 123.jpg或123.mp4
     * @return LivePhoto实体类对象
     */
    public static PhotoData generateSensitiveLiveVideo(String fileName) {
        File file = null;

        // Same pairing as generateLiveVideo, but both the jpg and the mp4 are looked up in the
        // sensitive live-photo directories and the entry is flagged sensitive.
        String fileName2 = fileName.split("\\.")[0];
        String filePath = CameraFileManager.getSensitiveLivePhotoPath_photo() + fileName2 + ".jpg";

        try {
            file = new File(filePath);
        } catch (Exception exception) {
            LogUtil.e(TAG, "generateSensitiveLiveVideo: ", exception);
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        PhotoData photoData =null;
        if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
            photoData = new PhotoData(file.getName(), file.getAbsolutePath(),
                file.lastModified(), 2, true);
        } else {
            return null;
        }

        String path = CameraFileManager.getSensitiveLivePhotoPath_video() + fileName2 + ".mp4";
        try {
            File videoFile = new File(path);
            if (videoFile.exists()) {
                photoData.setFileName(videoFile.getName());
                photoData.setLivePhotoVideoPath(path);
            } else {
                photoData.setType(0);
            }
        } catch (Exception e) {
            photoData.setType(0);
        }

        return photoData;
    }


    /**
     * 生成全景
     * @param fileName 照片文件名称。包含后缀, 如 123.jpg
     * @return 全景实体类对象
     */
    public static PhotoData generatePanorama(String fileName) {
        // Drops the extension and always looks for the base name plus .jpg in the panorama origin
        // directory.
        String fileName2 = fileName.split("\\.")[0];
        File f = null;
        String origin = CameraFileManager.getPanoramaOriginPath();
        String filePath = origin + fileName2 + ".jpg";

        try {
            f = new File(filePath);
        } catch (Exception exception) {
            LogUtil.e(TAG, "generatePanorama: ", exception);
            return null;
        }

        if (!f.exists()) {
            return null;
        }

        PhotoData photoData = null;
        if (AlbumUtil.checkIsPicture(f) && AlbumUtil.checkIsFileValid(f)) {
            // String.replace swaps every occurrence of origin in the absolute path, so a path like
            // .../origin/123.jpg maps to .../thumbnail/123.jpg, and any other occurrence of origin
            // in the path is replaced too.
            String thumbnailPath = f.getAbsolutePath().replace("origin",
                "thumbnail");
            File thumbnailFile = new File(thumbnailPath);
            // 缩略图不存在时使用原图
            if (!thumbnailFile.exists()) {
                thumbnailPath = f.getAbsolutePath();
            }
            // Uses the constructor that also takes a thumbnail path; the entry gets type 3 and
            // sensitive false.
            photoData = new PhotoData(f.getName(), f.getAbsolutePath(),
                thumbnailPath, f.lastModified(),
                3, false);
        }

        // When a check fails the variable is still null here, so the result is null in that case
        // too.
        return photoData;
    }

    /**
     * 生成敏感全景
     * @param fileName 照片文件名称。包含后缀, 如 123.jpg
     * @return 全景实体类对象
     */
    public static PhotoData generateSensitivePanorama(String fileName) {
        String fileName2 = fileName.split("\\.")[0];
        File f = null;
        // Resolves the sensitive panorama origin directory; thumbnail lookup and fallback work as
        // in generatePanorama, with sensitive set to true.
        String origin = CameraFileManager.getSensitivePanoramaOriginPath();
        String filePath = origin + fileName2 + ".jpg";

        try {
            f = new File(filePath);
        } catch (Exception exception) {
            LogUtil.e(TAG, "generateSensitivePanorama: ", exception);
            return null;
        }

        if (!f.exists()) {
            return null;
        }

        PhotoData photoData = null;
        if (AlbumUtil.checkIsPicture(f) && AlbumUtil.checkIsFileValid(f)) {
            String thumbnailPath = f.getAbsolutePath().replace("origin",
                "thumbnail");
            File thumbnailFile = new File(thumbnailPath);
            if (!thumbnailFile.exists()) {
                thumbnailPath = f.getAbsolutePath();
            }
            photoData = new PhotoData(f.getName(), f.getAbsolutePath(),
                thumbnailPath, f.lastModified(),
                3, true);
        }

        return photoData;
    }


}
