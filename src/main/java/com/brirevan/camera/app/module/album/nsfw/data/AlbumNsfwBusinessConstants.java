package com.brirevan.camera.app.module.album.nsfw.data;

/**
 * nsfw业务常量
 */
public interface AlbumNsfwBusinessConstants {
    /**
     * Codes returned by getDataType(); the photo and video helpers use PHOTO and VIDEO.
     */
    @interface DataType {
        //图片
        int PHOTO = 0;
        //视频
        int VIDEO = 1;
        //live photo
        int LIVE_PHOTO = 2;
        //全景照片
        int PANORAMA = 3;
    }
}
