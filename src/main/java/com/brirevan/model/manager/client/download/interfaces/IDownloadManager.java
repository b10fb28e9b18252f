/*
 * Contract a download backend implements: it accepts download, update and cancel requests and
 * reports progress and results to the listeners passed to registerListener. unregisterListener
 * takes no arguments.
 */
package com.brirevan.model.manager.client.download.interfaces;

import com.brirevan.model.manager.client.download.bean.ModelDownloadRequest;

/**
 * @description: 下载接口
 */
public interface IDownloadManager {

    void downloadModel(ModelDownloadRequest request);

    void updateModel(ModelDownloadRequest request);

    void cancelDownload(ModelDownloadRequest request);

    void cancelUpdate(ModelDownloadRequest request);

    /**
     * 注册下载监听
     */
    void registerListener(OnDownloadProgressListener progressListener,
                          OnDownloadResultListener resultListener);

    /**
     * 解注册下载监听
     */
    void unregisterListener();
}
