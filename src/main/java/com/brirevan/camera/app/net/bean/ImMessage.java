package com.brirevan.camera.app.net.bean;

/**
 * IM消息：type 区分业务（申诉解锁、开关更新、鉴黄结果），content 是该业务的 json
 */
public class ImMessage {
    /**
     * Boxed, so a message without a type leaves it null, and unboxing getType() to int would then
     * throw.
     */
    private Integer type;
    private String content;

    public Integer getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ImMessage{" +
                "type=" + type +
                ", content='" + content + '\'' +
                '}';
    }
}
