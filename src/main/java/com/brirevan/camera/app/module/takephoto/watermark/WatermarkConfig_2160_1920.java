/*
 * Supplies the watermark layout for 2160_1920 pictures and names its image file in the watermark
 * directory. The two locales share the ring sizes and the text sizes but differ in block size,
 * margins and text placement.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

/**
 * WatermarkConfig
 */
public class WatermarkConfig_2160_1920 extends AbsWatermarkConfig {

    private static final String TAG = "WatermarkConfig_2160_1920";

    public WatermarkConfig_2160_1920(Context context) {
        super(context);
        setPath(watermarkPath + "WatermarkConfig_2160_1920.png");
    }

    @Override
    public void setInternational(Context context) {
        // The block is 779 by 154 here against 650 by 158 in setChina, and the margins are 100 and
        // 102 against 97 and 98.
        setWidth(779 );
        setHeight(154 );
        setMarginLeft(100);
        setMarginBottom(102 );
        setRadius1(45.5f );
        setRadius2(12 );
        setRowSize1(72);
        setRowSize2(72);
        setRingMarginTop(37 );
        setRingStrokeWidth(13 );
        setTextMarginLeft(140 );
        setText1MarginTop(0 );
        setText2MarginTop(95 );
        setTextMarginOffset(6f);
    }

    @Override
    public void setChina(Context context) {
        setWidth(650 );
        setHeight(158);
        setMarginLeft(97);
        setMarginBottom(98);
        setRadius1(45.5f );
        setRadius2(12);
        setRowSize1(72);
        setRowSize2(72);
        setRingMarginTop(45);
        setRingStrokeWidth(13);
        // The text starts 136 from the block's left against 140 in the international layout, with
        // an offset of 4 against 6.
        setTextMarginLeft(136);
        setText1MarginTop(0);
        setText2MarginTop(89);
        setTextMarginOffset(4f);
    }
}
