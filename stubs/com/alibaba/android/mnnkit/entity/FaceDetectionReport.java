// Stand-in for MNN Kit's FaceDetectionReport, which no registry serves: the fields FaceBean and the Kotlin face recognition context read.
package com.alibaba.android.mnnkit.entity;

import android.graphics.Rect;

public class FaceDetectionReport {
    public int faceID;
    public Rect rect;
    public float score;
    /** Landmarks as a flat x,y array. */
    public float[] keyPoints;
    public float yaw;
    public float pitch;
    public float roll;
    public long faceAction;
    public java.util.Map<String, Boolean> faceActionMap;
    public float[] visibilities;
}
