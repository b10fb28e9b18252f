/*
 * Supplies the smallest watermark layout and names its image file in the watermark directory.
 * WatermarkConfigUtils also uses it when the picture size is null or has no matching key, so any
 * unlisted resolution gets these numbers. Both locale methods set identical values.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

/**
 * WatermarkConfig
 */
public class WatermarkConfig_480_480 extends AbsWatermarkConfig {

    private static final String TAG = "WatermarkConfig_480_480";

    public WatermarkConfig_480_480(Context context) {
        super(context);
        setPath(watermarkPath + "WatermarkConfig_480_480.png");
    }

    @Override
    public void setInternational(Context context) {
        // A change here should be copied into setChina to keep the two locales equal.
        setWidth(178f);
        setHeight(56f);
        setMarginLeft(23f);
        setMarginBottom(20f);
        setRadius1(11f);
        setRadius2(3.5f);
        setRowSize1(21f);
        setRowSize2(21f);
        setRingMarginTop(18f);
        setRingStrokeWidth(4);
        setTextMarginLeft(31f);
        setText1MarginTop(5f);
        setText2MarginTop(32f);
        setTextMarginOffset(0f);
    }

    @Override
    public void setChina(Context context) {
        setWidth(178f);
        setHeight(56f);
        setMarginLeft(23f);
        setMarginBottom(20f);
        setRadius1(11f);
        setRadius2(3.5f);
        setRowSize1(21f);
        setRowSize2(21f);
        setRingMarginTop(18f);
        setRingStrokeWidth(4);
        setTextMarginLeft(31f);
        setText1MarginTop(5f);
        setText2MarginTop(32f);
        setTextMarginOffset(0f);
    }
}
