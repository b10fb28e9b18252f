package com.brirevan.httplib.bean;

/**
 * What the app tells the server about itself on each request.
 */
public class AppInfo {
    /**
     * Sent as the encSwitch header in decimal.
     */
    private int encSwitch;
    private int grey;
    /**
     * Not among the headers HttpManager sends.
     */
    private String rsaPublicKey;
    /**
     * Sent as the version header only when not null.
     */
    private String version;

    public int getEncSwitch() {
        return encSwitch;
    }

    public void setEncSwitch(int encSwitch) {
        this.encSwitch = encSwitch;
    }

    public int getGrey() {
        return grey;
    }

    public void setGrey(int grey) {
        this.grey = grey;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
