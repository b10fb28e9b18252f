package com.brirevan.camera.app.module.integrate.businessmodule.photo;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonController;

import java.util.List;

/**
 * description 拍照页面的Controller
 */
public interface IPhotoController extends ICommonController {

    /**
     * 拍照
     */
    void capturePicture();

    /**
     * 继续显示提示
     */
    void continueShowTip();

    /**
     * 设置对焦点
     */
    void setAutoMode(List<Camera.Area> cameraAreas);

    /**
     * 获取最新的缩略图
     *
     * @return 最近拍摄的图片
     */
    Bitmap getNewestThumbnail();

    /**
     * 是否支持对焦
     */
    boolean isSupportFocusArea();

    /**
     * 通知页面显示tip
     */
    void showTipView(String tip, int showViewType);

    /**
     * 跳转到图片空间查看图片
     */
    void jumpToPhotoSpaceReminder();

    /**
     * 拍照保存图片
     */
    void dealSavePhoto(byte[] data);

    /**
     * 开始拍摄多帧GIF
     */
    void startDynamicLoop();

    /**
     * 结束拍摄多帧GIF
     */
    void dealSaveGifPhoto(String gifToPath);

    /**
     * 是否正在拍照
     *
     * @return true，正在拍照；false，没有拍照
     */
    boolean isCapturing();

    /**
     * 更新OIS状态
     *
     * @param mIsStopTspOisReset 是否停止OIS重置
     */
    void updateTspOisState(boolean mIsStopTspOisReset);
}
