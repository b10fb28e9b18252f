package com.brirevan.emoticon.produce.sdk.bean.pipe;

/**
 * 图片源的原始数据Bean：摄像头帧的格式、数据和宽高
 * 格式 1 为原始数据，格式 2 为 Bitmap，见 EmoticonUtil#convertToBitmapBean
 */
public class EmoticonSourceImageBean extends AbsEmoticonPipeBean {
    /**
     * Decides how mImageData is read; keep it matching the object passed to setImageData.
     */
    private int mImageFormat;
    /**
     * Typed as Object because its content depends on mImageFormat, so readers cast by format.
     */
    private Object mImageData;
    private int mWidth;
    private int mHeight;

    public EmoticonSourceImageBean(String taskTag, long timeStamp) {
        super(taskTag, timeStamp);
    }

    public int getImageFormat() {
        return mImageFormat;
    }

    public void setImageFormat(int imageFormat) {
        mImageFormat = imageFormat;
    }

    public Object getImageData() {
        return mImageData;
    }

    public void setImageData(Object imageData) {
        mImageData = imageData;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
