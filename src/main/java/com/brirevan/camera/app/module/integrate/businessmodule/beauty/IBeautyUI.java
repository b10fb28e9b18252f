/*
 * Adds beauty-mode callbacks to ICommonUI. They cover camera open, preview frames, take-photo
 * requests and results, and autofocus movement together with the camera proxy. There are also
 * indicator, no-face and sticker queries.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.beauty;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonUI;
import com.brirevan.snapdragon.camera.manager.CameraManager;

/**
 * Description: 美颜业务UI接口
 */
public interface IBeautyUI extends ICommonUI {

    void onOpenCameraDone(int type, int id);

    void wakeUpTakePhoto();

    void onPreviewFrame(byte[] data);

    void hideIndicatorView();

    void showNoneFaceHint();

    void dealClickTakePhoto(boolean needLoading);

    void onTakePhotoFinish(byte[] data);

    void onAutoFocusMoving(boolean focusMoving, CameraManager.CameraProxy cameraProxy);

    boolean isInitSticker();
}
