package com.brirevan.camera.app.module.integrate.businessmodule.emoticon;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonController;

import java.util.List;

/**
 * description: 表情模块控制层接口
 */

public interface IEmoticonController extends ICommonController {

    /**
     * 处理分享逻辑
     *
     * @param type     常规类型
     *                 {@link IShareDao#COMMON_PHOTO}
     *                 {@link IShareDao#DYNAMIC_PHOTO}
     * @param filePath 路径
     */
    void dealShareByType(int type, String filePath);

    /**
     * Which values are valid is decided by the implementation; getScreenState reports 0 for a
     * normal photo and 1 for a dynamic photo.
     */
    void setTakePhotoType(int takePhotoType);

    /**
     * The area list goes to the camera as focus areas; check isSupportFocusArea before relying on
     * it.
     */
    void setAutoMode(List<Camera.Area> areaList);

    /**
     * This starts making the emoticon from the current frame; isCapturing tells whether a capture
     * is still going.
     */
    void startProduceEmoticon();

    /**
     * Takes the photo that the emoticon is built from, as opposed to the plain save paths below.
     */
    void takePictureEmoticon();

    void continueShowTip();

    /**
     * showTipType picks how the tip text is shown; hideTipText removes it again.
     */
    void showTipView(String tip, int showTipType);

    void hideTipText();


    /**
     * 初始化加载神经网络
     */
    void initEmoticonAsync();

    /**
     * 初始化表情模板
     */
    void initEmoticonTemplateAsync();


    /**
     * 加载表情模板
     * <p>
     * 先下载模板数据，wifi网络下载表情包资源，否则加载本地存储的表情包资源
     */
    void startLoadEmoticonTemplate();

    /**
     * 设置默认选择的模板
     */
    void startSelectTemplateTextApply(String imagePath, int templatePosition);

    /**
     * 重置所有状态
     */
    void reset();

    /**
     * 关闭神经网络sdk
     */
    void closeRecognizeSDK();

    /**
     * 获取当前表情状态
     */
    int getCurrentEmoticonEvent();

    /**
     * @param position 表情模板下标
     */
    void loadEmoticonTemplateByPosition(int position);

    /**
     * 滑动完跳转查看表情定制包的逻辑处理
     */
    void jumpToPhotoSpaceReminder();

    /**
     * 取消保存表情包信息
     */
    void dealCancelSaveEmoticon();

    /**
     * The argument is the caller's current state value, which the implementation uses to decide
     * how to end the preview.
     */
    void finishPreview(int mCurrentState);

    /**
     * 处理保存动态照片逻辑
     *
     * @param rawPath        原始照片路径
     * @param isNeedShakeLog 是否需要摇一摇埋点
     */
    void dealSaveGifPhoto(String rawPath, boolean isNeedShakeLog);

    /**
     * 处理保存照片逻辑
     * @param data
     * @param isNeedShakeLog 是否需要摇一摇埋点
     */
    void dealSavePhoto(byte[] data, boolean isNeedShakeLog);

    /**
     * 处理保存静态照片逻辑
     *
     * @param type     常规类型
     *                 {@link IShareDao#COMMON_PHOTO}
     *                 {@link IShareDao#DYNAMIC_PHOTO}
     *
     * @param data     照片
     * @param path     原始照片路径
     */
    void dealSavePhotoWhenShare(int type, byte[] data, String path);

    /**
     * 判断是不是切换模板下的注意：其他模块都不用实现这个方法
     */
    boolean isDefaultText();

    /**
     * 获取添加到照片空间的表情名字
     */
    String getCurTemplateName();

    /**
     * 获取即将拍摄的照片是什么类型（0普通拍摄照片、1动态照片）
     */
    int getScreenState();

    /**
     * 是否进编辑状态
     */
    boolean isEnterEdit();

    /**
     * 是否可以旋转屏幕
     */
    boolean isNeedPause();

    /**
     * 是否正在拍照
     */
    boolean isCapturing();

    /**
     * 是否可以选择特征点对焦
     */
    boolean isSupportFocusArea();

    /**
     * 获取拍照后的图片信息
     * @return Bitmap
     */
    Bitmap getNewestThumbnail();
}
