package com.brirevan.common.effect.data.bean.expressionrecognition;

/**
 * 待识别表情的人脸帧数据（RGBA）
 */

public class FaceInfoBean {
    /**
     * 画面中顺序人脸的FaceId
     */
    private int faceId;

    /**
     * 帧数据
     */
    private byte[] faceData;

    private int width;

    private int height;

    public FaceInfoBean(int faceId, byte[] faceData, int width, int height) {
        this.faceId = faceId;
        // The array is kept as given, not copied, so a caller reusing its buffer changes this bean
        // too.
        this.faceData = faceData;
        this.width = width;
        this.height = height;
    }

    public int getFaceId() {
        return faceId;
    }

    public byte[] getFaceData() {
        return faceData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
