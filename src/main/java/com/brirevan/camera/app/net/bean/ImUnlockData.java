/*
 * Holds a source name and a watch id for an IM unlock message; both stay null until set.
 */
package com.brirevan.camera.app.net.bean;

public class ImUnlockData {
    String sourceName;
    String watchId;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
