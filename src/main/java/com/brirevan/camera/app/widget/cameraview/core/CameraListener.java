package com.brirevan.camera.app.widget.cameraview.core;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * Every callback is an empty default, so subclasses override only the events they need.
 */
public abstract class CameraListener {

    /**
     * 相机被打开
     *
     */
    public void onCameraOpened() {}

    /**
     * 相机被关闭
     *
     */
    public void onCameraClosed() {}

    /**
     * 错误产生
     *
     * @param exception 异常
     */
    public void onCameraError(CameraException exception) {}

    /**
     * 第一帧预览数据生成时
     *
     */
    public void onFirstPreviewFrame() {}

    /**
     * 自动聚焦
     *
     * @param success {@code true} 聚焦成功， 否则 {@code false}
     * @param camera  相机对象
     */
    public void onAutoFocus(boolean success, Camera camera) {}

    /**
     * 当正在自动对焦时
     *
     * @param start  聚焦开始，即 {@code true}，聚焦结束，即 {@code false}
     * @param camera 相机对象
     */
    public void onAutoFocusMoving(boolean start, Camera camera) {}

    /**
     * 图片生成时
     *
     * @param data   字节数据
     * @param bitmap 位图
     */
    public void onPictureTaken(final byte[] data, Bitmap bitmap) {
    }
}
