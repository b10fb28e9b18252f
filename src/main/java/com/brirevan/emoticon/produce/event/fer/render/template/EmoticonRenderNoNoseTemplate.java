/*
 * Template with no nose region, configured entirely through setters: name, background file path,
 * text, and the eye and mouth rectangles. getResBitmap decodes the background from localPath on
 * each call. getNoNoseResId returns -1, so no resource id is supplied. Screen state is not kept:
 * setScreenState does nothing and getScreenState always returns 0. The four eye and mouth points
 * stay null until their setters are called.
 */
package com.brirevan.emoticon.produce.event.fer.render.template;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.brirevan.emoticon.produce.util.EmoticonUtil;

/**
 * description:这个是没有鼻子的模板
 */
public class EmoticonRenderNoNoseTemplate extends AbsEmoticonRenderNoNoseTemplate {

    /**
     * 模板名称
     */
    private String name;
    /**
     * 背景
     */
    private String localPath;
    /**
     * 文字
     */
    private String text;
    /**
     * 眼睛的起点坐标
     */
    private Point eyeStartPoint;
    /**
     * 眼睛的终点坐标
     */
    private Point eyeEndPoint;
    /**
     * 嘴巴的起点坐标
     */
    private Point mouthStartPoint;
    /**
     * 嘴巴的终点坐标
     */
    private Point mouthEndPoint;

    @Override
    public String getTemplateName() {
        return name;
    }

    @Override
    public void setScreenState(int state) {

    }

    @Override
    public int getScreenState() {
        // Always 0, whatever was passed to setScreenState.
        return 0;
    }

    public void setTemplateName(String templateName) {
        this.name = templateName;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setLocalPath(String path) {
        this.localPath = path;
    }

    @Override
    public int getNoNoseResId() {
        // No resource id is supplied; getResBitmap provides the background.
        return -1;
    }

    /**
     * 得到模板的背景
     *
     * @return bitmap
     */
    @Override
    public Bitmap getResBitmap() {
        // Decodes the file again on every call with no caching, so each caller gets a newly
        // decoded bitmap.
        return EmoticonUtil.getBitmapByPath(localPath);
    }

    @Override
    public Point getTemplateEyeStartPoint() {
        // Null until setEyeStartPoint has been called; the mouth and eye corners follow the same
        // rule.
        return eyeStartPoint;
    }

    public void setEyeStartPoint(Point eyeStartPoint) {
        this.eyeStartPoint = eyeStartPoint;
    }

    @Override
    public Point getTemplateEyeEndPoint() {
        return eyeEndPoint;
    }

    public void setEyeEndPoint(Point eyeEndPoint) {
        this.eyeEndPoint = eyeEndPoint;
    }

    @Override
    public Point getTemplateMouthStartPoint() {
        return mouthStartPoint;
    }

    public void setMouthStartPoint(Point mouthStartPoint) {
        this.mouthStartPoint = mouthStartPoint;
    }

    @Override
    public Point getTemplateMouthEndPoint() {
        return mouthEndPoint;
    }

    public void setMouthEndPoint(Point mouthEndPoint) {
        this.mouthEndPoint = mouthEndPoint;
    }


}
