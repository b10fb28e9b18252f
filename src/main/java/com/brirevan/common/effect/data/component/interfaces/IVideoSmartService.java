/*
 * Declares face and expression recognition on video frames. Face recognition takes a byte array
 * named yuvData with its width and height plus a config, and returns an array of results.
 * Expression recognition takes a texture id and a ByteBuffer with width and height.
 * FaceRecognitionStateListener receives start and stop notifications for face recognition.
 */
package com.brirevan.common.effect.data.component.interfaces;

import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult;
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * 智能视觉服务抽象接口
 *
 */
public interface IVideoSmartService {
    void startFaceRecognition();

    void releaseFaceRecognition();

    FaceRecognitionResult[] handleFaceRecognition(byte[] yuvData, int width, int height, FaceRecognitionConfig faceRecognitionConfig);

    boolean canRecognitionFace();

    void setFaceRecognitionStateListener(FaceRecognitionStateListener faceRecognitionStateListener);

    void startExpRecognition(Set<Integer> choiceExpression);

    void stopExpRecognition();

    boolean isStartExpRecognition();

    void handleExpRecognition(int textureId, ByteBuffer byteBuffer, int width, int height);

    interface FaceRecognitionStateListener {
        void onStartFaceRecognition();

        void onStopFaceRecognition();
    }
}
