/*
 * Bundles one recognition result: the source JPEG, the upload bitmap, a coordinate array and
 * whether clipping is needed. The setters store references as given and validate nothing. The
 * coordinate array and the clip flag are package-private, so code in the same package can also
 * read and write them directly.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean;

import android.graphics.Bitmap;

public class RecognizeResult {

    private byte[] sourceJpeg;
    private Bitmap uploadBitmap;
    float[] coordinateArray;
    boolean mNeedClip;

    public Bitmap getUploadBitmap() {
        return uploadBitmap;
    }

    public void setUploadBitmap(Bitmap uploadBitmap) {
        this.uploadBitmap = uploadBitmap;
    }

    public byte[] getSourceJpeg() {
        return sourceJpeg;
    }

    public void setSourceJpeg(byte[] sourceJpeg) {
        this.sourceJpeg = sourceJpeg;
    }

    public float[] getCoordinateArray() {
        return coordinateArray;
    }

    public void setCoordinateArray(float[] coordinateArray) {
        this.coordinateArray = coordinateArray;
    }

    public boolean isNeedClip() {
        return mNeedClip;
    }

    public void setNeedClip(boolean needClip) {
        mNeedClip = needClip;
    }
}
