package com.brirevan.model.common.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模型下载网络类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DownloadNetworkType {

  /**
   * 任何网络
   */
  int ANY = 0x01;

  /**
   * 只能是wifi
   */
  int WIFI = 0x02;
}
