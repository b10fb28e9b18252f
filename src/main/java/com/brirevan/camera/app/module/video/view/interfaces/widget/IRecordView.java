/*
 * Declares the contract of a camera recording widget: starting, cancelling and completing a
 * recording, playing back the result, and controlling the camera's facing, zoom and parameters.
 * Recording results come back through OnRecordVideoCompletionListener, which startRecord takes.
 * Camera open, open error and first preview frame events are described by
 * OnRecordViewCameraListener. The onResume, onPause and onDestroy methods let the host forward its
 * own lifecycle to the widget.
 */
package com.brirevan.camera.app.module.video.view.interfaces.widget;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * 拍摄功能接口
 *
 */
public interface IRecordView {

    /**
     * 取消录制
     *
     */
    void cancleRecordWhileRecoding();

    /**
     * 录制完成后取消录制
     */
    void cancleRecordAfterRecordFinish();

    /**
     * 开始录制
     */
    void startRecord(final OnRecordVideoCompletionListener listener);

    /**
     * 暂停预览
     */
    void pausePlayVideo();

    /**
     * 继续预览
     */
    void continutePlayVideo();

    /**
     * 录制是否完成
     */
    boolean isCanCompleteRecord();

    void recordComplete(boolean isComplete);

    void releaseCamera();

    void saveVideo();

    void clearVideo();

    void switchCamera();

    /**
     * Takes the maximum duration together with a flag on whether to also set it into
     * configuration.
     */
    void setMaxRecordDuration(long maxRecordDuration, boolean isSetConfig);

    boolean isRecording();

    void playVideo();

    void stopPlayVideo();

    boolean isInitingRecoder();

    long getCurrentRecordTime();

    boolean isPlayingVideo();

    void onResume();

    void onPause();

    void onDestroy();

    void setZoom(int value);

    boolean isCameraOpened();

    void initConfigures();

    /**
     * Zoom is exposed both as float ratios (max, min, current) and as the int value that setZoom
     * takes and getCurZoomValue returns.
     */
    float getMaxZoomRatio();

    float getMinZoomRatio();

    float getCurZoomRatio();

    int getCurZoomValue();

    /**
     * Passed into startRecord; onCompletion delivers the video path, the cover path and a file id
     * mark together.
     */
    interface OnRecordVideoCompletionListener {

        /**
         * 录制结束
         *
         * @param videoPath 视频地址
         * @param picPath 视频封面地址
         * @param picId 文件id标记
         */
        void onCompletion(String videoPath, String picPath, String picId);

        /**
         * 录制达到最大时长
         */
        void onRecordMaxDuration();

        /**
         * 开始录制
         */
        void onStartRecord();

    }

    interface OnRecordViewCameraListener {
        /**
         * 打开相机
         *
         */
        void onCameraOpen();

        /**
         * 打开相机失败
         */
        void onCameraOpenError(int errno);

        /**
         * 相机第一帧画面回调
         */
        void onFirstPreviewFrame();
    }

    /**
     * 设置当前摄像头方向
     */
    void setCurrentCameraFacing(int cameraFacing);

    /**
     * 获取当前摄像头方向
     */
    int getCurrentCameraFacing();

    /**
     * 获取相机参数
     */
    Camera.Parameters getParameters();

    int getAddDoubleZoomValue();

    int getSubDoubleZoomValue();

    Bitmap getCurFrame();
}
