package com.brirevan.model.common.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模型资源目录类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CatalogType {

  /**
   * 包资源目录
   */
  int PACKAGE = 0x01;

  /**
   * 公共资源目录
   */
  int COMMON = 0x02;
}
