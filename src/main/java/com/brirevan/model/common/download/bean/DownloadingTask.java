package com.brirevan.model.common.download.bean;

import java.io.File;

/**
 * The model download running now: who asked, what the server answered and where the zip goes.
 * State is one of DownloadTaskState.
 */
public class DownloadingTask {
    private String pkgName;
    private String modelName;
    private int catalogType;
    private int networkType;
    /**
     * volatile so that a change made on one thread is seen by reads on other threads without
     * locking. The initial 1 is a DownloadTaskState value.
     */
    private volatile int state = 1;
    private String version;
    private String url;
    private String md5;
    private float progress;
    private String tempFolderPath;
    private String tempFileName;
    private long downloadId;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(int catalogType) {
        this.catalogType = catalogType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getTempFolderPath() {
        return tempFolderPath;
    }

    public void setTempFolderPath(String tempFolderPath) {
        this.tempFolderPath = tempFolderPath;
    }

    /**
     * There is no getter for the file name; it is read only through getLocalFilePath.
     */
    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    /**
     * The downloaded zip: the temp folder and file name joined.
     */
    public String getLocalFilePath() {
        // Folder "/data/tmp" and name "m.zip" give "/data/tmp/m.zip". String concatenation turns
        // an unset part into the text "null", so "/data/tmp" with no name gives "/data/tmp/null".
        return tempFolderPath + File.separator + tempFileName;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public String toString() {
        // Logs the joined path from getLocalFilePath instead of the folder and file name apart.
        return "DownloadingTask{pkgName='" + pkgName + "', modelName='" + modelName
                + "', catalogType=" + catalogType + ", networkType=" + networkType + ", state=" + state
                + ", version='" + version + "', url='" + url + "', md5='" + md5 + "', progress=" + progress
                + ", localFilePath='" + getLocalFilePath() + "', downloadId=" + downloadId + '}';
    }
}
