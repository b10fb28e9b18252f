/*
 * Adds beauty-mode operations to ICommonController. They save a captured photo, optionally for
 * sharing, show and hide tip text, apply camera focus areas, report orientation and focus-area
 * support, and play the shutter sound.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.beauty;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonController;

import java.util.List;

/**
 * Description: 美颜业务Controller接口
 */
public interface IBeautyController extends ICommonController {

    /**
     * isShare true表示要分享
     * @param photo bitmap
     * @param isShare boolean
     */
    void dealSavePhoto(Bitmap photo, boolean isShare);

    void dealSavePhotoWhenShare(byte[] data, Bitmap photo);

    void hideTipText();

    void reloadTipText();

    /**
     * Takes a focus-area list such as the single-area list that FocusManager.initializeFocusAreas
     * returns.
     */
    void setAutoMode(List<Camera.Area> focusAreas);

    boolean isSupportFocusArea();

    int getOrientation();

    void playTakePhotoSound();
}
