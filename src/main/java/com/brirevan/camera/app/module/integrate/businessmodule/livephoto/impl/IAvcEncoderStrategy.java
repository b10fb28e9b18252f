/*
 * Contract for H.264 encoding of live photos. Raw frames are passed into a queue served by an
 * encoder thread, which can be paused, reset, cleared or stopped, and generateVideoFile writes the
 * result.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl;

/**
 * description : 动态照片H264编码逻辑接口
 */
public interface IAvcEncoderStrategy {

    /**
     * 开启队列处理线程
     */
    void startEncoderThread();

    /**
     * 轮询队列中的数据
     * @param rawData
     */
    void pollYuvQueue(byte[] rawData);

    /**
     * 清除队列
     */
    void clearDataQueue();

    /**
     * 是否生成视频
     */
    boolean isGenerateVideo();

    /**
     *暂停H264编码队列
     */
    void pauseRecord();

    /**
     * 停止H264编码队列
     */
    void stopEncoderThread();

    /**
     * 重置编码队列，防止重启
     */
    void resetRecord();

    /**
     * 生成H264视频
     * @param pathVideo
     * @param generateVideoListener
     */
    void generateVideoFile(String pathVideo, GenerateVideoListener generateVideoListener);

    /**
     * Completion callback for generateVideoFile; the success and error methods each receive a file
     * path.
     */
    interface GenerateVideoListener{
        void onGenerateVideoFinish(String filePath);
        void onGenerateVideoError(String filePath);
    }

}
