package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

/**
 * Watermark layout for this config; the rendered PNG is written to watermarkPath plus this class
 * name, so each config keeps its own file.
 */
public class WatermarkConfig_960_960 extends AbsWatermarkConfig {

    private static final String TAG = "WatermarkConfig_960_960";

    public WatermarkConfig_960_960(Context context) {
        super(context);
        setPath(watermarkPath + "WatermarkConfig_960_960.png");
    }

    @Override
    public void setInternational(Context context) {
        setWidth(360);//总宽度
        setHeight(106);//总高度
        setMarginLeft(49);//左边左边距
        setMarginBottom(43);//左边下边距
        setRadius1(22.5f);//大圆半径（非描边）
        setRadius2(6.5f);//小圆半径（非描边）
        setRowSize1(41);//第一行字体大小
        setRowSize2(41);//第二行字体大小
        setRingMarginTop(34);//圆圈（非描边）上边距
        setRingStrokeWidth(8);//圆圈（描边）宽度
        setTextMarginLeft(63F);//文字左边距
        setText1MarginTop(11f);//第一行文字上边距
        setText2MarginTop(59f);//第二行文字上边距
        setTextMarginOffset(0);//文字的偏移量
    }

    @Override
    public void setChina(Context context) {
        setWidth(360);//总宽度
        setHeight(106);//总高度
        setMarginLeft(49);//左边左边距
        setMarginBottom(43);//左边下边距
        setRadius1(22.5f);//大圆半径（非描边）
        setRadius2(6.5f);//小圆半径（非描边）
        setRowSize1(41);//第一行字体大小
        setRowSize2(41);//第二行字体大小
        setRingMarginTop(34);//圆圈（非描边）上边距
        setRingStrokeWidth(8);//圆圈（描边）宽度
        setTextMarginLeft(63F);//文字左边距
        setText1MarginTop(11f);//第一行文字上边距
        setText2MarginTop(59f);//第二行文字上边距
        setTextMarginOffset(0);//文字的偏移量
    }
}
