package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto;

import android.hardware.Camera;

import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.RecognizeResult;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonController;

import java.util.List;

/**
 * @desc 裁图识图Controller
 */
public interface IClipPhotoController extends ICommonController {

    /**
     * 是否支持区域对焦设置，只有Auto模式下才支持
     *
     * @return true  支持
     * false 不支持
     */
    public boolean isSupportFocusArea();

    /**
     * 设置对焦区域
     *
     * @param focusRectList 要设置对焦区域
     */
    public void setAutoMode(List<Camera.Area> focusRectList);

    /**
     * 是否正在拍照
     *
     * @return true  正在拍照
     * false 没有拍照
     */
    public boolean isCapturing();

    /**
     * 拍照动作
     */
    public void capturePicture();

    /**
     * 保存照片
     *
     * @param result      保存图片
     * @param saveResImgs true  需要保存图片
     *                    false 不需要保存图片
     */
    public void saveRecognizePhoto(RecognizeResult result, boolean saveResImgs);

    /**
     * 隐藏提示语
     */
    public void hideTipText();
}
