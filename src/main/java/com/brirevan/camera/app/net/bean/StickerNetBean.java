package com.brirevan.camera.app.net.bean;

/**
 * 服务器下发的一个贴纸
 */
public class StickerNetBean {
    /**
     * Every field comes from the server. Numeric fields stay 0 and strings stay null when absent.
     */
    private int stickerId;
    private String name;
    private String imgUrl;
    private int version;
    private int sortId;
    private String zipUrl;
    /**
     * Kept as the raw server string, and nothing here parses it.
     */
    private String updateTime;
    private String zipName;

    public int getStickerId() {
        return stickerId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getVersion() {
        return version;
    }

    public int getSortId() {
        return sortId;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getZipName() {
        return zipName;
    }

    /**
     * Logs only the id, name, version and zip name. The URLs, sortId and updateTime are left out.
     */
    @Override
    public String toString() {
        return "StickerNetBean{" +
                "stickerId=" + stickerId +
                ", name='" + name + '\'' +
                ", version=" + version +
                ", zipName='" + zipName + '\'' +
                '}';
    }
}
