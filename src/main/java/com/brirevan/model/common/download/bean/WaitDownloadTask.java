package com.brirevan.model.common.download.bean;

/**
 * A model download waiting in the queue.
 */
public class WaitDownloadTask {
    private String pkgName;
    private String modelName;
    private int catalogType;
    private int networkType;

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

    @Override
    public String toString() {
        return "WaitDownloadTask{pkgName='" + pkgName + "', modelName='" + modelName
                + "', catalogType=" + catalogType + ", networkType=" + networkType + '}';
    }
}
