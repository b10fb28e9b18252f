/*
 * Supplies the watermark layout for 1440_1280 pictures and names its image file in the watermark
 * directory. The locale changes the block shape and the ring and text positions, while the
 * margins, the text sizes and the text offset stay the same.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

/**
 * WatermarkConfig
 */
public class WatermarkConfig_1440_1280 extends AbsWatermarkConfig {

    private static final String TAG = "WatermarkConfig_1440_1280";

    public WatermarkConfig_1440_1280(Context context) {
        super(context);
        setPath(watermarkPath + "WatermarkConfig_1440_1280.png");
    }

    @Override
    public void setInternational(Context context) {
        // The block is 582 wide here against 475 in setChina, and 3 lower, 115 against 118.
        setWidth(582);
        setHeight(115);
        setMarginLeft(62);
        setMarginBottom(60);
        setRadius1(34);
        setRadius2(9.5f);
        setRowSize1(54);
        setRowSize2(54);
        setRingMarginTop(25);
        setRingStrokeWidth(10);
        setTextMarginLeft(103);
        setText1MarginTop(0f);
        setText2MarginTop(71);
        setTextMarginOffset(6f);
    }

    @Override
    public void setChina(Context context) {
        setWidth(475);
        setHeight(118);
        setMarginLeft(62);
        setMarginBottom(60);
        setRadius1(34.5f);
        setRadius2(9.5f);
        setRowSize1(54);
        setRowSize2(54);
        // The ring sits lower here, 34 against 25, and the second text row higher, 68 against 71;
        // radius1 is 34.5 against 34.
        setRingMarginTop(34);
        setRingStrokeWidth(10);
        setTextMarginLeft(103);
        setText1MarginTop(0);
        setText2MarginTop(68);
        setTextMarginOffset(6f);
    }
}
