package com.brirevan.snapdragon.camera.provider.preview.view;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.brirevan.snapdragon.camera.provider.preview.enums.Preview;

/**
 * 相机预览：提供给相机输出的 Surface，以及截取当前预览帧
 */
public interface CameraPreview {

    /**
     * Output surface for the camera; only valid while the preview is available.
     */
    Surface getSurface();

    SurfaceTexture getSurfaceTexture();

    /**
     * Null where the preview has no SurfaceHolder, as in TexturePreview.
     */
    SurfaceHolder getSurfaceHolder();

    View getView();

    /**
     * @return {@link Preview#SURFACE_VIEW} 或 {@link Preview#TEXTURE_VIEW}
     */
    @Preview.Type
    int getPreviewType();

    Bitmap getCurFrameBitmap();

    /**
     * Reuses the given bitmap for the copy.
     */
    Bitmap getCurFrameBitmap(Bitmap bitmap);

    /**
     * Told when the preview becomes usable.
     */
    void setCameraPreviewCallback(CameraPreviewCallback callback);
}
