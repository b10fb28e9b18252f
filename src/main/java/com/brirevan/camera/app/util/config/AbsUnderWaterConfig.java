package com.brirevan.camera.app.util.config;

/**
 * 水下检测的节点配置：两个节点的内容都为 "1" 之一时表示在水下
 */
public abstract class AbsUnderWaterConfig {

    /**
     * 触摸屏水下状态节点
     */
    public abstract String getFileWaterState();

    /**
     * 压力检测水下状态节点
     */
    public abstract String getFilePdWaterState();
}
