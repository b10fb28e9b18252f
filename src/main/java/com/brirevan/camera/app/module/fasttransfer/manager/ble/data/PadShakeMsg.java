/*
 * Holds the handshake data received from the pad: a watch id, the list of transfer ways it
 * supports and an int batch flag. Unlike the other beans it has no @SerializedName, so any Gson
 * mapping uses the field names exactly as written.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.data;

import java.util.List;

/**
 * Pad端发送的握手消息
 *
 */
public class PadShakeMsg {

    private String watchId;
    private List<Integer> supportTransferWays;
    private int isSupportTransferBatch;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public List<Integer> getSupportTransferWays() {
        // Returns the stored list itself rather than a copy, so changes made by a caller show up
        // in this message.
        return supportTransferWays;
    }

    public void setSupportTransferWays(List<Integer> supportTransferWays) {
        this.supportTransferWays = supportTransferWays;
    }

    /**
     * Despite the is prefix, this returns the stored int unchanged rather than a boolean.
     */
    public int isSupportTransferBatch() {
        return isSupportTransferBatch;
    }

    public void setSupportTransferBatch(int supportTransferBatch) {
        isSupportTransferBatch = supportTransferBatch;
    }

    @Override
    public String toString() {
        return "PadShakeMsg{" +
                "watchId='" + watchId + '\'' +
                ", supportTransferWays=" + supportTransferWays +
                ", isSupportTransferBatch=" + isSupportTransferBatch +
                '}';
    }
}
