package com.brirevan.camera.app.module.config;

import com.brirevan.camera.app.widget.cameraview.core.Size;

/**
 * 功    能：手表相机配置抽象工厂
 */
public abstract class AbsCameraConfig {
    // 前置摄像机正常拍照模式分辨率
    private Size mNormalFrontPictureSize;
    // 前置摄像机高像素拍照模式分辨率
    private Size mHighFrontPictureSize;
    // 后置摄像机正常拍照模式分辨率
    private Size mNormalBackPictureSize;
    // 后置摄像机高像素拍照模式分辨率
    private Size mHighBackPictureSize;
    // 正常像素预览分辨率
    private Size mNormalPreviewSize;
    // 高像素预览分辨率
    private Size mHighPreviewSize;

    /**
     * Package-private, so only configs in this package can subclass it.
     */
    AbsCameraConfig() {
    }

    /**
     * 获取预览分辨率，正常像素
     *
     * @return 预览分辨率
     */
    public Size getNormalPreviewSize() {
        // Null if the subclass never set it.
        return mNormalPreviewSize;
    }

    /**
     * 设置预览分辨率，正常像素
     *
     * @param width  预览图像宽度
     * @param height 预览图像高度
     */
    public void setNormalPreviewSize(int width, int height) {
        // Each setter replaces the stored Size with a new instance.
        this.mNormalPreviewSize = new Size(width, height);
    }

    /**
     * 获取预览分辨率，高像素
     *
     * @return 预览分辨率
     */
    public Size getHighPreviewSize() {
        return mHighPreviewSize;
    }

    /**
     * 设置预览分辨率，高像素
     *
     * @param width  预览图像宽度
     * @param height 预览图像高度
     */
    public void setHighPreviewSize(int width, int height) {
        this.mHighPreviewSize = new Size(width, height);
    }

    /**
     * 获取前置摄像头拍摄图像分辨率——正常模式
     *
     * @return 拍摄图像分辨率
     */
    Size getNormalFrontPictureSize() {
        // Picture-size accessors are package-private; outside code goes through
        // CameraConfigManager.
        return mNormalFrontPictureSize;
    }

    /**
     * 设置前置摄像头拍摄图像分辨率——正常模式
     *
     * @param width  拍摄图像宽度
     * @param height 拍摄图像高度
     */
    void setNormalFrontCameraPictureSize(int width, int height) {
        this.mNormalFrontPictureSize = new Size(width, height);
    }

    /**
     * 获取前置摄像头拍摄图像分辨率——高清模式
     *
     * @return 拍摄图像分辨率
     */
    Size getHighFrontPictureSize() {
        return mHighFrontPictureSize;
    }

    /**
     * 设置前置摄像头拍摄图像分辨率——高清模式
     *
     * @param width  拍摄图像宽度
     * @param height 拍摄图像高度
     */
    void setHighFrontCameraPictureSize(int width, int height) {
        this.mHighFrontPictureSize = new Size(width, height);
    }

    /**
     * 获取后置摄像头拍摄图像分辨率——正常模式
     *
     * @return 拍摄图像分辨率
     */
    Size getNormalBackPictureSize() {
        // Null on configs that set no back-camera sizes, such as DefaultSprdCameraConfig and
        // I19CameraConfig.
        return mNormalBackPictureSize;
    }

    /**
     * 设置后置摄像头拍摄图像分辨率——正常模式
     *
     * @param width  拍摄图像宽度
     * @param height 拍摄图像高度
     */
    void setNormalBackCameraPictureSize(int width, int height) {
        this.mNormalBackPictureSize = new Size(width, height);
    }

    /**
     * 获取后置摄像头拍摄图像分辨率——高清模式
     *
     * @return 拍摄图像分辨率
     */
    Size getHighBackPictureSize() {
        return mHighBackPictureSize;
    }

    /**
     * 设置后置摄像头拍摄图像分辨率——高清模式
     *
     * @param width  拍摄图像宽度
     * @param height 拍摄图像高度
     */
    void setHighBackCameraPictureSize(int width, int height) {
        this.mHighBackPictureSize = new Size(width, height);
    }
}
