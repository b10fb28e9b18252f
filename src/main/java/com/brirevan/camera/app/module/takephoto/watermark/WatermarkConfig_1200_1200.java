/*
 * Supplies the watermark layout for 1200_1200 pictures and names its image file in the watermark
 * directory. Both locale methods set the same numbers (71f and 71 are equal), so the locale only
 * decides which method runs.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

/**
 * WatermarkConfig
 */
public class WatermarkConfig_1200_1200 extends AbsWatermarkConfig {

    private static final String TAG = "WatermarkConfig_1200_1200";

    public WatermarkConfig_1200_1200(Context context) {
        super(context);
        // Runs after super has set watermarkPath and the layout, giving the watermark directory
        // path followed by WatermarkConfig_1200_1200.png.
        setPath(watermarkPath + "WatermarkConfig_1200_1200.png");
    }

    @Override
    public void setInternational(Context context) {
        setWidth(446);
        setHeight(128);
        setMarginLeft(62);
        setMarginBottom(55);
        setRadius1(29);
        setRadius2(8.5f);
        setRowSize1(51);
        setRowSize2(51);
        setRingMarginTop(41);
        setRingStrokeWidth(10);
        setTextMarginLeft(80);
        setText1MarginTop(12);
        setText2MarginTop(71f);
        setTextMarginOffset(0f);
    }

    @Override
    public void setChina(Context context) {
        setWidth(446);
        setHeight(128);
        setMarginLeft(62);
        setMarginBottom(55);
        setRadius1(29);
        setRadius2(8.5f);
        setRowSize1(51);
        setRowSize2(51);
        setRingMarginTop(41);
        setRingStrokeWidth(10);
        setTextMarginLeft(80);
        setText1MarginTop(12);
        setText2MarginTop(71);
        setTextMarginOffset(0f);
    }
}
