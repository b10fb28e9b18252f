/*
 * Holds the property keys for back and front photo mode, the two mode values, and per-camera
 * capture sizes with the smaller sizes they are cropped to.
 */
package com.brirevan.camera.app.constant;

/**
 * @description:拍照模式常量
 */
public interface TakePhotoModeConstants {

    interface TakePhotoModeProp {
        String BACK_CAMERA_PROP = "persist.sys.back.takephoto.mode"; //后置摄像头拍照模式
        String FRONT_CAMERA_PROP = "persist.sys.takephoto.mode";    //前置摄像头拍照模式
    }

    interface TakePhotoModeValue {
        int MODE_NORMAL = 0;    //普通模式
        int MODE_HIGHT_DEFINITION = 1;    //高清模式
    }

    /**
     * Every size here is portrait, with width below height; high-definition capture is 3:4
     * (1944x2592) and its crop is 8:9 (880x990), while normal is already 640x720, so its crop
     * keeps the same size.
     */
    interface TakePhotoFrontCamera {
        int MODE_HIGH_WIDTH = 1944; //高清宽
        int MODE_HIGH_HEIGHT = 2592;  //高清高
        int MODE_NORMAL_WIDTH = 640; //普通宽
        int MODE_NORMAL_HEIGHT = 720;  //普通高
        int MODE_HIGH_WIDTH_COMPRESS = 880; // 裁剪后高清宽
        int MODE_HIGH_HEIGHT_COMPRESS = 990; // 裁剪后高清高
        int MODE_NORMAL_WIDTH_COMPRESS = 640; // 裁剪后普通宽
        int MODE_NORMAL_HEIGHT_COMPRESS = 720; // 裁剪后普通高
    }


    /**
     * Back normal capture, 1280x1440, is already 8:9 and its crop 720x810 scales it by 9/16; high
     * capture 2448x3264 is 3:4 and crops to the 8:9 size 960x1080.
     */
    interface TakePhotoBackCamera {
        int MODE_HIGH_WIDTH = 2448; //高清宽
        int MODE_HIGH_HEIGHT = 3264;  //高清高
        int MODE_NORMAL_WIDTH = 1280; //普通宽
        int MODE_NORMAL_HEIGHT = 1440;  //普通高
        int MODE_HIGH_WIDTH_COMPRESS = 960; // 裁剪后高清宽
        int MODE_HIGH_HEIGHT_COMPRESS = 1080; // 裁剪后高清高
        int MODE_NORMAL_WIDTH_COMPRESS = 720; // 裁剪后普通宽
        int MODE_NORMAL_HEIGHT_COMPRESS = 810; // 裁剪后普通高
    }
}
