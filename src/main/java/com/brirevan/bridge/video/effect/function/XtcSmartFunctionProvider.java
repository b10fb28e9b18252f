/*
 * Loads the smart recognition context by reflection and exposes expression and face recognition
 * through it. loadFunctionInstance caches the context and must run before initSdk, which calls
 * init and then applies the debug flag. The recognition start and stop methods return false until
 * the context is loaded. Once it is loaded, they hand the request to the context's smart service
 * and return true. Human detection setup is not supported here and only logs a warning.
 */
package com.brirevan.bridge.video.effect.function;

import android.content.Context;

import com.brirevan.framework.video.smart.XtcVideoSmartContext;
import com.brirevan.log.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

/**
 * instruction：智能识别服务代理
 */
public class XtcSmartFunctionProvider implements IFunctionProvider, IVideoSmartProvider {

    private static final String TAG = "XTC_EFFECT_BRIDGE_XtcSmartFunctionProvider";

    /**
     * Must name the same class that the constructed instance is cast to in loadFunctionInstance.
     */
    private static final String LOADER_CLASS = "com.brirevan.framework.video.smart.XtcVideoSmartContext";

    /**
     * Null until loaded; each recognition method tests it before use.
     */
    private XtcVideoSmartContext xtcVideoSmartContext;

    @Override
    public Object loadFunctionInstance(Context context) {
        // Cached so the context is constructed only once.
        if (xtcVideoSmartContext != null) {
            return xtcVideoSmartContext;
        }
        try {
            Class<?> videoSmartClass = Class.forName(LOADER_CLASS);
            Constructor<?> declaredConstructor = videoSmartClass.getDeclaredConstructor(Context.class);
            // Lets a non-public constructor be used.
            declaredConstructor.setAccessible(true);
            xtcVideoSmartContext = (XtcVideoSmartContext) declaredConstructor.newInstance(context);
            LogUtil.i(TAG, "loadFunctionInstance XtcSmartFunction finish");

            return xtcVideoSmartContext;
        } catch (ClassNotFoundException | InvocationTargetException
                | NoSuchMethodException | InstantiationException
                | IllegalAccessException e) {
            // A failure is logged without its exception and yields null, leaving
            // isLoadFinishFunction false.
            LogUtil.w(TAG, "loadFunctionInstance XtcSmartFunction fail");
        }
        return null;
    }

    @Override
    public boolean initSdk(boolean debug) {
        // Needs a loaded context; init runs before the debug flag is applied.
        xtcVideoSmartContext.init();
        xtcVideoSmartContext.setDebug(debug);
        return true;
    }

    @Override
    public boolean isLoadFinishFunction() {
        return xtcVideoSmartContext != null;
    }

    @Override
    public void setRenderEnv(String renderEnv) {
    }

    @Override
    public boolean startExpressionRecognition(Set<Integer> recognitionTypes) {
        if (xtcVideoSmartContext == null) {
            return false;
        }

        // The set of recognition types is passed to the service unchanged.
        xtcVideoSmartContext.getXtcVideoSmartService().startExpRecognition(recognitionTypes);
        return true;
    }

    @Override
    public boolean stopExpressionRecognition() {
        if (xtcVideoSmartContext == null) {
            return false;
        }

        xtcVideoSmartContext.getXtcVideoSmartService().stopExpRecognition();
        return true;
    }

    @Override
    public boolean startFaceRecognition() {
        if (xtcVideoSmartContext == null) {
            return false;
        }

        xtcVideoSmartContext.getXtcVideoSmartService().startFaceRecognition();
        return true;
    }

    @Override
    public boolean stopFaceRecognition() {
        if (xtcVideoSmartContext == null) {
            return false;
        }
        // Stopping maps to the service's releaseFaceRecognition call.
        xtcVideoSmartContext.getXtcVideoSmartService().releaseFaceRecognition();
        return true;
    }

    @Override
    public void initHumanDetection(Context context,
                                            IVideoSmartProvider.IHumanDetectionListener listener) {
        // The context and listener are ignored, and the listener is never called.
        LogUtil.w(TAG, "don't need initHumanDetection");
    }
}
