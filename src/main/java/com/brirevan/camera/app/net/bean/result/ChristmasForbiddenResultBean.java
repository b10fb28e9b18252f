package com.brirevan.camera.app.net.bean.result;

/**
 * 圣诞活动是否禁止发布：data 为 true 表示被禁止
 */
public class ChristmasForbiddenResultBean {
    private String code;
    private String desc;
    private Boolean data;

    /**
     * Returns null when the response has no data; unboxing it directly would throw.
     */
    public Boolean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ChristmasForbiddenResultBean{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }
}
