package com.brirevan.camera.app.constant;

/**
 * 贴纸相关路径和当前选中的贴纸
 * 路径在 StickerFileInitUtils.initStickerFile 里按文件夹设置，以分隔符结尾
 */
public class BeautyConstant {

    /**
     * 贴纸 zip 包下载目录
     */
    public static String sStickerDownloadPath = "";

    /**
     * 贴纸图标目录
     */
    public static String sStickerPicPath = "";

    /**
     * assets 里预置贴纸拷贝到的目录
     */
    public static String sStickerPath = "";

    /**
     * 当前使用的贴纸路径，为空表示没有使用贴纸
     */
    public static String sCurrentStickerPath;

    /**
     * 当前使用的贴纸名称
     */
    public static String sCurrentStickerName;
}
