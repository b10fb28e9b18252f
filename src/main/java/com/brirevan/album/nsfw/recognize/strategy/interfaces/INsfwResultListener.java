package com.brirevan.album.nsfw.recognize.strategy.interfaces;

import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;

/**
 * 识别过程中的结果接口<br/>
 * <br/>
 * 需要根据不同的策略设计重写此方法<br/>
 */
public interface INsfwResultListener {

    /**
     * 任务无法识别时的回调
     *
     * @param nsfwRecognizeBean 分发的任务无法识别
     */
    void callBackByCannotRecognize(AlbumNsfwRecognizeBean nsfwRecognizeBean);

    /**
     * 识别结果的回调
     *
     * @param dataName 任务的目标
     * @param dataType 任务目标的类型
     * @param nsfwRecognizedResult 识别的值
     * @param nsfwRecognizeSuccess   是否识别成功
     */
    void callBackByRecognizeResult(String dataName, int dataType, long nsfwRecognizedResult, boolean nsfwRecognizeSuccess);
}
