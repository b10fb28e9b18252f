/*
 * Plain holder for an effect's expression detection settings: an on/off switch, a type string and
 * a model name. It has no database columns of its own; DbXtcEffectInfo reads it and falls back to
 * a default model name when the name is empty.
 */
package com.brirevan.framework.video.render.dao.bean;

/**
 * 合成特效表情检测的配置信息
 */
public class ExpressionDetectionBean {

    /**
     * 合成特效是否开启表情检测
     */
    private boolean isExpressionDetection;

    /**
     * 表情姿态类型
     */
    private String allExpressionType;

    /**
     * 表情模型类型
     */
    private String expressionModelName;


    public boolean isExpressionDetection() {
        return isExpressionDetection;
    }

    public void setExpressionDetection(boolean expressionDetection) {
        isExpressionDetection = expressionDetection;
    }

    public String getAllExpressionType() {
        return allExpressionType;
    }

    public void setAllExpressionType(String allExpressionType) {
        this.allExpressionType = allExpressionType;
    }

    public String getExpressionModelName() {
        return expressionModelName;
    }

    public void setExpressionModelName(String expressionModelName) {
        this.expressionModelName = expressionModelName;
    }

}
