/*
 * Eleven beauty levels, from zero to ten, each fixing four strengths: whitening, denoise, eye
 * enlargement and face thinning. Checked column by column, each strength strictly rises from one
 * level to the next, so a higher level is stronger in all four effects.
 */
package com.brirevan.camera.app.module.beauty.data;

/**
 * Description :  美颜数值
 */

public enum EnumBeautyValue {
    /**
     * Every strength is zero at this level.
     */
    VALUE_ZERO(0.0f, 0.0f, 0.0f, 0.0f),
    VALUE_ONE(2.8f, 2.8f, 1.5f, 0.8f),
    VALUE_TWO(3.8f, 3.2f, 1.8f, 1.2f),
    VALUE_THREE(4.2f, 3.6f, 2.0f, 1.4f),
    VALUE_FOUR(5.6f, 4.4f, 2.8f, 2.6f),
    VALUE_FIVE(6.0f, 4.6f, 3.0f, 2.8f),
    VALUE_SIX(6.4f, 4.8f, 3.2f, 3.2f),
    VALUE_SEVEN(6.8f, 5.2f, 4.0f, 3.8f),
    VALUE_EIGHT(7.0f, 5.4f, 5.2f, 4.4f),
    VALUE_NINE(7.2f, 5.8f, 6.6f, 5.2f),
    VALUE_TEN(7.8f, 6.8f, 7.8f, 6.6f);

    /**
     * 美白
     */
    public float BRIGHTNESS;
    /**
     * 降噪
     */
    public float DENOISE;
    /**
     * 大眼
     */
    public float ENLARGE_EYE;
    /**
     * 瘦脸
     */
    public float THIN_FACE;

    /**
     * Arguments are given in field order. For example, VALUE_FOUR sets whitening 5.6, denoise 4.4,
     * eye enlargement 2.8 and face thinning 2.6.
     */
    private EnumBeautyValue(float BRIGHTNESS,float DENOISE,float ENLARGE_EYE,float THIN_FACE) {
        this.BRIGHTNESS = BRIGHTNESS;
        this.DENOISE = DENOISE;
        this.ENLARGE_EYE = ENLARGE_EYE;
        this.THIN_FACE = THIN_FACE;
    }

    @Override
    public String toString() {
        return "EnumBeautyValue{" +
                "BRIGHTNESS=" + BRIGHTNESS +
                ", DENOISE=" + DENOISE +
                ", ENLARGE_EYE=" + ENLARGE_EYE +
                ", THIN_FACE=" + THIN_FACE +
                '}';
    }

}
