package com.brirevan.model.manager.client.download.interfaces;

/**
 * @description: 下载相关进度变化回调
 */
public interface OnDownloadProgressListener {

    /**
     * 模型文件的下载进度
     *
     * @param modelName 模型模块Id
     * @param progress  下载进度
     */
    void onProgress(String modelName, float progress);

}
