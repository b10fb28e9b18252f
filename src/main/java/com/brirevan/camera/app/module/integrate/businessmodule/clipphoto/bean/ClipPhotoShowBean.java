package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean;

import android.graphics.Bitmap;

/**
 * 裁剪区域显示数据：识别后的图片和框选区域坐标（left, top, right, bottom）
 */
public class ClipPhotoShowBean {

    Bitmap mBitmap;
    float[] mCoordinate;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public float[] getCoordinate() {
        return mCoordinate;
    }

    /**
     * Keeps the caller's array, not a copy. Expected order is left, top, right, bottom.
     */
    public void setCoordinate(float[] coordinate) {
        mCoordinate = coordinate;
    }
}
