package com.brirevan.album.nsfw.recognize.net;

/**
 * 服务器下发的一项鉴黄配置：配置名和它的值
 */
public class ConfigResult {

    /**
     * Both fields are filled from the getConfigs response body. The class has no setters.
     */
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ConfigResult{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
