/*
 * Holds the data of one capture during compression: the JPEG bytes from the camera, the final
 * bitmap and a local file path. The accessors store and return references as they are given, and
 * the package-private fields can also be reached directly from the same package.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean;

import android.graphics.Bitmap;

public class CompressBean {
    
    byte[] mSourceJpeg;        //摄像头回调的JPEG数据
    Bitmap mUploadBitmap;  //final bitmap
    String mLocalCompressBitmapPath;

    public byte[] getSourceJpeg() {
        return mSourceJpeg;
    }

    public void setSourceJpeg(byte[] sourceJpeg) {
        mSourceJpeg = sourceJpeg;
    }

    public Bitmap getUploadBitmap() {
        return mUploadBitmap;
    }

    public void setUploadBitmap(Bitmap uploadBitmap) {
        mUploadBitmap = uploadBitmap;
    }

    public String getLocalCompressBitmapPath() {
        return mLocalCompressBitmapPath;
    }

    public void setLocalCompressBitmapPath(String localCompressBitmapPath) {
        mLocalCompressBitmapPath = localCompressBitmapPath;
    }

}
