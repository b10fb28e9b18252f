/*
 * Plain data holder for a template name and the start and end points where the eyes and mouth are
 * drawn, with getters, setters and a toString for logging. No field is checked or given a default.
 */
package com.brirevan.emoticon.produce.bean;

import android.graphics.Point;

public class FeatureBean {
    //名称
    private String templateName;
    //眼睛开始画的点
    private Point eyeStartPoint;
    //眼睛结束画的点
    private Point eyeEndPoint;
    //嘴巴开始画的点
    private Point mouthStartPoint;
    //嘴巴结束画的点
    private Point mouthEndPoint;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Point getEyeStartPoint() {
        return eyeStartPoint;
    }

    /**
     * The Point is stored by reference, not copied, so changing it afterwards also changes this
     * bean. The same holds for the other point setters.
     */
    public void setEyeStartPoint(Point eyeStartPoint) {
        this.eyeStartPoint = eyeStartPoint;
    }

    public Point getEyeEndPoint() {
        return eyeEndPoint;
    }

    public void setEyeEndPoint(Point eyeEndPoint) {
        this.eyeEndPoint = eyeEndPoint;
    }

    public Point getMouthStartPoint() {
        return mouthStartPoint;
    }

    public void setMouthStartPoint(Point mouthStartPoint) {
        this.mouthStartPoint = mouthStartPoint;
    }

    public Point getMouthEndPoint() {
        return mouthEndPoint;
    }

    public void setMouthEndPoint(Point mouthEndPoint) {
        this.mouthEndPoint = mouthEndPoint;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null.
        return "FeatureBean{" +
                "templateName='" + templateName + '\'' +
                ", eyeStartPoint=" + eyeStartPoint +
                ", eyeEndPoint=" + eyeEndPoint +
                ", mouthStartPoint=" + mouthStartPoint +
                ", mouthEndPoint=" + mouthEndPoint +
                '}';
    }
}
