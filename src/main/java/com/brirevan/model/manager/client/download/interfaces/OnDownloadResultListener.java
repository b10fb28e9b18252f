package com.brirevan.model.manager.client.download.interfaces;

/**
 * @description: 下载结果回调
 */
public interface OnDownloadResultListener {

    /**
     * 文件下载成功
     *
     * @param modelName 模型模块Id
     */
    void onDownloadSuccess(String modelName);

    /**
     * 下载失败回调方法
     *
     * @param modelName 模型模块Id
     * @param errorCode 异常码
     */
    void onError(String modelName, int errorCode);

}
