package com.brirevan.camera.app.net.bean.result;

/**
 * 发布vlog的结果，code 为 "000001" 表示成功
 */
public class SendVlogResultBean {
    private String code;
    private String desc;

    /**
     * Compare as a string: the leading zeros matter, so "1" does not mean success.
     */
    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SendVlogResultBean{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
