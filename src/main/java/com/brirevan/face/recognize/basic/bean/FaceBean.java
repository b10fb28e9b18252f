/*
 * Holds one detected face: its id, bounding box, confidence as an integer percentage, pitch, yaw
 * and roll angles, and landmark points. The static converter builds an instance from an MNN
 * FaceDetectionReport by copying the box into a new Rect and turning the report's flat landmark
 * array into Points. The width and height getters derive size from that box.
 */
package com.brirevan.face.recognize.basic.bean;

import android.graphics.Point;
import android.graphics.Rect;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;

import java.util.Arrays;

public class FaceBean {
    private int mFaceId;

    // 人脸框
    private Rect mRect;

    // 置信度
    private int confidence;

    // x、y、z旋转角度
    public float pitch;
    public float yaw;
    public float roll;

    // 五官点的坐标位置
    private Point[] keyPoints;

    public int getFaceId() {
        return mFaceId;
    }

    public void setFaceId(int faceId) {
        mFaceId = faceId;
    }

    public Rect getRect() {
        return mRect;
    }

    public void setRect(Rect rect) {
        mRect = rect;
    }

    /**
     * getX, getY, getWidth and getHeight all read mRect, so setRect must have been called first;
     * for a box from (10,20) to (110,170) they give 10, 20, 100 and 150.
     */
    public int getX() {
        return mRect.left;
    }

    public int getY() {
        return mRect.top;
    }

    public int getWidth() {
        return mRect.right - mRect.left;
    }

    public int getHeight() {
        return mRect.bottom - mRect.top;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public Point[] getKeyPoints() {
        return keyPoints;
    }

    public void setKeyPoints(Point[] keyPoints) {
        this.keyPoints = keyPoints;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public static FaceBean convertMNNFaceResult(FaceDetectionReport report) {
        FaceBean bean = new FaceBean();
        bean.setFaceId(report.faceID);
        // A new Rect is filled field by field rather than keeping the report's own rect object.
        Rect r = new Rect();
        r.left = report.rect.left;
        r.top = report.rect.top;
        r.right = report.rect.right;
        r.bottom = report.rect.bottom;
        bean.setRect(r);
        // The score is scaled and truncated to an integer percentage, so 0.876 becomes 87.
        bean.setConfidence((int) (report.score * 100));

        // keyPoints alternates x and y values, so n floats yield n/2 points; an odd trailing value
        // is dropped, and the int cast truncates coordinates toward zero.
        Point[] ps = new Point[report.keyPoints.length / 2];
        for (int i = 0; i < report.keyPoints.length / 2; i++) {
            float x = report.keyPoints[2 * i];
            float y = report.keyPoints[2 * i + 1];
            Point p = new Point((int) x, (int) y);
            ps[i] = p;
        }
        bean.setKeyPoints(ps);
        bean.setYaw(report.yaw);
        bean.setPitch(report.pitch);
        bean.setRoll(report.roll);
        return bean;
    }

    @Override
    public String toString() {
        return "FaceBean{" +
                "mFaceId=" + mFaceId +
                ", mRect=" + mRect +
                ", confidence=" + confidence +
                ", yaw=" + yaw +
                ", pitch=" + pitch +
                ", roll=" + roll +
                ", keyPoints=" + Arrays.toString(keyPoints) +
                '}';
    }
}
