/*
 * Request body for INsfwHttp.unlock, sent after a file has been uploaded. It holds the uploaded
 * key, a type from SourceType, a cover key, an origin string and the capture time. The constructor
 * sets every field, and the setters let a caller change them later.
 */
package com.brirevan.camera.app.nsfw.bean;

/**
 * @description 解锁参数
 *
 */
public class UnlockParam {

    String sourceKey;
    int sourceType;
    String coverKey;
    String from;
    long sourceTime;

    public UnlockParam(String sourceKey, int sourceType, String coverKey, String from, long sourceTime) {
        this.sourceKey = sourceKey;
        this.sourceType = sourceType;
        this.coverKey = coverKey;
        this.from = from;
        this.sourceTime = sourceTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getSourceTime() {
        return sourceTime;
    }

    public void setSourceTime(long sourceTime) {
        this.sourceTime = sourceTime;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getCoverKey() {
        return coverKey;
    }

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    /**
     * Values for sourceType. NsfwGifUnlockImpl sends PHOTO even when it uploaded a zipped copy,
     * and it passes the literal string "null" as coverKey, not a null reference.
     */
    public interface SourceType {
        int PHOTO = 1;
        int VIDEO = 2;
    }
}
