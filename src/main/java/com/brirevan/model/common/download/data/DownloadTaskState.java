/*
 * Integer codes for a model download task's states: idle, version request, downloading, finished
 * and cancelled.
 */
package com.brirevan.model.common.download.data;

public @interface DownloadTaskState {

    /** 空闲 */
    int IDLE = 1;

    /** 请求服务器端版本信息中 */
    int REQUEST_SERVER_VERSION = 2;

    /** 模型下载中 */
    int DOWNLOAD_MODEL = 3;

    /** 下载结束(成功或者失败) */
    int FINISH = 4;

    /** 下载被取消 */
    int CANCEL = 5;

}
