package com.brirevan.camera.app.cameragl.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 把相机的 NV21 帧转成 RGBA 上传到 2D 纹理（测试 HAL 下不走 OES 纹理时使用）；前摄左右镜像
 */
public class NV21Matrix {

    private int mOutputWidth;
    private int mOutputHeight;
    private ByteBuffer mRgbaBuffer;

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * nv21 must hold width*height luma bytes, followed by width*height/2 interleaved V,U bytes.
     * Each chroma pair serves one 2x2 pixel block.
     */
    public void renderNv21(byte[] nv21, int textureId, int width, int height, boolean isFront) {
        int size = width * height * 4;
        if (mRgbaBuffer == null || mRgbaBuffer.capacity() != size) {
            mRgbaBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        mRgbaBuffer.clear();
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                // For the front camera each row is read right to left, which mirrors the image.
                int srcX = isFront ? width - 1 - i : i;
                int y = (nv21[j * width + srcX] & 0xff) - 16;
                // srcX & ~1 picks the even column of the pair. V comes first and U second.
                int uvIndex = uvRow + (srcX & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                y = Math.max(0, y);
                // Coefficients are scaled by 1024. For Y=235 and U=V=128: y=219, so
                // r=g=b=(1192*219)>>10=254.
                int r = (1192 * y + 1634 * v) >> 10;
                int g = (1192 * y - 833 * v - 400 * u) >> 10;
                int b = (1192 * y + 2066 * u) >> 10;
                mRgbaBuffer.put((byte) Math.max(0, Math.min(255, r)));
                mRgbaBuffer.put((byte) Math.max(0, Math.min(255, g)));
                mRgbaBuffer.put((byte) Math.max(0, Math.min(255, b)));
                mRgbaBuffer.put((byte) 255);
            }
        }
        mRgbaBuffer.position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sub-upload is used only when the frame matches setOutputSize. This method never
        // updates those fields.
        if (width == mOutputWidth && height == mOutputHeight) {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mRgbaBuffer);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mRgbaBuffer);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
