/*
 * Maps one row of the render package table through ORMLite: each annotated field becomes a column,
 * and the integer id is assigned by the database on insert. A row links a material to the effect
 * whose materialId it stores in belongSequenceEffectId. It also carries the numbers the assemble
 * handler reads to pick a renderer (material type), to decide when and how to render (render time,
 * render type, event type) and whether to release the material afterwards. The class holds data
 * only, read and written through its getters and setters.
 */
package com.brirevan.framework.video.render.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import static com.brirevan.framework.video.render.dao.constant.TableConstant.DbName.TB_RENDER_PACKAGE;

/**
 * 添加渲染效果的渲染资源素材包
 */
@DatabaseTable(tableName = TB_RENDER_PACKAGE)
public class DbRenderPackageInfo {
    /**
     * 自增主键
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 该特效绑定的素材数据id
     */
    @DatabaseField
    private String materialId;

    /**
     * 该素材数据的类型
     */
    @DatabaseField
    private int materialType;

    /**
     * 素材数据对应的合成的素材id
     */
    @DatabaseField
    private String belongSequenceEffectId;

    /**
     * 素材数据的名称
     */
    @DatabaseField
    private String name;

    /**
     * 顺序ID
     */
    @DatabaseField
    private int sortId;

    /**
     * 渲染时机
     */
    @DatabaseField
    private int renderTime;

    /**
     * 渲染后是否需要立刻释放素材
     */
    @DatabaseField
    private boolean isReleaseAfterRender;

    /**
     * 渲染的类型
     */
    @DatabaseField
    private int renderType;

    /**
     * 触发事件类型
     */
    @DatabaseField
    private int renderEventType;

    /**
     * 渲染资源类型
     */
    @DatabaseField
    private int resourceType;

    /**
     * 渲染的AI表现的类型
     */
    @DatabaseField
    private int expressionType;

    /**
     * 素材SDK名称
     */
    @DatabaseField
    private String sdkName;

    /**
     * 额外的数据扩展字段
     */
    @DatabaseField
    private String extraData;


    /**
     * Stays 0 until ORMLite inserts the row, because the field is marked generatedId and the
     * database assigns the value.
     */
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

    /**
     * The assemble handler uses this value as the key into its renderer map: 2 selects the image
     * renderer, 1 and 3 share the built package renderer, and 10 selects the event renderer; any
     * other value maps to no renderer.
     */
    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    /**
     * Holds the materialId of the owning DbXtcEffectInfo; the column name matches
     * TableConstant.ColumnName.BELONG_EFFECT_ID, so queries by effect filter on this field.
     */
    public String getBelongSequenceEffectId() {
        return belongSequenceEffectId;
    }

    public void setBelongSequenceEffectId(String belongSequenceEffectId) {
        this.belongSequenceEffectId = belongSequenceEffectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * For an event type 3 package the handler uses the render time of the first such package,
     * whichever one is randomly picked.
     */
    public int getRenderTime() {
        return renderTime;
    }

    public void setRenderTime(int renderTime) {
        this.renderTime = renderTime;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /**
     * In the assemble handler, 3 defers the package to a random pick among all type 3 packages,
     * while 0, 1, 2 and 4 append it to the task at once in list order; any other value drops the
     * package.
     */
    public int getRenderEventType() {
        return renderEventType;
    }

    public void setRenderEventType(int renderEventType) {
        this.renderEventType = renderEventType;
    }

    /**
     * Passed to the task for immediately appended packages; the randomly picked event type 3
     * package is always appended with false instead.
     */
    public boolean isReleaseAfterRender() {
        return isReleaseAfterRender;
    }

    public void setReleaseAfterRender(boolean releaseAfterRender) {
        isReleaseAfterRender = releaseAfterRender;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Passed through to the task for immediately appended packages; the picked event type 3
     * package is given -2 instead.
     */
    public int getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    /**
     * In the "xtc" render environment the handler parses this string as JSON into a
     * MaterialExtraDataBean to choose the video render.
     */
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Lists every column except extraData.
     */
    @Override
    public String toString() {
        return "DbRenderPackage{" +
                "id=" + id +
                ", materialId='" + materialId + '\'' +
                ", materialType=" + materialType +
                ", belongSequenceEffectId='" + belongSequenceEffectId + '\'' +
                ", name='" + name + '\'' +
                ", sortId=" + sortId +
                ", renderTime=" + renderTime +
                ", isReleaseAfterRender=" + isReleaseAfterRender +
                ", renderType=" + renderType +
                ", renderEventType=" + renderEventType +
                ", resourceType=" + resourceType +
                ", expressionType=" + expressionType +
                ", sdkName='" + sdkName + '\'' +
                '}';
    }
}
