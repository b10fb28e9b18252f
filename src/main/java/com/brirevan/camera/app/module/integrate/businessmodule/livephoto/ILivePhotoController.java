package com.brirevan.camera.app.module.integrate.businessmodule.livephoto;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonController;

import java.util.List;

/**
 * description：逻辑控制层接口
 */

public interface ILivePhotoController extends ICommonController {
    /**
     * 上传至拼图模块+相册
     * @param isNeedShakeLog 是否需要记录摇一摇日志
     */
    void dealSavePhoto(Bitmap mAlgorithmLocalThumb, boolean isNeedShakeLog);

    /**
     * 处理保存按钮的时候，需要额外保存一快jpg图片
     *
     * @param mAlgorithmByte        PictureCallBack给的data
     * @param mAlgorithmLocalThumb  bitmap
     */
    void dealSavePhotoWhenShare(byte[] mAlgorithmByte, Bitmap mAlgorithmLocalThumb);

    /**
     * 开始取消合成队列
     */
    void cancelLivePhoto();

    /**
     * 是否支持特征点对焦
     */
    boolean isSupportFocusArea();

    /**
     * 对焦模式变化
     * @param focusAreaList
     */
    void setAutoMode(List<Camera.Area> focusAreaList);

    /**
     * 生成视频
     */
    void generateVideo();

    /**
     * 播放照片声音
     */
    void playTakePhotoSound();
}
