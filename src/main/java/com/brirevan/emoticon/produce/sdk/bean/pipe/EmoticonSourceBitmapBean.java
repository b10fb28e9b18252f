/*
 * Pipeline bean that carries a source frame Bitmap for a task and timestamp, ready to be encoded
 * further.
 */
package com.brirevan.emoticon.produce.sdk.bean.pipe;

import android.graphics.Bitmap;

/**
 * 图片源可以继续编码的Bean，继承抽取出来的可编码的图片抽取出来的部分的Bean
 * 图片源可以继续编码的Bitmap
 */
public class EmoticonSourceBitmapBean extends AbsEmoticonPipeBean {
    private Bitmap mBitmap;

    /**
     * The Bitmap is not a constructor argument and stays null until setBitmap is called.
     */
    public EmoticonSourceBitmapBean(String taskTag, long timeStamp) {
        super(taskTag, timeStamp);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
