package com.brirevan.fersdk.basic.data;

/**
 * sdk 版本号
 *
 */
public interface FerSdkVersion {

    /**
     * 记录当前整理 sdk 版本
     */
    int SDK_VERSION = 1;
}
