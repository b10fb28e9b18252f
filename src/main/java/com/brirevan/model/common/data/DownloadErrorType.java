package com.brirevan.model.common.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模型下载错误类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DownloadErrorType {

  /**
   * 网络错误
   */
  int NETWORK_ERROR = 0x01;

  /**
   * 存储空间不足
   */
  int DISK_SPACE_NO_ENOUGH = 0x02;
}
