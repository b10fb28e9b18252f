package com.brirevan.camera.app.cameragl.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.log.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 美颜拍照：从美颜输出纹理读出画面，缩放到照片尺寸后存到相册，需要时加水印标记，最后执行回调
 * 必须在 GL 线程调用
 */
public class CaptureUtil {
    private static final String TAG = "CaptureUtil";

    /**
     * Reads the width x height texture and saves a JPEG at outWidth x outHeight. The runnable runs
     * only from the save-success callback, and it runs even when path is null.
     */
    public void takePicture(int textureId, int width, int height, int outWidth, int outHeight,
                            final boolean needWatermark, final Runnable runnable) {
        Bitmap bitmap = readTexture(textureId, width, height);
        Matrix matrix = new Matrix();
        // glReadPixels 从下往上读，先上下翻转，再缩放到照片尺寸
        matrix.postScale((float) outWidth / width, -(float) outHeight / height);
        // Example: a 720x1280 texture with outWidth 1440 and outHeight 2560 scales by 2 and -2.
        // The negative y scale still gives a bitmap that starts at 0,0.
        Bitmap picture = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The negative y scale means the matrix is never identity, so picture is a new bitmap and
        // the source can be recycled here.
        bitmap.recycle();
        CameraUtils.savePictureByBitmap(Bitmap.CompressFormat.JPEG, picture, new CameraUtils.BitmapSaveCallback() {
            @Override
            public void onSaveSuccess(String path) {
                LogUtil.d(TAG, "takePicture: saved " + path);
                if (path != null && needWatermark) {
                    CameraQcUtils.addWatermarkExif(path);
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Attaches the texture to a temporary framebuffer and reads it. Afterwards it binds the
     * default framebuffer 0, not the previously bound one, and deletes the temporary one.
     */
    private static Bitmap readTexture(int textureId, int width, int height) {
        int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        // RGBA bytes match the ARGB_8888 memory layout. Example: 4x2 pixels need 32 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        buffer.position(0);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }
}
