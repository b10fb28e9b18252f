/*
 * UI contract for the live-photo module, built on the common module UI. It adds preview playback
 * driven by a LivePhotoStateBean, shutter handling, a loading overlay that can be queried for
 * visibility, indicator hiding and shutter wake-up.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto;

import android.graphics.Bitmap;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonUI;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl.LivePhotoStateBean;
import com.brirevan.snapdragon.camera.manager.CameraManager;

/**
 * description : 逻辑控制UI层的接口
 */
public interface ILivePhotoUI extends ICommonUI {

    /**
     * 播放预览动画
     * @param livePhotoStateBean 动态照片账参数，用来判断要不要播放视频
     */
    void startPlayPreLivePhoto(LivePhotoStateBean livePhotoStateBean);

    /**
     * 处理点击快门的逻辑
     * @param isFormScreen 是否来自息屏
     */
    void dealClickTakePhoto(boolean isFormScreen);

    /**
     * 显示loading界面
     * @param mAlgorithmLocalThumb 背景图
     */
    void showLoadingAnim(Bitmap mAlgorithmLocalThumb);

    /**
     * 是否显示loading
     */
    boolean isShowLoadingAnim();

    void hideIndicatorView();

    /**
     * 唤醒快门的逻辑
     */
    void wakeUpTakePhoto();

    /**
     * Receives autofocus start and stop events together with the camera proxy that reported them.
     */
    void onAutoFocusMoving(boolean isStart, CameraManager.CameraProxy camera);

}
