/*
 * Plain holder for one AI model's name, version, storage path and ModelVersionInfo, each set and
 * read through an unchecked setter and getter.
 */
package com.brirevan.model.common.bean;

/**
 * AI模型信息
 */
public class ModelInfo {

  /**
   * 模型名称
   */
  private String mName;

  /**
   * 模型版本
   */
  private String mVersion;

  /**
   * 模型路径
   */
  private String mPath;

  /**
   * 版本信息
   */
  private ModelVersionInfo mVersionInfo;

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public String getVersion() {
    return mVersion;
  }

  public void setVersion(String version) {
    this.mVersion = version;
  }

  public String getPath() {
    return mPath;
  }

  public void setPath(String path) {
    this.mPath = path;
  }

  public ModelVersionInfo getVersionInfo() {
    return mVersionInfo;
  }

  public void setVersionInfo(ModelVersionInfo versionInfo) {
    this.mVersionInfo = versionInfo;
  }

  @Override
  public String toString() {
    // Any unset field prints as the text null, and mVersionInfo is printed through its own
    // toString.
    return "ModelInfo{" +
        "mName='" + mName + '\'' +
        ", mVersion='" + mVersion + '\'' +
        ", mPath='" + mPath + '\'' +
        ", mVersionInfo=" + mVersionInfo +
        '}';
  }
}
