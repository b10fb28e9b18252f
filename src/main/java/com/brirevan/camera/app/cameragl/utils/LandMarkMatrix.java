package com.brirevan.camera.app.cameragl.utils;

/**
 * 调试时的人脸关键点（x, y 交替），由美颜 sdk 检测后设置
 */
public class LandMarkMatrix {

    private int[] mPoints = new int[0];

    public synchronized void setPoints(int[] points) {
        // Copies the array so later edits by the caller do not change the stored points.
        mPoints = points.clone();
    }
}
