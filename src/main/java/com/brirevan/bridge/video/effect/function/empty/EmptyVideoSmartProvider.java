/*
 * Reports smart recognition as unavailable: every method writes a warning log and returns null or
 * false, or, for the two void methods, does nothing more. No state is kept and no argument is
 * read, so call order and null inputs make no difference.
 */
package com.brirevan.bridge.video.effect.function.empty;

import android.content.Context;

import com.brirevan.bridge.video.effect.function.IFunctionProvider;
import com.brirevan.bridge.video.effect.function.IVideoSmartProvider;
import com.brirevan.log.LogUtil;

import java.util.Set;

/**
 * 智能识别能力空实现，各方法仅打印日志并返回默认值
 */
public class EmptyVideoSmartProvider implements IVideoSmartProvider, IFunctionProvider {

    private static final String TAG = "XTC_EFFECT_BRIDGE_EmptyVideoSmartProvider";

    @Override
    public Object loadFunctionInstance(Context context) {
        LogUtil.w(TAG,"EmptyVideoSmartProvider loadFunctionInstance");
        return null;
    }

    @Override
    public boolean initSdk(boolean isLoadSo) {
        LogUtil.w(TAG,"EmptyVideoSmartProvider initSdk");
        return false;
    }

    @Override
    public boolean isLoadFinishFunction() {
        LogUtil.w(TAG,"EmptyVideoSmartProvider isLoadFinishFunction");
        return false;
    }

    @Override
    public void setRenderEnv(String env) {
        LogUtil.w(TAG,"EmptyVideoSmartProvider setRenderEnv");
    }

    /**
     * The listener is not stored, so it never receives detection results.
     */
    @Override
    public void initHumanDetection(Context context, IHumanDetectionListener humanDetectionListener) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider initHumanDetection");
    }

    /**
     * Returns false for any type set, including empty or null, and starts nothing; the stop
     * methods below likewise report false.
     */
    @Override
    public boolean startExpressionRecognition(Set<Integer> baseMaterialType) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider startExpressionRecognition");
        return false;
    }

    @Override
    public boolean stopExpressionRecognition() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider stopExpressionRecognition");
        return false;
    }

    /**
     * Face recognition start also fails; no recognition runs to stop later.
     */
    @Override
    public boolean startFaceRecognition() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider startFaceRecognition");
        return false;
    }

    @Override
    public boolean stopFaceRecognition() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider stopFaceRecognition");
        return false;
    }
}
