package com.brirevan.album.nsfw.recognize.net;

/**
 * 服务器鉴黄结果：数据的唯一key与是否涉黄
 */
public class NsfwResult {

    private String uniqueKey;

    private boolean isNsfw;

    /**
     * The service rebuilds this from intent extras, so uniqueKey is null when that extra was
     * missing.
     */
    public NsfwResult(String uniqueKey, boolean isNsfw) {
        this.uniqueKey = uniqueKey;
        this.isNsfw = isNsfw;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public boolean isNsfw() {
        return isNsfw;
    }

    @Override
    public String toString() {
        return "NsfwResult{" +
                "uniqueKey='" + uniqueKey + '\'' +
                ", isNsfw=" + isNsfw +
                '}';
    }
}
