package com.brirevan.utils_screenshot_carry_data;

/**
 * 媒体文件携带的来源信息
 */
public class MediaExifBean {
    /** 来源类型：1 相机，2 截屏，3 保存，5 趣拍，6 微聊，7 好友圈，8 vlog，9 运动，10 时光记忆，11 AI 绘画 */
    private int sourceType;
    /** 来源说明 */
    private String resource;
    /** 携带的附加信息 */
    private String externalInfo;

    /**
     * There are no setters, so values come only from parsed JSON.
     */
    public int getSourceType() {
        return sourceType;
    }

    public String getResource() {
        return resource;
    }

    public String getExternalInfo() {
        return externalInfo;
    }

    @Override
    public String toString() {
        // Lists every field so a log line shows the whole parsed note.
        return "MediaExifBean{sourceType=" + sourceType + ", resource='" + resource + "', externalInfo='" + externalInfo + "'}";
    }
}
