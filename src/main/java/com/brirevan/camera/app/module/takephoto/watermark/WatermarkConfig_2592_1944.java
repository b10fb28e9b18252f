/*
 * Supplies the watermark layout for 2592_1944 pictures and names its image file in the watermark
 * directory. The locale changes the block size, margins, ring and text placement, and one text
 * size. The ring radii and stroke width stay the same in both.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

/**
 * WatermarkConfig
 */
public class WatermarkConfig_2592_1944 extends AbsWatermarkConfig {

    private static final String TAG = "WatermarkConfig_2592_1944";

    public WatermarkConfig_2592_1944(Context context) {
        super(context);
        setPath(watermarkPath + "WatermarkConfig_2592_1944.png");
    }

    @Override
    public void setInternational(Context context) {
        // The block is 809 by 158 here against 673 by 164 in setChina.
        setWidth(809);
        setHeight(158);
        setMarginLeft(94);
        setMarginBottom(102);
        setRadius1(45.5f);
        setRadius2(12);
        setRowSize1(76);
        setRowSize2(76);
        setRingMarginTop(40);
        setRingStrokeWidth(13);
        setTextMarginLeft(129);
        setText1MarginTop(0);
        setText2MarginTop(96);
        setTextMarginOffset(2f);
    }

    @Override
    public void setChina(Context context) {
        setWidth(673);
        setHeight(164);
        setMarginLeft(96);
        setMarginBottom(98);
        setRadius1(45.5f);
        setRadius2(12);
        setRowSize1(76);
        // Only the Chinese layout uses different row sizes, 76 for the first row and 78 for the
        // second; the international layout uses 76 for both.
        setRowSize2(78);
        setRingMarginTop(43);
        setRingStrokeWidth(13);
        setTextMarginLeft(129);
        setText1MarginTop(0);
        setText2MarginTop(91);
        setTextMarginOffset(4f);
    }
}
