/*
 * Holds the watch's reply after the exchange with the pad: the chosen transfer way, an int batch
 * flag and a free-form extra data string. It is the type that IBleManager.sendShakeHandMsg takes.
 * Its JSON form uses the short keys declared below.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.data;

import com.google.gson.annotations.SerializedName;

/**
 * 手表和Pad交换信息以后，手表需要发送的数据
 *
 */
public class WatchShakeHandMsg {

    /**
     * The JSON keys are way, batch and data, so the other side parses these names rather than the
     * Java field names.
     */
    @SerializedName("way")
    private int transferWay;
    @SerializedName("batch")
    private int isTransferBatch;
    @SerializedName("data")
    private String extraData;

    public int getTransferWay() {
        return transferWay;
    }

    public void setTransferWay(int transferWay) {
        this.transferWay = transferWay;
    }

    public int isTransferBatch() {
        return isTransferBatch;
    }

    public void setTransferBatch(int transferBatch) {
        isTransferBatch = transferBatch;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // The printed label is WatchShakeBean, not the class name.
        return "WatchShakeBean{" +
                "transferWay=" + transferWay +
                ", isTransferBatch=" + isTransferBatch +
                ", extraData='" + extraData + '\'' +
                '}';
    }
}
