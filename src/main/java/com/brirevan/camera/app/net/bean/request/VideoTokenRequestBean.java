/*
 * Carries the fields for a video token request: a watch id, a format, an icon format and an md5
 * string. All four are strings that stay null until set, and toString wraps each one in single
 * quotes.
 */
package com.brirevan.camera.app.net.bean.request;

public class VideoTokenRequestBean {
    private String watchId;
    private String format;
    private String iconFormat;
    private String md5;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getIconFormat() {
        return iconFormat;
    }

    public void setIconFormat(String iconFormat) {
        this.iconFormat = iconFormat;
    }

    /**
     * Stored as given; this class neither computes nor checks the md5.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "VideoTokenRequestBean{" +
            "watchId='" + watchId + '\'' +
            ", format='" + format + '\'' +
            ", iconFormat='" + iconFormat + '\'' +
            ", md5='" + md5 + '\'' +
            '}';
    }
}
