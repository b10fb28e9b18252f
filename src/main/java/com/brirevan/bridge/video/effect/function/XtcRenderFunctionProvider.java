/*
 * Loads the video effect render SDK by reflection and forwards each render-provider call to it.
 * loadFunctionInstance must succeed before any other method is called, because the others
 * dereference the cached SDK without a null check. isLoadFinishFunction is the only way to test
 * whether loading worked, and initSdk then initializes the SDK. Listener arguments are wrapped in
 * adapters that drop events when the caller passed null, so the SDK always receives a non-null
 * listener. installAssetPackage, setOutputVideoSize and the two page link counters do nothing
 * here.
 */
package com.brirevan.bridge.video.effect.function;

import android.content.Context;

import com.brirevan.common.effect.data.bean.edit.BaseVideoData;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean;
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener;
import com.brirevan.framework.video.render.XtcVideoEffectRenderSdk;
import com.brirevan.log.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * instruction：渲染服务代理
 */
public class XtcRenderFunctionProvider implements IEffectRenderProvider, IFunctionProvider {

    private static final String TAG = "XTC_EFFECT_BRIDGE_XtcRenderFunctionProvider";

    /**
     * Must name the same class that the constructed instance is cast to in loadFunctionInstance.
     */
    private static final String LOADER_CLASS = "com.brirevan.framework.video.render.XtcVideoEffectRenderSdk";

    /**
     * Null until loadFunctionInstance succeeds; this class never clears it, so once loaded it is
     * reused for the provider's lifetime.
     */
    private XtcVideoEffectRenderSdk xtcVideoEffectRenderSdk;


    /**
     * Does nothing; asset packages are not installed through this provider.
     */
    @Override
    public void installAssetPackage(BaseMaterialBean assetMaterial, boolean isUseNetWork) {
    }

    @Override
    public boolean enableEditVideoEffect(Object videoData) {
        // The argument is cast to BaseVideoData, so any other type throws ClassCastException here.
        return xtcVideoEffectRenderSdk.enableEditVideoEffect((BaseVideoData) videoData);
    }

    @Override
    public boolean enableEditBackRunVideoEffect(Object videoData) {
        // Same cast as enableEditVideoEffect, applied to the back-run effect.
        return xtcVideoEffectRenderSdk.enableEditBackRunVideoEffect((BaseVideoData) videoData);
    }

    @Override
    public boolean disableEditVideoEffect() {
        return xtcVideoEffectRenderSdk.disableEditVideoEffect();
    }

    @Override
    public BaseMaterialBean getCurrentBaseMaterialBean() {
        return xtcVideoEffectRenderSdk.getCurrentBaseMaterialBean();
    }

    @Override
    public ExpandEventBean getCurrentExpandEventData() {
        return xtcVideoEffectRenderSdk.getCurrentExpandEventData();
    }

    @Override
    public int getCurrentBaseMaterialType() {
        return xtcVideoEffectRenderSdk.getCurrentBaseMaterialType();
    }

    @Override
    public IVirtualVideoEffectRender getVirtualVideoEffectRender() {
        return xtcVideoEffectRenderSdk.getVirtualVideoEffectRender();
    }

    @Override
    public ISurfaceVideoController getVirtualRenderSurface() {
        return xtcVideoEffectRenderSdk.getVirtualRenderSurface();
    }

    @Override
    public void setEffectResourceModelUpdateListener(EffectResourceModelUpdateListener resourceModelUpdateListener) {
        // The caller's listener is captured in a wrapper; a null listener still registers a
        // wrapper, which then discards every update.
        xtcVideoEffectRenderSdk.setEffectResourceModelUpdateListener(new EffectResourceModelUpdateListener() {
            @Override
            public void onEffectResourceUpdate(String effectId, String effectPath) {
                if (resourceModelUpdateListener == null) {
                    return;
                }
                resourceModelUpdateListener.onEffectResourceUpdate(effectId, effectPath);
            }
        });
    }

    @Override
    public Object loadFunctionInstance(Context context) {
        // Returns the cached SDK so it is constructed at most once; the context goes straight to
        // the constructor and is not kept.
        if (xtcVideoEffectRenderSdk != null) {
            return xtcVideoEffectRenderSdk;
        }
        try {
            Class<?> renderClass = Class.forName(LOADER_CLASS);
            Constructor<?> declaredConstructor = renderClass.getDeclaredConstructor(Context.class);
            // Lets a non-public constructor be used.
            declaredConstructor.setAccessible(true);
            xtcVideoEffectRenderSdk = (XtcVideoEffectRenderSdk) declaredConstructor.newInstance(context);
            LogUtil.i(TAG, "loadFunctionInstance XtcRenderFunction finish");
            return xtcVideoEffectRenderSdk;
        } catch (ClassNotFoundException | InvocationTargetException
                | NoSuchMethodException | InstantiationException
                | IllegalAccessException e) {
            // Reflection failures are logged with their exception and yield null, leaving
            // isLoadFinishFunction false.
            LogUtil.w(TAG, "loadFunctionInstance XtcRenderFunction fail", e);
        }
        return null;
    }

    @Override
    public boolean initSdk(boolean debug) {
        // Returns true whenever init returns without throwing; init itself is not checked further.
        xtcVideoEffectRenderSdk.init();
        return true;
    }

    @Override
    public boolean isLoadFinishFunction() {
        return xtcVideoEffectRenderSdk != null;
    }

    @Override
    public void setRenderEnv(String renderEnv) {
        xtcVideoEffectRenderSdk.setRenderEnv(renderEnv);
    }

    @Override
    public BaseMaterialBean queryCurrentUseEffect(int effectType) {
        return xtcVideoEffectRenderSdk.queryCurrentUseEffect(effectType);
    }

    @Override
    public boolean loadEffect(BaseMaterialBean effect) {
        return xtcVideoEffectRenderSdk.loadEffect(effect);
    }

    @Override
    public boolean loadEffect(BaseMaterialBean effect, LoadEffectHasPromptListener listener) {
        // The listener is wrapped so that prompts are forwarded only when one was given; the
        // boolean result comes straight from the SDK.
        return xtcVideoEffectRenderSdk.loadEffect(effect, new LoadEffectHasPromptListener() {
            @Override
            public void onLoadEffectPrompt(BaseMaterialBean materialBean, String effectId, int type) {
                if (listener == null) {
                    return;
                }
                listener.onLoadEffectPrompt(materialBean, effectId, type);
            }
        });
    }

    @Override
    public boolean loadEffectSync(BaseMaterialBean effect) {
        return xtcVideoEffectRenderSdk.loadEffectSync(effect);
    }

    @Override
    public boolean loadEffectSync(BaseMaterialBean effect, LoadEffectHasPromptListener listener) {
        // Synchronous counterpart that uses the same null-guarding wrapper.
        return xtcVideoEffectRenderSdk.loadEffectSync(effect, new LoadEffectHasPromptListener() {
            @Override
            public void onLoadEffectPrompt(BaseMaterialBean materialBean, String effectId, int type) {
                if (listener == null) {
                    return;
                }
                listener.onLoadEffectPrompt(materialBean, effectId, type);
            }
        });
    }

    @Override
    public void loadAllEffect(LoadEffectHasPromptListener loadEffectHasPromptListener) {
        // Prompts raised while loading all effects go through the same null-guarding wrapper.
        xtcVideoEffectRenderSdk.loadAllEffect(new LoadEffectHasPromptListener() {
            @Override
            public void onLoadEffectPrompt(BaseMaterialBean materialBean, String effectId, int type) {
                if (loadEffectHasPromptListener == null) {
                    return;
                }
                loadEffectHasPromptListener.onLoadEffectPrompt(materialBean, effectId, type);
            }
        });
    }

    @Override
    public void resetEffectByType(int effectType) {
        xtcVideoEffectRenderSdk.resetEffectByType(effectType);
    }

    @Override
    public void resetAllEffect() {
        xtcVideoEffectRenderSdk.resetAllEffect();
    }

    @Override
    public boolean releaseEffectByType(int effectType) {
        return xtcVideoEffectRenderSdk.releaseEffectByType(effectType);
    }

    @Override
    public boolean releaseEffectByType(List<Integer> types) {
        // List form of releaseEffectByType, passed to the SDK unchanged.
        return xtcVideoEffectRenderSdk.releaseEffectByType(types);
    }

    @Override
    public boolean releaseChildEffectById(String realEffectType, int type) {
        return xtcVideoEffectRenderSdk.releaseChildEffectById(realEffectType, type);
    }

    @Override
    public boolean releaseEffectById(String realEffectType, int type) {
        return xtcVideoEffectRenderSdk.releaseEffectById(realEffectType, type);
    }

    @Override
    public boolean releaseAllEffect() {
        return xtcVideoEffectRenderSdk.releaseAllEffect();
    }

    /**
     * The requested size is ignored; output size is not configured through this provider.
     */
    @Override
    public void setOutputVideoSize(int[] size) {
    }

    @Override
    public void triggerEffectWithRecordEvent() {
        xtcVideoEffectRenderSdk.triggerEffectWithRecordEvent();
    }

    @Override
    public void triggerEffectWithClickEvent() {
        xtcVideoEffectRenderSdk.triggerEffectWithClickEvent();
    }

    @Override
    public boolean momentReleaseAllEffect() {
        return xtcVideoEffectRenderSdk.momentReleaseAllEffect();
    }

    /**
     * Page usage is not counted here; both link methods do nothing.
     */
    @Override
    public void unLinkPageUseSdkCount(String pageTag) {
    }

    @Override
    public void linkPageUseSdkCount(String pageTag) {
    }
}
