/*
 * Holds up to three drawable resource ids for a photo mask: the mask itself plus optional guide
 * and small-view ids, fixed at construction.
 */
package com.brirevan.camera.app.module.takephoto.bean;

/**
 * 拍照遮罩
 */
public class PhotoMask {

    /**
     * 遮罩资源id
     */
    private int maskResId;

    /**
     * 遮罩引导资源id,需配置遮罩资源id才有意义
     */
    private int maskGuideResId;
    /**
     * 遮罩查看大图引导资源id,需配置遮罩资源id才有意义
     */
    private int maskSmallResId;

    /**
     * Guide and small ids stay 0 here, so readers of this mask get 0 for both.
     */
    public PhotoMask(int maskResId) {
        this.maskResId = maskResId;
    }

    public PhotoMask(int maskResId, int maskGuideResId, int maskSmallResId) {
        this.maskResId = maskResId;
        this.maskGuideResId = maskGuideResId;
        this.maskSmallResId = maskSmallResId;
    }


    public int getMaskResId() {
        return maskResId;
    }

    public int getMaskGuideResId() {
        return maskGuideResId;
    }

    public int getMaskSmallResId() {
        return maskSmallResId;
    }
}
