package com.brirevan.camera.app.constant;

import android.os.Environment;

import java.io.File;

/**
 * 相机照片的保存目录
 */
public class Constants {

    /**
     * 照片目录 DCIM/Camera/，调用方在后面直接拼文件名
     */
    public static final String PHOTO_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getPath() + File.separator + "Camera" + File.separator;

    /**
     * 全景照片目录 DCIM/Panorama/
     */
    public static final String PANORAMA_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getPath() + File.separator + "Panorama" + File.separator;
}
