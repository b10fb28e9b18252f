package com.brirevan.album.nsfw.recognize.strategy.interfaces;

import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;

/**
 * 这是一个 Dispatcher 和 Receiver 需要使用的接口抽象类，不同策略分发的任务不尽相同，因此需要根据不同的策略设计进行相应实现<br/>
 * <p>
 * 这里定义了一个 nsfw 接口，dispatcher 则调用此接口进行任务分发；<br/>
 * 同时，nsfw 需要对结果进行处理并通过结果接口回调<br/>
 * <br/>
 * 此类也定义了一个 receiver 需要调用的接口，用于处理服务器的识别结果<br/>
 * 抽象类中规定了一个分隔符用于解析服务器识别结果<br/>
 */
public abstract class INsfwExecute {

    /**
     * 分隔符，用于解析服务器返回的识别结果
     */
    public static final String SERVER_SPLIT_REGEX = "_";

    /**
     * nsfw 接口，用于执行识别任务
     * <p>
     * 不同的实现类需要根据不同的策略设计重写此方法
     *
     * @param nsfwRecognizeBean 识别任务信息
     * @param nsfwResultListener    识别结果回调
     */
    public abstract void nsfw(AlbumNsfwRecognizeBean nsfwRecognizeBean, INsfwResultListener nsfwResultListener);

    /**
     * 处理请求服务器后的识别结果
     *
     * @param albumNsfwResultBean 服务器识别结果信息
     * @param nsfwResultListener  识别过程中的结果回调
     */
    public abstract void dealServerRecognizeResult(NsfwResult albumNsfwResultBean, INsfwResultListener nsfwResultListener);

}
