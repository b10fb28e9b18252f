/*
 * Describes a speed-change effect: a display title, the speed factor, a hint text chosen by that
 * title, and a speed type. The constructors tag the inherited materialType as 5, and the
 * overridden accessors read and write that same inherited field, so a later setMaterialType call
 * replaces the tag.
 */
package com.brirevan.common.effect.data.bean.edit;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;

public class ChangeSpeedBean extends BaseMaterialBean {
    /**
     * 速度图标的title，编辑页面特效列表的显示title
     */
    private String speedDetailTitle;

    /**
     * 速度系数
     */
    private float speedRate;

    /**
     * 根据speedDetailTitle显示不同的speedHint
     */
    private String speedHint;

    private int speedType;

    public ChangeSpeedBean() {
        // 5 is the material type code for speed-change beans; the other beans here use 4, 6, 7 and
        // 8.
        this.materialType = 5;
    }

    public ChangeSpeedBean(String speedDetailTitle, float speedRate, String speedHint,
                           int speedType) {
        // Runs the no-arg constructor first so the material type is tagged before the four fields
        // are copied in.
        this();
        this.speedDetailTitle = speedDetailTitle;
        this.speedRate = speedRate;
        this.speedHint = speedHint;
        this.speedType = speedType;
    }

    public String getSpeedDetailTitle() {
        return speedDetailTitle;
    }

    public void setSpeedDetailTitle(String speedDetailTitle) {
        this.speedDetailTitle = speedDetailTitle;
    }

    public float getSpeedRate() {
        return speedRate;
    }

    /**
     * Stored as given with no range check, so zero or negative factors pass through unchanged.
     */
    public void setSpeedRate(float speedRate) {
        this.speedRate = speedRate;
    }

    public String getSpeedHint() {
        return speedHint;
    }

    public void setSpeedHint(String speedHint) {
        this.speedHint = speedHint;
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
        // Overwrites the 5 tag set in the constructor, so a caller can make this bean report
        // another material type.
        this.materialType = materialType;
    }

    public int getSpeedType() {
        return speedType;
    }

    public void setSpeedType(int speedType) {
        this.speedType = speedType;
    }

    @Override
    public String toString() {
        // Leaves out materialType, unlike CompoundCaptionTextBean's toString.
        return "ChangeSpeedBean{" +
                "speedDetailTitle='" + speedDetailTitle + '\'' +
                ", speedRate=" + speedRate +
                ", speedHint='" + speedHint + '\'' +
                ", speedType=" + speedType +
                '}';
    }
}
