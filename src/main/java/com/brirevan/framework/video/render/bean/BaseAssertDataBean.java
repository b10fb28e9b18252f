package com.brirevan.framework.video.render.bean;

/**
 * 出片资源包的基础信息，取自资源zip包的注释（json）
 */

public class BaseAssertDataBean {
    /**
     * 素材id
     */
    private String materialId;

    /**
     * 素材版本
     */
    private int version;

    /**
     * Until set, materialId is null and version is 0.
     */
    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * materialId is printed in single quotes, so an empty id shows as '' in logs.
     */
    @Override
    public String toString() {
        return "BaseAssertDataBean{" +
                "materialId='" + materialId + '\'' +
                ", version=" + version +
                '}';
    }
}
