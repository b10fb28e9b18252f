package com.brirevan.model.common.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模型是否存在状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ModelState {

  /**
   * 模型不存在
   */
  int NO_EXIST = 0x01;

  /**
   * 模型存在
   */
  int EXIST = 0x02;

  /**
   * 模型存在，但有新版本
   */
  int HAS_NEW_VERSION = 0x03;
}
