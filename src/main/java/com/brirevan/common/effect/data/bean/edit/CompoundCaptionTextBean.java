/*
 * Describes a compound caption: a list of text lines, a start time and duration, an anchor point
 * and a scale. The constructors tag the inherited materialType as 7, and the overridden accessors
 * read and write that same inherited field.
 */
package com.brirevan.common.effect.data.bean.edit;

import android.graphics.PointF;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;

import java.util.List;

/**
 * 封装视频字幕字段列表
 */
public class CompoundCaptionTextBean extends BaseMaterialBean {

    /**
     * One entry per text line; it stays null until set, and the list reference is stored as given.
     */
    private List<String> content;
    private long startContentTime;
    private long duration;
    /**
     * Anchor of the caption asset as an Android PointF; it stays null until set.
     */
    private PointF assetAnchor;
    /**
     * Stays 0 until setScale is called, since no constructor assigns it.
     */
    private float scale;

    public CompoundCaptionTextBean(long startContentTime, long duration) {
        // Delegates to the no-arg constructor so the 7 tag is set before the timing fields.
        this();
        this.startContentTime = startContentTime;
        this.duration = duration;
    }

    public CompoundCaptionTextBean() {
        // 7 is the material type code for compound captions.
        this.materialType = 7;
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
        // Replaces the 7 tag from the constructor.
        this.materialType = materialType;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here.
        this.content = content;
    }

    public long getStartContentTime() {
        return startContentTime;
    }

    public void setStartContentTime(long startContentTime) {
        this.startContentTime = startContentTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public PointF getAssetAnchor() {
        return assetAnchor;
    }

    public void setAssetAnchor(PointF assetAnchor) {
        this.assetAnchor = assetAnchor;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public String toString() {
        // Prints the list's own toString inside single quotes, e.g. content='[a, b]'.
        return "CompoundCaptionTextBean{" +
                "materialType=" + materialType +
                ", content='" + content + '\'' +
                ", startContentTime=" + startContentTime +
                ", duration=" + duration +
                ", assetAnchor=" + assetAnchor +
                ", scale=" + scale +
                '}';
    }
}
