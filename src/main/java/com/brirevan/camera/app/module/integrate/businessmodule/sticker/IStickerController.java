package com.brirevan.camera.app.module.integrate.businessmodule.sticker;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonController;

import java.util.List;

/**
 * Controller for the sticker page, covering saving, sharing, sticker data, red dots and
 * multi-frame GIF capture.
 */
public interface IStickerController extends ICommonController
{

    /**
     * 拍照保存图片
     */
    void dealSavePhoto(Bitmap bitmap, boolean isShouldShowFlinger);

    /**
     * 分享时保存图片
     *
     * @param shareTo the share to
     * @param bitmap the bitmap
     * @param picture 图片的文件路径
     */
    void dealSavePhotoWhenShare(int shareTo, Bitmap bitmap, String picture);

    /**
     * 按类型分享
     *
     * @param shareTo   the share to
     * @param imagePath the image path
     */
    void dealShareByType(int shareTo, String imagePath);

    /**
     * 加载贴纸数据
     */
    void initStickerAsync();

    /**
     * 更新贴纸数据
     */
    void updateStickerDataAsync();

    /**
     * 隐藏TipText
     */
    void hideTipText();

    /**
     * 设置对焦点
     */
    void setAutoMode(List<Camera.Area> cameraAreas);

    /**
     * 获取当前方向
     *
     * @return the orientation
     */
    int getOrientation();

    /**
     * 是否支持对焦
     */
    boolean isSupportFocusArea();

    /**
     * 通知页面显示tip
     */
    void showTipView(String tip, int showViewType);

    /**
     * 当贴纸下载完成后更新贴纸数据
     *
     * @param stickerPosition 更新的贴纸数据位置
     */
    void updateStickerAfterDownFinish(int stickerPosition);

    /**
     * 处理是否显示红点
     *
     * @param showEntranceRedDot true,显示红点，false,不显示红点
     */
    void dealNeedShowRedDot(boolean showEntranceRedDot);

    /**
     * 隐藏红点
     */
    void hideEntranceRedDot();

    /**
     * 更新红点
     */
    void updateRedDot();

    /**
     * 跳转到图片空间查看图片
     */
    void jumpToPhotoSpaceReminder();

    /**
     * 开始拍摄多帧GIF
     */
    void startDynamicLoop();

    /**
     * 结束拍摄多帧GIF
     */
    void dealSaveGifPhoto(String gifToPath);

    /**
     * Plays the capture sound, separately from saving, so the UI can trigger it at the moment of
     * the shot.
     */
    void playTakePhotoSound();

    /**
     * 获取贴纸UUID
     */
    String getStickerUUID(String uuidPath);

    /**
     * Plays the feedback for a wheel rotation.
     */
    void playWheelRotation();
}
