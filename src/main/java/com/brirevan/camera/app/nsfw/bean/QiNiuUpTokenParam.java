/*
 * One entry of the list sent to INsfwHttp.appealUnlock, asking for an upload token for a single
 * file key and format.
 */
package com.brirevan.camera.app.nsfw.bean;

/**
 * @description 获取七牛云存储的上传token
 *
 */
public class QiNiuUpTokenParam {

    String sourceKey;//解封上传文件的名称
    /**
     * NsfwGifUnlockImpl sends the file's extension with its leading dot, for example ".gif", or
     * ".zip" when it uploads a zipped copy, so the dot is part of the value.
     */
    String format;//格式，有gif、zip、jpg

    public QiNiuUpTokenParam(String sourceKey, String format) {
        this.sourceKey = sourceKey;
        this.format = format;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String toString() {
        return "QiNiuUpTokenParam{" +
                "sourceKey='" + sourceKey + '\'' +
                ", format='" + format + '\'' +
                '}';
    }
}
