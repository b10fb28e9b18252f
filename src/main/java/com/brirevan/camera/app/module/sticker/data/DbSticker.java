/*
 * Holds one sticker's row in the ORMLite table "sticker", keyed by stickerId, together with
 * download state that lives only in memory. Nine fields besides the id carry @DatabaseField and
 * are stored. type, progress and status have no annotation, so ORMLite neither writes nor reads
 * them, and they are 0 on every object loaded from the table. StickerUtil builds instances from
 * network beans and compares version with remoteVersion to decide whether a sticker still needs
 * downloading.
 */
package com.brirevan.camera.app.module.sticker.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @desc 贴纸下载信息数据库实体类
 */
@DatabaseTable(tableName = "sticker")
public class DbSticker {

    /**
     * ORMLite treats this as the id column, so its lookups, updates and deletes by id all use
     * stickerId.
     */
    @DatabaseField(id = true, unique = true)
    private int stickerId;
    /**
     * 贴纸名称
     */
    @DatabaseField(unique = true)
    private String name;
    /**
     * 贴纸成品压缩包名称
     */
    @DatabaseField
    private String zipName;
    /**
     * 预览图下载链接
     */
    @DatabaseField
    private String imgUrl;
    /**
     * 保存到手表的预览图名称
     */
    @DatabaseField
    private String imgPath;
    /**
     * 当前版本
     */
    @DatabaseField
    private int version;
    /**
     * 云端版本
     */
    @DatabaseField
    private int remoteVersion;
    /**
     * 排序值
     */
    @DatabaseField
    private int sortId;
    /**
     * 成品压缩包下载链接
     */
    @DatabaseField
    private String zipUrl;
    /**
     * 贴纸更新时间
     */
    @DatabaseField
    private String updateTime;
    /**
     * 是否已读
     */
    @DatabaseField(defaultValue = "1")
    private Integer isRead;
    /**
     * Not annotated, so it is kept only in memory, as are progress and status below; a status of 0
     * equals StickerStatus.WAITING_DOWNLOAD.
     */
    private int type;

    /**
     * 下载进度
     */
    private float progress;
    /**
     * 下载状态
     */
    private int status;

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /**
     * Returns Integer and may be null on an object built in memory, because neither constructor
     * sets it; unboxing it into an int would then throw NullPointerException.
     */
    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public DbSticker() {
    }

    /**
     * Copies only the server-side fields. The value given as remoteVersion is stored as
     * remoteVersion while version stays 0, so a sticker built here with remoteVersion 3 counts as
     * not downloaded in StickerUtil.getDownloadStatus until version reaches 3. imgPath and isRead
     * stay null.
     */
    public DbSticker(int stickerId, String name, String imgUrl, int remoteVersion, int sortId, String zipUrl,
                     String updateTime, String zipName) {
        this.stickerId = stickerId;
        this.name = name;
        this.imgUrl = imgUrl;
        this.remoteVersion = remoteVersion;
        this.sortId = sortId;
        this.zipUrl = zipUrl;
        this.updateTime = updateTime;
        this.zipName = zipName;
    }

    /**
     * Includes the memory-only fields type, progress and status, so logged values show the
     * download state alongside the stored ones.
     */
    @Override
    public String toString() {
        return "DbSticker{" +
                "stickerId=" + stickerId +
                ", name='" + name + '\'' +
                ", zipName='" + zipName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", version=" + version +
                ", remoteVersion=" + remoteVersion +
                ", sortId=" + sortId +
                ", zipUrl='" + zipUrl + '\'' +
                ", isRead=" + isRead +
                ", type=" + type +
                ", progress=" + progress +
                ", status=" + status +
                '}';
    }
}
