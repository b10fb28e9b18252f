package com.brirevan.camera.app.module.sticker.event;

/**
 * 贴纸下载通知（EventBus）
 * type: 2 加入zip下载队列, 3 zip下载完成, 4 下载失败, 5 下载进度, 6 新贴纸图片下载完成（红点）
 * content: 贴纸ID；类型5为StickerProgressBean的JSON
 */
public class StickerDownloadEvent {

    /**
     * No check is made on type; values outside 2 to 6 pass through unchanged, and content may be
     * null.
     */
    private int type;
    private String content;

    public StickerDownloadEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "StickerDownloadEvent{type=" + type + ", content='" + content + "'}";
    }
}
