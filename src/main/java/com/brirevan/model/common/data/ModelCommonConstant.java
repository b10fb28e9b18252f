/*
 * Shared constants for the model SDK: file and directory names for the stored model layout, the
 * download temp file's size and name, a version-request age limit, and the content provider's
 * authority, column names, request codes and action strings. DOWNLOAD_TEMP_FILE_SIZE works out to
 * 15,728,640 bytes, and VERSION_REQUEST_MORE_THAN_TIME to 172,800,000 milliseconds. Fields in both
 * the outer and the nested Provider interface are implicitly public static final.
 */
package com.brirevan.model.common.data;

/**
 * 常量类
 */
public interface ModelCommonConstant {

  /**
   * AI模型存储根目录前缀
   */
  String SDK_MODEL_ROOT_PATH_PREFIX = "ai_model_";

  /**
   * 服务版本信息
   */
  String FILE_NAME_SERVER_VERSION = "server_version.json";

  /**
   * MD5校验值
   */
  String FILE_NAME_MD5_VERIFY = "md5.json";

  /**
   * 校验完成标志
   */
  String FILE_CHECK_DONE_FLAG = "done.json";

  /**
   * model目录
   */
  String DIR_MODEL = "model";

  /**
   * 缓存目录
   */
  String DIR_CACHE = "cache";

  /**
   * 公共资源目录名称
   */
  String DIR_COMMON = "common";

  /**
   * 版本目录名前缀
   */
  String DIR_VERSION_PREFIX = "v";


  /**
   * 文件下载的临时文件大小
   */
  long DOWNLOAD_TEMP_FILE_SIZE = 15 * 1024 * 1024;

  /**
   * 文件下载的临时文件命名
   */
  String DOWNLOAD_TEMP_FILE_NAME = "ModelFiles.zip";

  /**
   * 模型版本信息请求超过期限，单位：毫秒，对应值：48小时
   */
  long VERSION_REQUEST_MORE_THAN_TIME = 48 * 60 * 60 * 1000L;

  /**
   * Provider相关接口和字段定义
   */
  interface Provider {

    /**
     * Provider的authorities
     */
    String AUTHORITIES = "com.brirevan.model.manager.provider";

    /**
     * Cursor返回的数据列 —— AIDL下载服务信息
     */
    String CURSOR_COLUMN_MODEL_AIDL_DOWNLOAD_SERVICE_INFO = "model_aidl_download_service_info";

    /**
     * 模型名称字段
     */
    String COLUMN_MODEL_NAME = "modelName";

    /**
     * 包名字段
     */
    String COLUMN_PACKAGE_NAME = "packageName";

    /**
     * 模型版本字段
     */
    String COLUMN_MODEL_VERSION = "modelVersion";


    /**
     * ModelDownloadProvider相关
     */
    int CODE_NOTIFY_COPY_MODEL = 0x01;
    /**
     * The codes run in sequence from CODE_NOTIFY_COPY_MODEL, one for each action string below, in
     * the same order.
     */
    int CODE_RECORD_MODEL_USAGE = 0x02;
    int CODE_REMOVE_MODEL_USAGE = 0x03;
    int CODE_QUERY_DOWNLOAD_SERVICE_INFO = 0x04;
    int CODE_REQUEST_MODEL_VERSION_INFO = 0x05;

    /**
     * Each action string has the same wording as its request code's name, in lower case.
     */
    String ACTION_NOTIFY_COPY_MODEL = "notify_copy_model";
    String ACTION_RECORD_MODEL_USAGE = "record_model_usage";
    String ACTION_REMOVE_MODEL_USAGE = "remove_model_usage";
    String ACTION_QUERY_DOWNLOAD_SERVICE_INFO = "query_download_service_info";
    String ACTION_REQUEST_MODEL_VERSION_INFO = "request_model_version_info";

  }
}
