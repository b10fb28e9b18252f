package com.brirevan.face.recognize.basic.data;

/**
 * 人脸SDK初始化结果
 */
public @interface FaceSdkInitResult {
    /**
     * Codes returned by initSdk; FaceSDK returns SUCCESS, or MODEL_LOAD_ERROR when no detector
     * could be created.
     */
    int SUCCESS = 1;
    int MODEL_CONFIG_ERROR = 2;
    int MODEL_LOAD_ERROR = 3;
    int SDK_HAS_RELEASE = 4;
}
