package com.brirevan.camera.app.module.integrate.businessmodule.sticker;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonUI;
import com.brirevan.camera.app.module.integrate.businessmodule.sticker.preview.StickerTexturePreview;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.snapdragon.camera.manager.CameraManager;

import java.util.List;

/**
 * View layer for the sticker page, covering sticker list, preview rendering, focus and capture
 * events.
 */
public interface IStickerUI extends ICommonUI
{

    /**
     * 刷新贴纸数据
     *
     * @param dbStickers the db stickers
     */
    void refreshStickerList(List<DbSticker> dbStickers);

    /**
     * 拍照完成
     *
     * @param bytes the bytes
     */
    void onTakePhotoFinish(byte[] bytes);

    /**
     * 更新未读状态
     *
     * @param isUnreadStatus the is unread status
     */
    void updateUnreadStatus(boolean isUnreadStatus);

    /**
     * Hides the indicator view.
     */
    void hideIndicatorView();

    /**
     * 是否处于多帧拍摄状态
     */
    boolean isDynamicLoopState();

    /**
     * 多帧效果结束
     *
     * @param gifToPath GIF图片路径
     */
    void dynamicLoopFinish(String gifToPath);

    /**
     * 贴纸是否显示
     *
     * @return the boolean
     */
    boolean getStickerIsShow();

    /**
     * 是否显示预览View
     *
     * @return the boolean
     */
    boolean isShowPhotoPreview();

    /**
     * Adds the sticker render preview to the page.
     */
    void addStickerRenderPreview();

    /**
     * Shows or hides the entrance red dot; isSticker tells which entrance it belongs to.
     */
    void isShowRedDot(boolean showEntranceRedDot, boolean isSticker);

    /**
     * Refreshes one sticker after its download completes.
     */
    void updateStickerByDownloadFinish(DbSticker dbSticker);

    /**
     * Shows a hint that no face was found.
     */
    void showNoneFaceHint();

    /**
     * Called once a photo has been shared successfully.
     */
    void sharePhotoSuccess();

    /**
     * showFocusArea decides whether the focus area is drawn while the camera proxy reports focus
     * moving.
     */
    void onAutoFocusMoving(boolean showFocusArea, CameraManager.CameraProxy cameraProxy);

    /**
     * 初始化贴纸渲染Surface
     */
    void initStickerRenderSurface(StickerTexturePreview.StickerPreviewRenderHandle stickerPreviewRenderHandle);

    /**
     * 切换摄像头并切换贴纸渲染
     */
    void switchCameraWithStickerRender();

    /**
     * 贴纸是否已初始化
     */
    boolean isInitSticker();

    /**
     * 更新原始预览数据
     *
     * @param byteArray 预览数据
     * @param width 预览宽度
     * @param height 预览高度
     * @param previewFormat 预览格式
     */
    void onPreviewFrame(byte[] byteArray, int width, int height, int previewFormat);

    /**
     * Called when opening the camera with the given id has finished; openDone carries the open
     * result.
     */
    void onOpenCameraDone(int openDone, int cameraId);

    /**
     * 语音控制唤醒拍照
     */
    void wakeUpTakePhoto();

    /**
     * 拍照触发事件
     */
    void dealClickTakePhoto(boolean isLongPressCapture);
}
