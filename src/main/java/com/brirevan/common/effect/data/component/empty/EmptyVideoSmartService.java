/*
 * Default smart-video service that ComponentServices holds until a real one is loaded. Each method
 * only logs its call under TAG; the two queries return false, face recognition returns null, and
 * nothing is stored between calls.
 */
package com.brirevan.common.effect.data.component.empty;

import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult;
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig;
import com.brirevan.common.effect.data.component.interfaces.IVideoSmartService;
import com.brirevan.log.LogUtil;

import java.nio.ByteBuffer;
import java.util.Set;

public class EmptyVideoSmartService implements IVideoSmartService {
    private static final String TAG = "EmptyVideoSmartService";

    @Override
    public void startFaceRecognition() {
        LogUtil.w(TAG, "EmptyVideoSmartService startFaceRecognition");
    }

    @Override
    public void releaseFaceRecognition() {
        LogUtil.w(TAG, "EmptyVideoSmartService releaseFaceRecognition");
    }

    @Override
    public FaceRecognitionResult[] handleFaceRecognition(byte[] yuvData, int width, int height,
                                                         FaceRecognitionConfig faceRecognitionConfig) {
        LogUtil.w(TAG, "EmptyVideoSmartService handleFaceRecognition");
        // Null rather than an empty array, so a caller that loops over the results must check for
        // null first.
        return null;
    }

    @Override
    public boolean canRecognitionFace() {
        LogUtil.w(TAG, "EmptyVideoSmartService canRecognitionFace");
        // False reports that face recognition is unavailable.
        return false;
    }

    @Override
    public void setFaceRecognitionStateListener(FaceRecognitionStateListener listener) {
        // The listener is not kept, so its onStartFaceRecognition and onStopFaceRecognition are
        // never called from here.
        LogUtil.w(TAG, "EmptyVideoSmartService setFaceRecognitionStateListener");
    }

    @Override
    public void startExpRecognition(Set<Integer> choiceExpression) {
        LogUtil.w(TAG, "EmptyVideoSmartService startExpRecognition");
    }

    @Override
    public void stopExpRecognition() {
        LogUtil.w(TAG, "EmptyVideoSmartService stopExpRecognition");
    }

    @Override
    public boolean isStartExpRecognition() {
        LogUtil.w(TAG, "EmptyVideoSmartService isStartExpRecognition");
        // Stays false even after startExpRecognition, since no state is recorded.
        return false;
    }

    @Override
    public void handleExpRecognition(int textureId, ByteBuffer buffer, int width, int height) {
        // The texture id and the buffer are ignored.
        LogUtil.w(TAG, "EmptyVideoSmartService handleExpRecognition");

    }
}
