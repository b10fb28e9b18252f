/*
 * Integer codes returned by getSDKState, separating the idle state from completed initialization.
 */
package com.brirevan.face.recognize.basic.data;

/**
 * 人脸SDK状态
 */
public @interface FaceSDKState {
    int IDLE = 1;
    int INIT_DONE = 2;
}
