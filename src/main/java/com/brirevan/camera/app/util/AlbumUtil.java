/*
 * Album helpers that classify a file as an image by its extension, check that a file is a
 * non-empty regular file, and delete a photo along with the extra files its type brings. They also
 * map how the album was entered to an integer source code. The methods share no state and can be
 * called in any order.
 */
package com.brirevan.camera.app.util;

import android.text.TextUtils;

import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;

/**
 * 相册工具类
 **/
public class AlbumUtil {

    /**
     * 校验文件是否为图片类型
     * @param file 文件 过滤类型:
     *             <li>jpg</li>
     *             <li>png</li>
     *             <li>gif</li>
     *             <li>jpeg</li>
     *             <li>bmp</li>
     *             <li>webp</li>
     * @return 是否为图片资源
     */
    public static boolean checkIsPicture(File file) {
        if (file == null) {
            return false;
        }
        boolean isPicture = false;

        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so start is 0 and the whole name is taken as the
        // type: a file named "PNG" passes, while "photo.tar.gz" yields "gz".
        int start = name.lastIndexOf(".") + 1;
        String fileType = name.substring(start, name.length());
        fileType = fileType.toLowerCase();

        if ("jpg".equals(fileType) || "png".equals(fileType) || "gif".equals(fileType) || "jpeg".equals(fileType)
                || "bmp".equals(fileType) || "webp".equals(fileType)) {
            isPicture = true;
        }

        return isPicture;

    }

    /**
     * 检查文件有效性
     *
     * @param file 文件
     * @return 是否为有效文件
     */
    public static boolean checkIsFileValid(File file) {
        if (file == null) {
            return false;
        }
        return file.isFile() && (file.length() > 0);
    }

    /**
     * 删除相关图片，包括缩略图及关联视频
     *
     * @param photoData 照片数据{@link PhotoData}
     */
    public static void deleteAlbumItemFromSdcard(PhotoData photoData) {
        if (photoData == null || TextUtils.isEmpty(photoData.getPath())) {
            return;
        }
        // 删除原图
        FileUtils.deleteFile(photoData.getPath());
        // The main file is deleted whatever the type; type 3 also removes the panorama copy, type
        // 2 the live-photo video and type 1 the video thumbnail, and other types lose only the
        // main file.
        if (photoData.getType() == 3) {
            // 删除全景图片
            FileUtil.deletePanoramaPic(photoData.getPath());
        }
        if (photoData.getType() == 2) {
            // 删除实况照片视频
            FileUtils.deleteFile(photoData.getLivePhotoVideoPath());
        }
        if (photoData.getType() == 1) {
            // 删除缩略图
            String videoName = ChatVideoUtil.getVideoName(photoData.getPath());
            // The thumbnail path is the thumbnail directory, plus the video name taken from the
            // photo path, plus the WebP suffix.
            FileUtils.deleteFile(CameraFileManager.getVideoThumnailDir() + videoName + CameraFileManager.WEBP_FORMAT);
        }
    }

    /**
     * 获取进入相册的来源
     *
     * @param moduleName  模块名称
     * @param isClipPhoto 拼图产生的照片
     * @param isLivePhoto 实况照产生的照片
     * @param isPanorama 全景产生的照片
     * @param isFromCamera 相机
     * @return 进入相册的来源
     */
    public static int getEnterFunWay(String moduleName, boolean isClipPhoto,
                                     boolean isLivePhoto, boolean isPanorama, boolean isFromCamera) {

        // The flags are checked in a fixed order: clip, live, panorama, a non-empty module name,
        // then camera, with 1 when none apply. Example: isLivePhoto and isPanorama both true give
        // 3, and "PhotoModule" with isFromCamera true gives 6 because the name is checked first.
        int sourceFun = 1;
        if (isClipPhoto) {
            sourceFun = 2;
        } else if (isLivePhoto) {
            sourceFun = 3;
        } else if (isPanorama) {
            sourceFun = 4;
        } else if(!TextUtils.isEmpty(moduleName)){
            sourceFun = getEnterFunByModuleName(moduleName);
        } else if (isFromCamera) {
            sourceFun = 9;
        }

        return sourceFun;
    }

    /**
     * 获取进入相册的来源
     *
     * @param moduleName 模块名称
     * @return 进入相册的来源
     */
    private static int getEnterFunByModuleName(String moduleName) {
        int enterFun;

        // The name maps to an index from 0 to 5, then the index maps to a code; an unknown name
        // keeps -1 and ends as -1, so getEnterFunWay can return -1. Example: "PanoramaModule"
        // gives index 4 and code 10.
        int name = -1;
        switch (moduleName) {
            case "VideoModule":
                name = 0;
                break;
            case "PhotoModule":
                name = 1;
                break;
            case "ClipPhotoModule":
                name = 2;
                break;
            case "LivePhotoModule":
                name = 3;
                break;
            case "PanoramaModule":
                name = 4;
                break;
            case "EmoticonModule":
                name = 5;
                break;

            default:
                break;
        }
        switch (name) {

            case 0:
                enterFun = 5;
                break;
            case 1:
                enterFun = 6;
                break;
            case 2:
                enterFun = 7;
                break;
            case 3:
                enterFun = 8;
                break;
            case 4:
                enterFun = 10;
                break;
            case 5:
                enterFun = 11;
                break;

            default:
                enterFun = -1;
                break;
        }
        return enterFun;
    }
}
