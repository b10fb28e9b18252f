package com.brirevan.model.common.net.bean;

/**
 * The server's latest version of a model: where its zip is and the zip's MD5.
 */
public class ModelVersionResponseBean {
    /**
     * Read-only. It is filled by deserializing the server's answer, and a key missing there leaves
     * its field null or 0.
     */
    private long id;
    private String name;
    private String url;
    private String version;
    private String extra;
    private String md5;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getExtra() {
        return extra;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        return "ModelVersionResponseBean{id=" + id + ", name='" + name + "', url='" + url
                + "', version='" + version + "', extra='" + extra + "', md5='" + md5 + "'}";
    }
}
