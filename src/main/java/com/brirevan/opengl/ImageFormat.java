package com.brirevan.opengl;

/**
 *Android支持的格式如下所示，
 * 大多数手机不可用的格式，列在最后：
 * NV16                    0x10
 * NV21                    0x11
 * YUY2                    0x14
 * RGB_565                 0x4
 * JPEG                    0x100
 * YUV_420_888             0x23
 * YV12                    0x32315659
 * Y8                      0x20203859
 * Y16                     0x20363159
 * RAW10                   0x25
 * RAW12                   0x26
 * */
public interface ImageFormat {
    /**自定义类型*/
    int IMAGE_FORMAT_RGBA = 0x01;
    /**手机摄像头用的是NV21格式*/
    int IMAGE_FORMAT_NV21 = 0x02;
    /**NV12，NV21摄像头图像格式的另外一种*/
    int IMAGE_FORMAT_NV12 = 0x03;

    /**I420, Android YUV420P*/
    int IMAGE_FORMAT_I420 = 0x04;

    /**YUYV，YUVY2格式*/
    int IMAGE_FORMAT_YUYV = 0X05;

    /**灰度图*/
    int IMAGE_FORMAT_GARY = 0X06;
}
