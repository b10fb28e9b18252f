/*
 * Holds a fast-transfer timing value as an enum; its one constant carries 10 * 1000 = 10000
 * milliseconds, readable through the public field or the getter.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.transfer.bean;

/**
 * 快传时间参数枚举
 */
public enum TransferTimeOutEnum {

    /**
     * 停留需要配对的时间：10秒
     */
    AP_TETHER_CONNECT_STATE_CHANGED(10 * 1000);

    public long remainNeedPairTime = 0;

    TransferTimeOutEnum(long remainNeedPairTime) {
        this.remainNeedPairTime = remainNeedPairTime;
    }

    public long getRemainNeedPairTime() {
        return remainNeedPairTime;
    }

    @Override
    public String toString() {
        return "TransferTimeOutEnum{" +
                "remainNeedPairTime=" + remainNeedPairTime +
                '}';
    }
}
