package com.brirevan.camera.app.net.bean;

/**
 * 拉取贴纸列表的请求参数：屏幕分辨率（如 "1080*1480"）和 sdk 类型
 */
public class StickerRequestBean {
    /**
     * Nothing here checks the width*height format; the caller builds the string.
     */
    private String quality;
    /**
     * Stays 0 if setSdkType is never called.
     */
    private int sdkType;

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    @Override
    public String toString() {
        return "StickerRequestBean{" +
                "quality='" + quality + '\'' +
                ", sdkType=" + sdkType +
                '}';
    }
}
