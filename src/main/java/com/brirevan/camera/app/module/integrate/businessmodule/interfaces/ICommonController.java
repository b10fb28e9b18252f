package com.brirevan.camera.app.module.integrate.businessmodule.interfaces;

/**
 * description：逻辑控制层接口
 */

public interface ICommonController {

    /**
     * The tag tells the host which module this controller belongs to.
     */
    String getTag();

    /**
     * 获取cameraProxy的facing
     *
     * @return 前后置
     */
    int getCurrentCameraFacing();

    /**
     * 这个函数是给外部调用的，类似于onResume,onPause的操作
     */
    void startPreview();

    /**
     * cameraProxy是否是打开状态
     *
     * @return true cameraProxy不为空，并且打开 false cameraProxy是空或者关闭状态
     */
    boolean isPreviewing();

    /**
     * True while the camera is being reopened; callers should avoid starting camera work during
     * that time.
     */
    boolean isCameraReopening();

    /**
     * 无焦点
     */
    int getCurrentOrientation();

    /**
     * 获取当前camera顺时针旋转的角度，即相机的真实方向
     */
    int getCameraAngle();

    /**
     * 检查是否可以切换摄像头
     */
    void checkSwitchCamera();

    /**
     * 执行持续变焦动画逻辑
     *
     * @param mZoomingType
     * @param isDosomething
     * @param mIsCameraReady
     */
    void updateCameraZoom(boolean mZoomingType, boolean isDosomething, boolean mIsCameraReady);

    /**
     * 获取当前的ratio倍率
     */
    double getCurZoomRatio();

    /**
     * 获取最大的Ratio倍率
     */
    double getMaxZoomRatio();

    /**
     * 获取最小的Ratio倍率
     */
    double getMinZoomRatio();

    /**
     * Hides the module tab bar; showTabView brings it back, and both are driven by the controller,
     * not the UI layer.
     */
    void hideTabView();

    void showTabView();

    /**
     * 显示滑动tab的提示语
     */
    void showHintText();

    /**
     * 根据是否保持最后一次选中后置摄像头，更改切换摄像头条目
     */
    void showModuleSwitchCameraTipView(boolean isShow);

    /**
     * 对焦放大时，点亮屏幕
     *
     * @param tag
     */
    void makeScreenOn(String tag);

    /**
     * 对焦放大时，熄灭屏幕
     *
     * @param tag
     */
    void makeScreenOff(String tag);

    /**
     * 返回当前焦距值的int类型
     */
    int getCurrentZoomValue();
}
