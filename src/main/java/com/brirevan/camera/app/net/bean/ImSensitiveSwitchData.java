/*
 * Pairs a mobile id with a boolean allow flag for the sensitive-word switch; flag defaults to
 * false.
 */
package com.brirevan.camera.app.net.bean;

/**
 * description 敏感词开关结果
 */
public class ImSensitiveSwitchData {
    String mobileId;
    boolean isAllow;

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean allow) {
        isAllow = allow;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }
}
