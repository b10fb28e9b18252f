package com.brirevan.model.common.bean;

/**
 * The server's latest version of a model as stored beside the model (server_version.json), with
 * the time that answer was received.
 */
public class ModelVersionInfo {
    /**
     * Same fields as ModelVersionResponseBean, plus lastRequestSuccessTime, with setters so a
     * response can be copied in field by field.
     */
    private long id;
    private String name;
    private String url;
    private String version;
    private String extra;
    private String md5;
    /**
     * Defaults to 0 until set, so a copy whose time was never recorded reads as 0.
     */
    private long lastRequestSuccessTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getLastRequestSuccessTime() {
        return lastRequestSuccessTime;
    }

    public void setLastRequestSuccessTime(long lastRequestSuccessTime) {
        this.lastRequestSuccessTime = lastRequestSuccessTime;
    }

    @Override
    public String toString() {
        return "ModelVersionInfo{id=" + id + ", name='" + name + "', url='" + url + "', version='"
                + version + "', extra='" + extra + "', md5='" + md5 + "', lastRequestSuccessTime="
                + lastRequestSuccessTime + '}';
    }
}
