package com.brirevan.album.nsfw.recognize.net;

/**
 * 获取七牛上传凭证的参数
 */
public class QiNiuTokenParam {

    /**
     * 上传文件的唯一key，服务器鉴黄结果按此key返回
     */
    private String sourceKey;

    /**
     * 文件后缀，如 .jpg、.mp4
     */
    private String format;

    /**
     * 资源类型：1 图片，2 视频
     */
    private int resourceType;

    /**
     * There are no getters. The fields leave this object only through request serialisation and
     * toString.
     */
    public QiNiuTokenParam(String sourceKey, String format, int resourceType) {
        this.sourceKey = sourceKey;
        this.format = format;
        this.resourceType = resourceType;
    }

    @Override
    public String toString() {
        return "QiNiuTokenParam{" +
                "sourceKey='" + sourceKey + '\'' +
                ", format='" + format + '\'' +
                ", resourceType=" + resourceType +
                '}';
    }
}
