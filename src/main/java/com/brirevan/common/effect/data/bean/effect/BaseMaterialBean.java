/*
 * Plain mutable data holder for one effect material. It carries the material's identity and type,
 * its asset files and title, and whether it is a main or child layer, with the id and type of its
 * main effect. It also holds a preview value, two flags, an SDK name and an extra-data string. The
 * render bus keeps these beans by reference and may change materialType on them while it stores
 * them, so other holders of the same object can see that change.
 */
package com.brirevan.common.effect.data.bean.effect;

/**
 * 素材基础信息
 *
 */
public class BaseMaterialBean {
    private int     id;
    private String  materialId;
    /**
     * Protected, so subclasses can use the field directly. The render bus changes type 9 to 2
     * through the setter while it files the bean, and sets it back to 9 before returning.
     */
    protected int     materialType;
    private int     assetType;
    private String  assetPath;
    private String  assetLicPath;
    private String  assetTitle;
    private int     layerType;              //特效层级类型: 0：主特效、1：子特效
    /**
     * The render bus groups child effects under this id. A null or empty value means the bean is
     * not indexed under any main effect, and release skips the index cleanup for it.
     */
    private String  parentMaterialId;       //主特效ID
    /**
     * releaseLoadEffectByType compares this value with the type being released. A child whose main
     * type differs stays in the child index.
     */
    private int     parentMaterialType;     //主特效类型
    /**
     * Typed as Object, so any value can be stored here. toString prints it through that value's
     * own toString.
     */
    private Object  previewUrl;
    private boolean isExpandFunction;
    private boolean isSpecial;
    private String  sdkName;
    /**
     * Held as an opaque string; nothing in this class parses it.
     */
    private String  extraData;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public Object getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(Object previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetLicPath() {
        return assetLicPath;
    }

    public void setAssetLicPath(String assetLicPath) {
        this.assetLicPath = assetLicPath;
    }

    public String getAssetTitle() {
        return assetTitle;
    }

    public void setAssetTitle(String assetTitle) {
        this.assetTitle = assetTitle;
    }

    public boolean isExpandFunction() {
        return isExpandFunction;
    }

    public void setExpandFunction(boolean expandFunction) {
        isExpandFunction = expandFunction;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public int getLayerType() {
        return layerType;
    }

    public void setLayerType(int layerType) {
        this.layerType = layerType;
    }

    public String getParentMaterialId() {
        return parentMaterialId;
    }

    public void setParentMaterialId(String parentMaterialId) {
        this.parentMaterialId = parentMaterialId;
    }

    public int getParentMaterialType() {
        return parentMaterialType;
    }

    public void setParentMaterialType(int parentMaterialType) {
        this.parentMaterialType = parentMaterialType;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // Prints every field. String fields are wrapped in single quotes, so a null string field
        // shows as 'null' inside the quotes.
        return "BaseMaterialBean{" +
                "id=" + id +
                ", materialId='" + materialId + '\'' +
                ", materialType=" + materialType +
                ", assetType=" + assetType +
                ", assetPath='" + assetPath + '\'' +
                ", assetLicPath='" + assetLicPath + '\'' +
                ", assetTitle='" + assetTitle + '\'' +
                ", layerType=" + layerType +
                ", parentMaterialId='" + parentMaterialId + '\'' +
                ", parentMaterialType=" + parentMaterialType +
                ", previewUrl=" + previewUrl +
                ", isExpandFunction=" + isExpandFunction +
                ", isSpecial=" + isSpecial +
                ", sdkName='" + sdkName + '\'' +
                ", extraData='" + extraData + '\'' +
                '}';
    }
}
