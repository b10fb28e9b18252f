package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto;

import android.graphics.Bitmap;

import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.RecognizeResult;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonUI;
import com.brirevan.snapdragon.camera.manager.CameraManager;

/**
 * @desc 裁图识图View
 */
public interface IClipPhotoUI extends ICommonUI {

    /**
     * 处理拍照View
     *
     * @param needClip true  拍照需要的裁图
     *                 false 拍照不需要裁图
     */
    public void dealClickTakePhoto(boolean needClip);

    /**
     * 隐藏界面指示符
     */
    public void hideIndicatorView();

    /**
     * 显示错误
     *
     * @param errorType 错误类型
     */
    public void showErrorView(int errorType);

    /**
     * 异步显示识别区域
     *
     * @param takenImage   拍照的图片
     * @param recognizeRes 识图结果
     */
    public void showRecognizeArea(Bitmap takenImage, RecognizeResult recognizeRes);

    /**
     * 处理识别图片城后View
     *
     * @param errorType 错误类型
     */
    public void dealViewAfterRecognizeError(int errorType);

    /**
     * 隐藏识别View
     */
    public void hideRecognizeViewAsync();

    /**
     * 自定义Toast提示框
     *
     * @param message 中心位置显示的提示语
     */
    public void showCustomToast(final String message);

    /**
     * 自动对焦数据或开始
     *
     * @param focStart  true  自动对焦开始
     *                  false 自动对焦结束
     * @param myCameras 设备信息
     */
    public void onAutoFocusMoving(boolean focStart, CameraManager.CameraProxy myCameras);

    /**
     * 处理拍照View
     *
     * @param resImg
     */
    public void dealViewOnStartRecognizeAsync(Bitmap resImg);

    /**
     * 唤醒拍照
     */
    public void wakeUpTakePhoto();
}
