/*
 * Mutable holder for on/off switches of extra features around an effect, plus a set of integer
 * expression types. It has no logic beyond accessors and toString, so each flag changes only
 * through its own setter and nothing here keeps the flags consistent with one another.
 */
package com.brirevan.common.effect.data.bean.effect;

import java.util.Set;

public class ExpandEventBean {
    /**
     * 重置特效
     */
    private boolean isResetEffect;
    /**
     * 锁定摄像头
     */
    private boolean isLockCamera;
    /**
     * 是否开启倒计时
     */
    private boolean isEnableCountDown;
    /**
     * 是否开启检测人脸功能
     */
    private boolean isFaceDetection;
    /**
     * 是否开启表情识别
     */
    private boolean isExpressionDetection;

    /**
     * Stays null until setAllExpressionType is called. Because it is a Set, a type code appears at
     * most once. The setter keeps the caller's set object itself, so later changes the caller
     * makes to that set show through here.
     */
    private Set<Integer> allExpressionType;

    public boolean isResetEffect() {
        return isResetEffect;
    }

    public void setResetEffect(boolean resetEffect) {
        isResetEffect = resetEffect;
    }

    public boolean isLockCamera() {
        return isLockCamera;
    }

    public void setLockCamera(boolean lockCamera) {
        isLockCamera = lockCamera;
    }

    public boolean isEnableCountDown() {
        return isEnableCountDown;
    }

    public void setEnableCountDown(boolean enableCountDown) {
        isEnableCountDown = enableCountDown;
    }

    public boolean isFaceDetection() {
        return isFaceDetection;
    }

    public void setFaceDetection(boolean faceDetection) {
        isFaceDetection = faceDetection;
    }

    public boolean isExpressionDetection() {
        return isExpressionDetection;
    }

    public void setExpressionDetection(boolean expressionDetection) {
        isExpressionDetection = expressionDetection;
    }

    public Set<Integer> getAllExpressionType() {
        return allExpressionType;
    }

    public void setAllExpressionType(Set<Integer> allExpressionType) {
        this.allExpressionType = allExpressionType;
    }

    @Override
    public String toString() {
        // The set prints through its own toString, or as null while it is unset.
        return "ExpandEventBean{" +
                "isResetEffect=" + isResetEffect +
                ", isLockCamera=" + isLockCamera +
                ", isEnableCountDown=" + isEnableCountDown +
                ", isFaceDetection=" + isFaceDetection +
                ", isExpressionDetection=" + isExpressionDetection +
                ", allExpressionType=" + allExpressionType +
                '}';
    }
}
