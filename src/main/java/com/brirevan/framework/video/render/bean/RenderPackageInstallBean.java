package com.brirevan.framework.video.render.bean;

/**
 * 需要安装的渲染包：安装文件路径及其素材类型
 */

public class RenderPackageInstallBean {
    /**
     * 渲染包文件路径
     */
    private String assertPath;

    /**
     * 渲染包素材类型
     */
    private int materialType;

    /**
     * Stays null until setAssertPath is called; nothing here checks that the file exists.
     */
    public String getAssertPath() {
        return assertPath;
    }

    public void setAssertPath(String assertPath) {
        this.assertPath = assertPath;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    /**
     * The path is printed in single quotes, so an empty or space-padded path shows up in logs.
     */
    @Override
    public String toString() {
        return "RenderPackageInstallBean{" +
                "assertPath='" + assertPath + '\'' +
                ", materialType=" + materialType +
                '}';
    }
}
