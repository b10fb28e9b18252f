/*
 * Wraps a MeiSheSmartContext that is built by reflection and cached, then forwards SDK setup,
 * human detection, and expression and face recognition to it. loadFunctionInstance must return a
 * non-null instance before initSdk, initHumanDetection or any start/stop call, since those use the
 * cached field directly; isLoadFinishFunction reports whether that has happened. initSdk runs init
 * before setDebug, and setRenderEnv does nothing here.
 */
package com.brirevan.bridge.video.effect.function;

import android.content.Context;

import com.brirevan.common.effect.data.interfaces.InitHumanDetectionListener;
import com.brirevan.log.LogUtil;
import com.brirevan.support.meishe.effect.meishe.MeiSheSmartContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

/**
 * <p>
 * 类描述：美摄智能识别实现类
 */

public class MeiSheSmartFunctionProvider implements IFunctionProvider, IVideoSmartProvider {
    private static final String TAG = "XTC_EFFECT_BRIDGE_MeiSheSmartFunctionProvider";

    private static final String LOADER_CLASS = "com.brirevan.support.meishe.effect.meishe.MeiSheSmartContext";

    /**
     * Null until loadFunctionInstance succeeds; once set, every later load call reuses it.
     */
    private MeiSheSmartContext meiSheSmartContext;

    @Override
    public Object loadFunctionInstance(Context context) {
        // A failed load leaves the field null, so the next call tries the reflective load again.
        if (meiSheSmartContext != null) {
            return meiSheSmartContext;
        }

        try {
            Class<?> loaderClass = Class.forName(LOADER_CLASS);
            Constructor<?> declaredConstructor = loaderClass.getDeclaredConstructor(Context.class);
            // Allows the Context constructor to be invoked even when it is not public.
            declaredConstructor.setAccessible(true);
            meiSheSmartContext = (MeiSheSmartContext) declaredConstructor.newInstance(context);

            LogUtil.i(TAG, "loadFunctionInstance MeiSheSmartFunction finish");
            return meiSheSmartContext;
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                InstantiationException | IllegalAccessException e) {
            LogUtil.w(TAG, "loadFunctionInstance MeiSheSmartFunction fail");
        }
        // Callers get null on any of the caught reflection failures, and isLoadFinishFunction
        // stays false.
        return null;
    }

    @Override
    public boolean initSdk(boolean isDebug) {
        // 美摄特效SDK的初始化
        meiSheSmartContext.init();
        meiSheSmartContext.setDebug(isDebug);
        return true;
    }

    @Override
    public boolean isLoadFinishFunction() {
        // True exactly when a load has succeeded, since only loadFunctionInstance assigns the
        // field.
        return meiSheSmartContext != null;
    }

    @Override
    public void setRenderEnv(String env) {
       // 美摄不使用此功能
    }

    @Override
    public void initHumanDetection(Context context, IVideoSmartProvider.IHumanDetectionListener humanDetectionListener) {
        // The SDK listener is wrapped so that a null humanDetectionListener is allowed; results
        // are then dropped instead of forwarded.
        meiSheSmartContext.getMeiSheEffectSdk().initHumanDetection(context, new InitHumanDetectionListener() {
            @Override
            public void onInitHumanDetectionFinish() {
                if (humanDetectionListener == null) {
                    return;
                }
                humanDetectionListener.onInitHumanDetectionFinish();
            }

            @Override
            public void onInitHumanDetectionFail(String errorMsg) {
                if (humanDetectionListener == null) {
                    return;
                }
                humanDetectionListener.onInitHumanDetectionFail(errorMsg);
            }
        });
    }

    @Override
    public boolean startExpressionRecognition(Set<Integer> expressionSet) {
        // The expression set is passed to the recognition handle unchanged.
        meiSheSmartContext.getExpressionRecognitionHandle().startRecognition(expressionSet);
        return true;
    }

    @Override
    public boolean stopExpressionRecognition() {
        meiSheSmartContext.getExpressionRecognitionHandle().stopRecognition();
        return false;
    }

    @Override
    public boolean startFaceRecognition() {
        meiSheSmartContext.getFaceRecognitionHandle().startRecognition();
        return true;
    }

    @Override
    public boolean stopFaceRecognition() {
        meiSheSmartContext.getFaceRecognitionHandle().stopRecognition();
        return true;
    }
}
