package com.brirevan.camera.app.module.integrate.businessmodule.photo;

import android.graphics.Bitmap;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonUI;
import com.brirevan.snapdragon.camera.manager.CameraManager;

/**
 * description 普通拍照页面的View层
 */
public interface IPhotoUI extends ICommonUI {

    /**
     * 拍照完成
     *
     * @param data 拍照图片数据
     */
    void onTakePhotoFinish(byte[] data);

    /**
     * 更新缩略图
     *
     * @param thumbnail 缩略图
     * @param animate 显示时是否要动画
     */
    void updateThumbnail(Bitmap thumbnail, boolean animate);

    /**
     * 隐藏指示View
     */
    void hideIndicatorView();

    /**
     * 是否处于多帧拍摄状态
     */
    boolean isDynamicLoopState();

    /**
     * 设置切换摄像头
     */
    void setSwitchCameraFacing(int facing);

    /**
     * 自动对焦状态
     *
     * @param showFocusArea 是否显示对焦区域
     */
    void onAutoFocusMoving(boolean showFocusArea, CameraManager.CameraProxy cameraProxy);

    /**
     * 多帧效果结束
     *
     * @param gifToPath GIF图片路径
     */
    void dynamicLoopFinish(String gifToPath);

    /**
     * 是否显示Flinger
     */
    boolean isShouldShowFlinger();

    /**
     * 语音控制唤醒拍照
     */
    void wakeUpTakePhoto();

    /**
     * 拍照触发事件
     */
    void dealClickTakePhoto(boolean isLongPressCapture);
}
