package com.brirevan.camera.app.util.config;

/**
 * 其他机型的水下检测节点
 */
public class DefaultUnderWaterConfig extends AbsUnderWaterConfig {

    @Override
    public String getFileWaterState() {
        // This node sits directly under /sys/class/xtc, not in the tp subdirectory.
        return "/sys/class/xtc/waterstate";
    }

    @Override
    public String getFilePdWaterState() {
        return "/sys/class/xtc/pdwaterstate";
    }
}
