/*
 * Path and file helpers for captured media, built on java.io.File and the app's FileUtils.
 * copyFileToAlbumDir copies a photo into the album directory, clears the photo temp directory and
 * records the media. The name helpers slice a path at '/' and '.'. The panorama helpers derive
 * sibling thumbnail and share paths by swapping the word origin in a path, and deletePanoramaPic
 * uses those paths to remove the siblings.
 */
package com.brirevan.camera.app.cameragl.utils;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.MediaSourceUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /** 每个级别的路径分割符 */
    public static final char separatorChar = '/';

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     */
    public static boolean isFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a directory or a missing path, as well as when the delete itself
        // fails.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 将文件转入相册文件夹中
     */
    public static String copyFileToAlbumDir(String path) {
        // Returns null when the source is missing or the copy fails; on success the returned path
        // is the album path joined directly with the source's file name.
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileUtils.createOrExistsDir(CameraFileManager.getAlbumPath());
        String pictureFielPath = CameraFileManager.getAlbumPath() + file.getName();
        boolean isCopySuccess = FileUtils.copyFile(path, pictureFielPath);
        if (!isCopySuccess) {
            return null;
        }
        // The photo temp dir is emptied and media info saved once the copy has succeeded.
        FileUtils.deleteFilesInDir(CameraFileManager.getPhotoTempPath());
        MediaSourceUtils.saveMediaInfoByCamera(CameraApplication.getAppContext(), pictureFielPath, null);
        return isCopySuccess ? pictureFielPath : null;
    }

    /**
     * 获取名字
     */
    public static String getName(String filePath) {
        // lastIndexOf yields -1 when there is no '/', so the whole string comes back; for
        // /a/b/c.jpg the result is c.jpg.
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    /**
     * 视频文件名称去除后缀
     */
    public static String getNameNoSuffix(String filePath) {
        LogUtil.d(TAG, "getNameNoSuffix: path: " + filePath);
        // Cuts the file name at its first '.'; a name without '.' is returned whole.
        String name = getName(filePath);
        // For /v/clip.part.mp4 the name is clip.part.mp4 and the result is clip.
        int dotIndex = name.indexOf('.');
        return dotIndex >= 0 ? name.substring(0, dotIndex) : name;
    }
    /**
     * Returns true only if the path already existed; otherwise it asks FileUtils to create it as a
     * file, not a directory, and returns false whatever that creation did.
     */
    public static boolean isExistsFileOrCreate(String dirPath){
        File file = new File(dirPath);
        if(file.exists()){
            return  true;
        }else{
           FileUtils.createOrExistsFile(dirPath);
            return false;
        }
    }

    public static String getPanoramaSharePath(String originPath) {
        // Every occurrence of origin in the path is replaced, then every occurrence of the old
        // extension text is replaced by gif: /pano/origin/a.jpg becomes /pano/share/a.gif.
        String sharePath = originPath.replace("origin", "share");
        int index = sharePath.lastIndexOf(".");
        // With no dot, or a dot only at index 0, the extension is left unchanged.
        if (index > 0 && index < sharePath.length()) {
            sharePath = sharePath.replace(sharePath.substring(index + 1), "gif");
        }
        return sharePath;
    }

    public static void deletePanoramaPic(String originPath) {
        // Only paths containing origin are handled; the origin file itself stays in place and only
        // its thumbnail and share siblings are deleted.
        if (!originPath.contains("origin")) {
            return;
        }

        //删除缩略图
        String thumiPath = originPath.replace("origin", "thumbnail");
        FileUtils.deleteFile(FileUtils.getFileByPath(thumiPath));

        //删除分享图
        String sharePath = getPanoramaSharePath(originPath);
        LogUtil.d(TAG, "deletePanoramaPic: " + sharePath);
        FileUtils.deleteFile(FileUtils.getFileByPath(sharePath));
    }
}
