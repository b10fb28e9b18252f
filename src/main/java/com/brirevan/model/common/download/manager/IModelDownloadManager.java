package com.brirevan.model.common.download.manager;

import com.brirevan.model.common.download.ModelDownloadManager;
import com.brirevan.model.common.download.bean.DownloadingTask;

/** 模型文件下载接口 */
public interface IModelDownloadManager {
    /**
     * 请求下载模型
     *
     * @param modelName 模型名字
     * @param modelType 模型类型
     * @param downloadRetryCount 下载重试次数
     * @param downloadTimeoutSeconds 下载超时秒数
     */
    void requestDownload(String modelName, String modelType, int downloadRetryCount,
            int downloadTimeoutSeconds);

    /**
     * 取消下载模型
     *
     * @param modelName 模型名字
     * @param modelType 模型类型
     */
    void cancelDownload(String modelName, String modelType);

    /**
     * 获取当前下载任务
     */
    DownloadingTask getDownloadingTask();

    /** 返回是否有下载任务 */
    boolean hasDownloadingTask();

    /** 开始一个新的下载任务 */
    DownloadingTask startNewDownloadingTask();

    /**
     * 注册模型下载监听
     *
     * @param modelName 模型名字
     * @param listener 进度监听
     * @param resultListener 下载结果监听
     */
    void registerListener(String modelName, ModelDownloadManager.OnProgressListener listener,
                          ModelDownloadManager.OnResultListener resultListener);

    /**
     * 反注册监听
     *
     * @param modelName 模型名字
     */
    void unregisterListener(String modelName);
}
