/*
 * Integer codes naming the pixel layouts passed as colorType to recognize.
 */
package com.brirevan.face.recognize.basic.data;

/**
 * 人脸数据支持的颜色格式
 */
public @interface FaceColorSupportType {
    int RGBA = 1;
    int RGB = 2;
    int BITMAP = 3;
}
