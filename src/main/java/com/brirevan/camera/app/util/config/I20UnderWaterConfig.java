package com.brirevan.camera.app.util.config;

/**
 * I20 的水下检测节点，在触摸屏驱动目录下
 */
public class I20UnderWaterConfig extends AbsUnderWaterConfig {

    @Override
    public String getFileWaterState() {
        // Both nodes for this model are under tp; keep the two paths in step.
        return "/sys/class/xtc/tp/waterstate";
    }

    @Override
    public String getFilePdWaterState() {
        return "/sys/class/xtc/tp/pdwaterstate";
    }
}
