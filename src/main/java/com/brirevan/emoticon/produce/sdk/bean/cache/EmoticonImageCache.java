/*
 * References one image saved to disk, keeping the frame's timestamp and file path and reading the
 * pixels back only when asked.
 */
package com.brirevan.emoticon.produce.sdk.bean.cache;

import android.graphics.Bitmap;

import com.brirevan.utils.ui.ImageUtils;

/**
 * 对图片进行临时磁盘保存，图片的参数
 * 图片的存储路径
 */
public class EmoticonImageCache {
    private long mTimeStamp;
    private String mImageFilePath;

    public EmoticonImageCache(long timeStamp, String imageFilePath) {
        mTimeStamp = timeStamp;
        mImageFilePath = imageFilePath;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * Every call goes to ImageUtils.getBitmap with the stored path, and the object itself holds no
     * Bitmap.
     */
    public Bitmap getBitmap() {
        return ImageUtils.getBitmap(mImageFilePath);
    }

    @Override
    public String toString() {
        return "EmoticonImageCache{" + "mTimeStamp=" + mTimeStamp + ", mImageFilePath='" + mImageFilePath + '\'' + '}';
    }
}
