package com.brirevan.camera.app.module.integrate.businessmodule.emoticon;

import android.graphics.Bitmap;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonUI;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.snapdragon.camera.manager.CameraManager;

import java.util.List;

/**
 * description ： 表情界面层接口
 */
public interface IEmoticonUI extends ICommonUI {

    /**
     * 动态照片环形完成
     *
     * @param photoPath 照片路径
     * @param videoPath 视频路径
     */
    void dynamicLoopFinish(String photoPath, String videoPath);

    /**
     * 加载模板数据完毕
     *
     * @param defaultType             是否需要默认选择
     * @param datas                   加载返回的模板数据
     */
    void updateResourceFinish(List<TemplateBean> datas, boolean defaultType,int mSuccessdownloadResCount);

    /**
     * 设置表情按钮可点击
     */
    void setEmoticonBtnClickable();

    /**
     * 是否显示照片预览界面
     *
     * @return true表示显示 false表示没有显示
     */
    boolean isShowPhotoPreview();

    /**
     * Hides the page indicator, for example while a result or loading view covers the preview.
     */
    void hideIndicatorView();

    /**
     * 设置未识别到人脸提示语
     */
    void showNoneFaceHint();

    /**
     * 设置识别的fal码低于某一个值
     */
    void showEmoticonFailHint();

    /**
     * 处理点击快门的逻辑
     *
     * @param isFormScreen 是否来自息屏
     */
    void dealClickTakePhoto(boolean isFormScreen);

    /**
     * 唤醒快门的逻辑
     */
    void wakeUpTakePhoto();

    /**
     * 显示表情loading界面
     *
     * @param bitmap
     */
    void showLoadingAnim(Bitmap bitmap);

    /**
     * 表情拍照处理完毕
     * @param bitmap
     * @param data
     * @param fileName
     */
    void onEmoticonPhotoFinish(Bitmap bitmap, byte[] data, String fileName);

    /**
     * 取消预览
     */
    void cancelPreview();

    /**
     * 更新快门缩略图
     *
     * @param tempThumbBitmap
     */
    void updateThumbnail(Bitmap tempThumbBitmap, boolean animation);

    /**
     * Called after a share succeeds, so the UI can update its state.
     */
    void onShareSuccess();

    /**
     * 滑屏扔表情的提示语是否出现
     */
    boolean isShouldShowFlinger();

    /**
     * 隐藏生成表情浮层
     */
    void hideEmoticonFinishingView();

    /**
     * 显示生成表情浮层
     */
    void showEmoticonFinishingView();

    /**
     * 隐藏生成表情暂缓页面
     */
    void hideEmojiProducingView();

    /**
     * 生成表情暂缓页面显示
     * @param photoBitmap 照片bitmap
     */
    void showEmojiProducingView(Bitmap photoBitmap);

    /**
     * 滑屏显示的滑动效果显示
     */
    boolean isSlideOutAnimationShow();

    /**
     * 回到拍照的默认乐动表情
     */
    void showOccupyBitmap(Bitmap photoBitmap);

    /**
     * 是否为动态循环状态
     */
    boolean isDynamicLoopState();

    /**
     * moving is true when autofocus starts moving and false when it stops; cameraProxy is the
     * camera that reported it.
     */
    void onAutoFocusMoving(boolean moving, CameraManager.CameraProxy cameraProxy);

}
