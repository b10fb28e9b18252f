/*
 * One expression recognition result for a single face. It records the face's id in the frame, the
 * recognized expression type and the confidence of that result.
 */
package com.brirevan.common.effect.data.bean.expressionrecognition;

/**
 * 表情数据
 */

public class ExpressionData {
    /**
     * 画面中顺序人脸的FaceId
     */
    private int faceId;

    /**
     * 表情置信度
     */
    private float confidence;

    /**
     * 表情ID
     */
    private int ferType;

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    /**
     * Returned exactly as it was stored. No range is checked here, so a caller comparing it
     * against a threshold cannot assume it lies between 0 and 1.
     */
    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public int getFerType() {
        return ferType;
    }

    public void setFerType(int ferType) {
        this.ferType = ferType;
    }

    @Override
    public String toString() {
        return "ExpressionData{" +
                "faceId=" + faceId +
                ", confidence=" + confidence +
                ", ferType=" + ferType +
                '}';
    }
}
