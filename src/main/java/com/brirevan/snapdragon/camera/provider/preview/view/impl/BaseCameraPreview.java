package com.brirevan.snapdragon.camera.provider.preview.view.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreview;
import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreviewCallback;

/**
 * 预览的公共部分：记录预览尺寸，预览可用时通知回调。
 * 子类创建自己的 View 并加入 container。
 */
public abstract class BaseCameraPreview implements CameraPreview {

    private CameraPreviewCallback mCameraPreviewCallback;
    private int mWidth;
    private int mHeight;

    public BaseCameraPreview(Context context, ViewGroup container) {
    }

    @Override
    public void setCameraPreviewCallback(CameraPreviewCallback callback) {
        mCameraPreviewCallback = callback;
    }

    /**
     * Set before notifyPreviewAvailable so that its check sees the current size.
     */
    protected void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * 尺寸为 0 的预览不可用，不通知
     */
    protected void notifyPreviewAvailable() {
        // Nothing is queued when the check fails, so a callback set after the surface appears gets
        // no call until the size changes.
        if (mCameraPreviewCallback != null && mWidth > 0 && mHeight > 0) {
            mCameraPreviewCallback.onAvailable(this);
        }
    }
}
