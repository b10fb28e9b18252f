package com.brirevan.album.nsfw.recognize.strategy.interfaces;

import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeResultBean;

/**
 * 这是一个接口类，dispatcher 和 receiver 都需要实现这个接口。<br/>
 * dispatcher 负责分发任务，receiver 负责接收 dispatcher 分发的任务。<br/>
 * <br/>
 * 因此此类定义了四个接口，两个用于 dispatcher，两个用于 receiver：<br/>
 * dispatcher 一个用于分发识别任务；一个用于处理识别结果<br/>
 * receiver 一个用于处理无法识别的异常情况；还有一个用于处理重复识别<br/>
 */
public interface IAlbumNsfwStrategyListener {

    /**
     * Dispatcher 用于分发任务<br/>
     * 根据不同的策略去实现此方法
     */
    void onDispatchTask();

    /**
     * Dispatcher 用于处理识别结果
     *
     * @param albumNsfwResultBean 识别结果的包装类
     */
    void onDealRecognizeResult(AlbumNsfwRecognizeResultBean albumNsfwResultBean);

    /**
     * Receiver 用于处理无法识别的异常情况
     *
     * @param albumNsfwRecognizeBean 任务信息类
     */
    void onDealCannotRecognizeData(AlbumNsfwRecognizeBean albumNsfwRecognizeBean);

    /**
     * Receiver 用于处理重复的识别任务<br/>
     * 需要根据不同的策略设计来确认其是否为重复情况
     */
    void onDealRepeatRecognized(AlbumNsfwRecognizeBean albumNsfwRecognizeBean);

}
