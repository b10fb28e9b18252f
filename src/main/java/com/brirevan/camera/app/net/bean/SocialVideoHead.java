package com.brirevan.camera.app.net.bean;

/**
 * 服务器下发的视频片头：下载地址和版本
 */
public class SocialVideoHead {
    private String url;
    /**
     * The version is kept as a string, and nothing here orders versions.
     */
    private String version;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}
