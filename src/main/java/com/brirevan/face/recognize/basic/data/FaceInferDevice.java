/*
 * Integer codes for the inference device chosen through Options, CPU by default.
 */
package com.brirevan.face.recognize.basic.data;

/**
 * 人脸算法支持加速类型
 */
public @interface FaceInferDevice {
    int CPU = 1;
    int GPU = 2;
    int NNAPI = 3;
}
