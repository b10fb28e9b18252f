/*
 * Carries the file server connection details (network name, key, port and two IP addresses held as
 * ints) as a Gson-mapped bean with short JSON keys. It is built either empty and filled through
 * setters, or in one step through the five-argument constructor. toString masks the key so the
 * bean can be logged.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.data;

import com.google.gson.annotations.SerializedName;

/**
 * FileServer的信息bean
 *
 */
public class FileServerInfoBean {

    /**
     * The short keys s, k, p, wIp and pIp form the JSON, so the Java fields can be renamed freely,
     * but changing a key changes what the other side must parse.
     */
    @SerializedName("s")
    private String SSID;
    @SerializedName("k")
    private String preSharedKey;
    @SerializedName("p")
    private int serverPort;
    @SerializedName("wIp")
    private int watchIp;
    @SerializedName("pIp")
    private int padIp;

    public FileServerInfoBean() {
    }

    /**
     * The fifth argument, targetIp, is stored as padIp.
     */
    public FileServerInfoBean(String SSID, String preSharedKey, int serverPort, int watchIp, int targetIp) {
        this.SSID = SSID;
        this.preSharedKey = preSharedKey;
        this.serverPort = serverPort;
        this.watchIp = watchIp;
        this.padIp = targetIp;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getPreSharedKey() {
        return preSharedKey;
    }

    public void setPreSharedKey(String preSharedKey) {
        this.preSharedKey = preSharedKey;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getWatchIp() {
        return watchIp;
    }

    public void setWatchIp(int watchIp) {
        this.watchIp = watchIp;
    }

    public int getPadIp() {
        return padIp;
    }

    public void setPadIp(int targetIp) {
        this.padIp = targetIp;
    }

    @Override
    public String toString() {
        // toString prints *** in place of preSharedKey when it is set and null when it is absent,
        // so it never shows the key itself. It labels padIp as targetIp.
        return "FileServerInfoBean{" +
                "SSID='" + SSID + '\'' +
                ", preSharedKey='" + (preSharedKey == null ? null : "***") + '\'' +
                ", serverPort=" + serverPort +
                ", watchIp=" + watchIp +
                ", targetIp=" + padIp +
                '}';
    }
}
