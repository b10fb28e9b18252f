/*
 * Lifecycle calls shared by the cache, recognize and maker clients, with the per-task steps keyed
 * by task tag.
 */
package com.brirevan.emoticon.produce.sdk.interfaces;

/**
 * client的基础接口方法
 */
public interface IEmoticonClient {

    void initClient();

    void release();

    void doneTask(String taskTag);

    void prepareProduce(String taskTag);
}
