package com.brirevan.camera.app.nsfw.bean;

/**
 * 鉴黄功能开关状态查询结果
 */
public class CensorSwitchResult {

    /**
     * Stays false when the response omits it.
     */
    boolean isAllow;

    public boolean isAllow() {
        return isAllow;
    }

    @Override
    public String toString() {
        return "CensorSwitchResult{isAllow=" + isAllow + '}';
    }
}
