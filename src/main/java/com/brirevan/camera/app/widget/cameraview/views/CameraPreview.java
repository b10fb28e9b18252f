package com.brirevan.camera.app.widget.cameraview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.camera.app.widget.cameraview.core.Size;

/**
 * 相机预览的基类：子类创建显示预览的 View，并在其 surface 可用、尺寸变化、销毁时通知这里，
 * 再由 SurfaceCallback 告诉相机控制器去绑定 surface。
 *
 * @param <T>      显示预览的 View
 * @param <Output> 交给相机的输出（SurfaceTexture 或 SurfaceHolder）
 */
public abstract class CameraPreview<T extends View, Output> {

    /**
     * surface 状态的回调，由相机控制器实现
     */
    public interface SurfaceCallback {
        void onSurfaceAvailable();

        void onSurfaceChanged();
    }

    protected T mView;
    private SurfaceCallback mSurfaceCallback;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public CameraPreview(Context context, ViewGroup parent, SurfaceCallback callback) {
        // onCreateView runs inside the base constructor, before subclass field initialisers. The
        // callback is also still null at this point, so a surface reported during onCreateView
        // notifies no one.
        mView = onCreateView(context, parent);
        mSurfaceCallback = callback;
    }

    protected abstract T onCreateView(Context context, ViewGroup parent);

    public abstract Class<Output> getOutputClass();

    public abstract Output getOutput();

    public abstract Bitmap getCurFrameBitmap();

    public abstract Bitmap getCurFrameBitmap(Bitmap out);

    public final T getView() {
        return mView;
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        mSurfaceCallback = callback;
    }

    /**
     * 把预览 View 从容器中移除
     */
    public void removeView(ViewGroup vg) {
        vg.removeView(mView);
    }

    /**
     * surface 的尺寸，surface 不可用时为 0x0
     */
    public final Size getSurfaceSize() {
        // A new Size is created on every call.
        return new Size(mSurfaceWidth, mSurfaceHeight);
    }

    /**
     * surface 是否已可用
     */
    public final boolean isReady() {
        // A width and height of 0 mean no surface; any non-zero pair counts as ready.
        return mSurfaceWidth != 0 && mSurfaceHeight != 0;
    }

    protected final void onSurfaceAvailable(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // This always notifies, even when the size is unchanged.
        if (mSurfaceCallback != null) {
            mSurfaceCallback.onSurfaceAvailable();
        }
    }

    protected final void onSurfaceSizeChanged(int width, int height) {
        // Only a real change of size notifies, so repeated reports of the same size are ignored.
        if (width != mSurfaceWidth || height != mSurfaceHeight) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceChanged();
            }
        }
    }

    /**
     * Only the size is reset; no callback is made, and isReady turns false.
     */
    protected final void onSurfaceDestroyed() {
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;
    }
}
