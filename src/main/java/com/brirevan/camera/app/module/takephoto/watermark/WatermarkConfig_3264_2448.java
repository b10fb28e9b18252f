/*
 * Supplies the watermark layout for 3264_2448 pictures, the largest key WatermarkConfigUtils maps,
 * and names its image file in the watermark directory. Its values are roughly five times those of
 * the 480_480 layout, for example a width of 982 against 178.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

/**
 * WatermarkConfig
 */
public class WatermarkConfig_3264_2448 extends AbsWatermarkConfig {

    private static final String TAG = "WatermarkConfig_3264_2448";

    public WatermarkConfig_3264_2448(Context context) {
        super(context);
        setPath(watermarkPath + "WatermarkConfig_3264_2448.png");
    }

    @Override
    public void setInternational(Context context) {
        setWidth(982);
        setHeight(189);
        setMarginLeft(107);
        setMarginBottom(107);
        setRadius1(54.5f);
        setRadius2(15.5f);
        setRowSize1(92);
        setRowSize2(92);
        setRingMarginTop(50);
        setRingStrokeWidth(18);
        setTextMarginLeft(160);
        setText1MarginTop(0);
        setText2MarginTop(114);
        setTextMarginOffset(10f);
    }

    @Override
    public void setChina(Context context) {
        // The block is 801 by 194 against 982 by 189, with margins of 80 and 60 against 107 and
        // 107.
        setWidth(801);
        setHeight(194);
        setMarginLeft(80);
        setMarginBottom(60);
        setRadius1(54.5f);
        setRadius2(15.5f);
        // The first row is smaller here, 88 against 92, while the second row stays at 92.
        setRowSize1(88);
        setRowSize2(92);
        setRingMarginTop(52);
        setRingStrokeWidth(18);
        setTextMarginLeft(160);
        setText1MarginTop(0);
        setText2MarginTop(108);
        setTextMarginOffset(8f);
    }
}
