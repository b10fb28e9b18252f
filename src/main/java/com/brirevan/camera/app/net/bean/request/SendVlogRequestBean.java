/*
 * Carries a watch id, a source key, an icon source key and an int source type for a send-vlog
 * request. toString wraps each string field in single quotes, so an unset one prints as 'null' in
 * quotes.
 */
package com.brirevan.camera.app.net.bean.request;

public class SendVlogRequestBean {
    private String watchId;
    private String sourceKey;
    private String iconSourceKey;
    private int sourceType;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getIconSourceKey() {
        return iconSourceKey;
    }

    public void setIconSourceKey(String iconSourceKey) {
        this.iconSourceKey = iconSourceKey;
    }

    /**
     * A primitive int, so it is 0 when never set; the valid values are not listed in this class.
     */
    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "SendVlogRequestBean{" +
            "watchId='" + watchId + '\'' +
            ", sourceKey='" + sourceKey + '\'' +
            ", iconSourceKey='" + iconSourceKey + '\'' +
            ", sourceType=" + sourceType +
            '}';
    }
}
