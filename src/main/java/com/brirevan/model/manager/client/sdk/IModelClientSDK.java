package com.brirevan.model.manager.client.sdk;

import com.brirevan.model.manager.client.download.bean.ModelDownloadRequest;
import com.brirevan.model.manager.client.download.interfaces.OnDownloadProgressListener;
import com.brirevan.model.manager.client.download.interfaces.OnDownloadResultListener;

/**
 * @description: 客户端SDK接口
 */
public interface IModelClientSDK {

    /**
     * 检查模型的本地状态
     *
     * @param modelName 模型名称
     * @return modelState 模型状态
     */
    int checkModelState(String modelName);

    /**
     * 获取模型本体的SD路径
     *
     * @param modelName 模型名称
     * @return 模型本体的路径，无可用路径时为null
     */
    String loadModelPath(String modelName);

    /**
     * 注册下载监听
     */
    void registerListener(OnDownloadProgressListener progressListener,
                          OnDownloadResultListener resultListener);

    /**
     * 解注册下载监听
     */
    void unregisterListener(OnDownloadProgressListener progressListener,
                            OnDownloadResultListener resultListener);

    /**
     * 下载请求
     *
     * @param downloadRequest 下载请求
     */
    void downloadModel(ModelDownloadRequest downloadRequest);

    /**
     * 更新请求
     *
     * @param downloadRequest 下载请求
     */
    void updateModel(ModelDownloadRequest downloadRequest);

    /**
     * 下载取消请求
     *
     * @param downloadRequest 下载请求
     */
    void cancelDownload(ModelDownloadRequest downloadRequest);

    /**
     * 更新取消请求
     *
     * @param downloadRequest 下载请求
     */
    void cancelUpdate(ModelDownloadRequest downloadRequest);

    /**
     * 卸载模型
     *
     * @param modelName 模型名称
     */
    void unloadModel(String modelName);

}
