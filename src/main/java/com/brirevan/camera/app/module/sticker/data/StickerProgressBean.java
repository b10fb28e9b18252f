/*
 * Pairs a sticker id with a download progress value, both changeable through setters, and prints
 * them in toString; it holds only the sticker's id, not a reference to the DbSticker itself.
 */
package com.brirevan.camera.app.module.sticker.data;

/**
 * @desc 贴纸下载进度bean
 */
public class StickerProgressBean {
    private int stickerId;
    private float progress;

    public StickerProgressBean(int stickerId, float progress) {
        this.stickerId = stickerId;
        this.progress = progress;
    }

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "StickerProgressBean{" +
                "stickerId=" + stickerId +
                ", progress=" + progress +
                '}';
    }
}
