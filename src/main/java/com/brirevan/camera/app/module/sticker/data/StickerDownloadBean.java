/*
 * Wraps one download in progress: the sticker, the kind of file being fetched, and a progress
 * value that only setProgress changes after construction. StickerUtil matches entries by the
 * wrapped sticker's stickerId to report DOWNLOADING status and to read this progress rather than
 * the DbSticker's own.
 */
package com.brirevan.camera.app.module.sticker.data;

/**
 * @desc 贴纸下载bean
 */
public class StickerDownloadBean {

    /**
     * 下载文件类型(预览图/成品zip包)
     */
    private int mDownloadFileType;
    /**
     * 贴纸bean
     */
    private DbSticker mDbSticker;

    /**
     * 下载进度
     */
    private float progress;

    public StickerDownloadBean(int mDownloadFileType, DbSticker mDbSticker, float progress) {
        this.mDownloadFileType = mDownloadFileType;
        this.mDbSticker = mDbSticker;
        this.progress = progress;
    }

    public int getDownloadFileType() {
        return mDownloadFileType;
    }

    public DbSticker getDbSticker() {
        return mDbSticker;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "StickerDownloadBean{" +
                "mDownloadFileType=" + mDownloadFileType +
                ", mDbSticker=" + mDbSticker +
                ", progress=" + progress +
                '}';
    }
}
