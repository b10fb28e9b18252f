package com.brirevan.common.effect.data.bean.edit;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;

/**
 * 封装视频特殊字幕属性字段类
 */
public class EditTextBean extends BaseMaterialBean {

    /**
     * Text material whose materialType is 6. isDrawShadow defaults to false unless the
     * three-argument constructor or setDrawShadow sets it.
     */
    private String content;
    private long startContentTime;
    private long duration;
    private boolean isDrawShadow;

    public EditTextBean(long startContentTime, long duration) {
        this();
        this.startContentTime = startContentTime;
        this.duration = duration;
    }

    public EditTextBean(boolean isDrawShadow, long startContentTime, long duration) {
        // Both timed constructors chain here first so that materialType is always initialised to
        // 6.
        this();
        this.isDrawShadow = isDrawShadow;
        this.startContentTime = startContentTime;
        this.duration = duration;
    }

    public EditTextBean() {
        this.materialType = 6;
    }

    /**
     * Getter method for property materialType.
     *
     * @return property value of materialType
     */
    @Override
    public int getMaterialType() {
        return materialType;
    }

    /**
     * Setter method for property materialType.
     *
     * @param materialType value to be assigned to property materialType
     */
    @Override
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    /**
     * Getter method for property content.
     *
     * @return property value of content
     */
    public String getContent() {
        return content;
    }

    /**
     * Setter method for property content.
     *
     * @param content value to be assigned to property content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Getter method for property startContentTime.
     *
     * @return property value of startContentTime
     */
    public long getStartContentTime() {
        return startContentTime;
    }

    /**
     * Setter method for property startContentTime.
     *
     * @param startContentTime value to be assigned to property startContentTime
     */
    public void setStartContentTime(long startContentTime) {
        this.startContentTime = startContentTime;
    }

    /**
     * Getter method for property duration.
     *
     * @return property value of duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Setter method for property duration.
     *
     * @param duration value to be assigned to property duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isDrawShadow() {
        return isDrawShadow;
    }

    public void setDrawShadow(boolean drawShadow) {
        isDrawShadow = drawShadow;
    }

    @Override
    public String toString() {
        return "EditTextBean{" +
                "materialType=" + materialType +
                ", content='" + content + '\'' +
                ", startContentTime=" + startContentTime +
                ", duration=" + duration +
                '}';
    }
}
