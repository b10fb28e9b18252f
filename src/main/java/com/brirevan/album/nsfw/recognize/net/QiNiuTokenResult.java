package com.brirevan.album.nsfw.recognize.net;

/**
 * 七牛上传凭证
 */
public class QiNiuTokenResult {

    /**
     * Carries the sourceKey of the QiNiuTokenParam sent in the same batch request.
     */
    private String sourceKey;

    private String uploadToken;

    public String getSourceKey() {
        return sourceKey;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    @Override
    public String toString() {
        return "QiNiuTokenResult{" +
                "sourceKey='" + sourceKey + '\'' +
                ", uploadToken='" + uploadToken + '\'' +
                '}';
    }
}
