/*
 * Supplies the watermark layout for 720_640 pictures and names its image file in the watermark
 * directory. The locales share the ring sizes, the text sizes, the left margin and the text left
 * offset. They differ in block size, bottom margin and vertical placement.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

/**
 * WatermarkConfig
 */
public class WatermarkConfig_720_640 extends AbsWatermarkConfig {

    private static final String TAG = "WatermarkConfig_720_640";

    public WatermarkConfig_720_640(Context context) {
        super(context);
        setPath(watermarkPath + "WatermarkConfig_720_640.png");
    }

    @Override
    public void setInternational(Context context) {
        // The block is 278 by 54 here against 227 by 56 in setChina, and the bottom margin is 31
        // against 29.
        setWidth(278f);
        setHeight(54f);
        setMarginLeft(32f);
        setMarginBottom(31f);
        setRadius1(16.5f);
        setRadius2(5.5f);
        setRowSize1(26);
        setRowSize2(26);
        setRingMarginTop(14);
        setRingStrokeWidth(6);
        setTextMarginLeft(48);
        setText1MarginTop(0);
        setText2MarginTop(33f);
        setTextMarginOffset(0f);
    }

    @Override
    public void setChina(Context context) {
        setWidth(227f);
        setHeight(56f);
        setMarginLeft(32f);
        setMarginBottom(29f);
        setRadius1(16.5f);
        setRadius2(5.5f);
        setRowSize1(26);
        setRowSize2(26);
        // The ring is 2 lower than in the international layout (16 against 14), and the second row
        // is 2 higher (31 against 33).
        setRingMarginTop(16);
        setRingStrokeWidth(6);
        setTextMarginLeft(48);
        setText1MarginTop(0);
        setText2MarginTop(31f);
        setTextMarginOffset(0f);
    }
}
