package com.brirevan.opengl.bean;

import android.graphics.PointF;

/**
 * 人脸特征数据，传给native渲染层（字段由native侧读取）
 */
public class FaceFeatureBean {
    /** 人脸id */
    public int faceId;
    /** 人脸框四个角点：左上->右上->右下->左下 */
    public PointF[] boundingBox;
    /** 106个人脸关键点 */
    public PointF[] landmarks;
    /** 关键点可见度 */
    public float[] visibilities;
    public float yaw;
    public float pitch;
    public float roll;

    /**
     * Keeps the arrays by reference, not as copies. A caller that reuses them changes what the
     * native side reads.
     */
    public void setData(int faceID, PointF[] boundingBox, PointF[] landmarks, float[] visibilities,
                        float yaw, float pitch, float roll) {
        this.faceId = faceID;
        this.boundingBox = boundingBox;
        this.landmarks = landmarks;
        this.visibilities = visibilities;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }
}
