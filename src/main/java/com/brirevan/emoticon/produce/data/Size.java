package com.brirevan.emoticon.produce.data;

/**
 * 表情生成的目标尺寸（宽、高，单位像素）
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    /**
     * Values are not checked. They are used as the output bitmap size, where Bitmap.createBitmap
     * needs both to be positive.
     */
    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return "Size{" + mWidth + "x" + mHeight + '}';
    }
}
