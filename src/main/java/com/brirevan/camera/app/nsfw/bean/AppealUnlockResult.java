/*
 * One entry of the list that INsfwHttp.appealUnlock returns. NsfwGifUnlockImpl reads only the
 * first entry and passes its uploadToken and sourceKey to the Qiniu upload; it does not read the
 * deadline.
 */
package com.brirevan.camera.app.nsfw.bean;

/**
 * @description 获取七牛云存储的上传token
 *
 */
public class AppealUnlockResult {

    String sourceKey;
    String uploadToken;
    /**
     * Numeric, unlike the string deadlines in VideoTokenResultBean.
     */
    long uploadTokenDeadLine;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public long getUploadTokenDeadLine() {
        return uploadTokenDeadLine;
    }

    public void setUploadTokenDeadLine(long uploadTokenDeadLine) {
        this.uploadTokenDeadLine = uploadTokenDeadLine;
    }

    @Override
    public String toString() {
        return "AppealUnlockResult{" +
                "uploadToken='" + uploadToken + '\'' +
                ", sourceKey='" + sourceKey + '\'' +
                ", uploadTokenDeadLine=" + uploadTokenDeadLine +
                '}';
    }
}
