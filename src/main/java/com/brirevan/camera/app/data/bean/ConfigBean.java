package com.brirevan.camera.app.data.bean;

/**
 * 服务器下发的一项配置：配置名和它的值
 */
public class ConfigBean {
    private String key;
    private String value;

    /**
     * Returns the raw string value, or null when it was never set. key has no getter.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
