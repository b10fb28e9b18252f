package com.brirevan.camera.app.module.integrate.businessmodule.panorama.bean;

/**
 * 全景拼接结果的JPEG数据；无参构造表示拼接失败（isValid为false）
 */
public class MosaicJpeg {

    public final byte[] data;
    public final int width;
    public final int height;
    public final boolean isValid;

    /**
     * isValid is true here even for null or empty data. Only the no-arg constructor marks a
     * failure.
     */
    public MosaicJpeg(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.isValid = true;
    }

    public MosaicJpeg() {
        this.data = null;
        this.width = 0;
        this.height = 0;
        this.isValid = false;
    }
}
