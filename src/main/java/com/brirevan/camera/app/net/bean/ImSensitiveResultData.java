package com.brirevan.camera.app.net.bean;

/**
 * description 服务器鉴黄结果，valid 为 true 表示合法
 */
public class ImSensitiveResultData {
    /**
     * Package-private, with no setters. valid is false when never set.
     */
    String sourceName;
    boolean valid;

    public String getSourceName() {
        return sourceName;
    }

    public boolean isValid() {
        return valid;
    }
}
