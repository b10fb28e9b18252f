// Stand-in for the Qiniu PLDroid short-video SDK, which no registry serves: holds the encode settings.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {
    private int mRotation;
    private int mWidth;
    private int mHeight;
    private int mBitrate;

    public PLVideoEncodeSetting(Context context) {
    }

    public PLVideoEncodeSetting setRotationInMetadata(int rotation) {
        mRotation = rotation;
        return this;
    }

    public PLVideoEncodeSetting setPreferredEncodingSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public PLVideoEncodeSetting setEncodingBitrate(int bitrate) {
        mBitrate = bitrate;
        return this;
    }
}
