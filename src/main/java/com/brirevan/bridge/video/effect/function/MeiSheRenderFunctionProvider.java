/*
 * Adapts the Meishe effect context to the bridge's render provider interface. loadFunctionInstance
 * constructs MeiSheEffectContext by reflection and caches it, and most methods forward to its
 * effect SDK via getEffectSdk() or to its base SDK via getMeisheSDK(). initSdk must follow a
 * successful load, since it and the forwarding methods use the cached context without null checks.
 * During initSdk, page links counted by an EmptyEffectRenderProvider before the SDK existed are
 * replayed, so that provider must be attached through setEmptyEffectRenderProvider beforehand.
 * Caller listeners are wrapped so null ones are tolerated, and releasing type 2 also releases type
 * 9.
 */
package com.brirevan.bridge.video.effect.function;

import android.content.Context;

import com.brirevan.bridge.video.effect.constant.BridgeConstant;
import com.brirevan.bridge.video.effect.function.empty.EmptyEffectRenderProvider;
import com.brirevan.common.effect.data.bean.edit.BaseVideoData;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean;
import com.brirevan.common.effect.data.bus.XtcEffectRenderBus;
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener;
import com.brirevan.log.LogUtil;
import com.brirevan.support.meishe.effect.meishe.MeiSheEffectContext;
import com.brirevan.support.meishe.effect.meishe.util.TimeLineUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>视频编辑组件方案--对接美摄sdk的render servte</p>
 */
public class MeiSheRenderFunctionProvider implements IFunctionProvider, IEffectRenderProvider {
    /**
     * Name handed to Class.forName. The instance built from it is cast to MeiSheEffectContext, and
     * a failing cast is not among the caught exceptions.
     */
    private static final String LOADER_CLASS = "com.brirevan.support.meishe.effect.meishe.MeiSheEffectContext";
    private static final String TAG = BridgeConstant.TAG_PREFIX + "MeiSheFunctionProvider";
    /**
     * Cached context used by every SDK-backed method; null until loading succeeds.
     */
    private MeiSheEffectContext meisheSDK;
    /**
     * Source of page links recorded before the SDK was ready; when it is null, initSdk has nothing
     * to replay.
     */
    private EmptyEffectRenderProvider emptyEffectRenderProvider;

    @Override
    public Object loadFunctionInstance(Context context) {
        // Reuse the cached context instead of constructing a second one.
        if (null != meisheSDK) {
            return meisheSDK;
        }

        Class<?> loaderClazz = null;
        Constructor<?> constructor = null;
        try {
            loaderClazz = Class.forName(LOADER_CLASS);
            constructor = loaderClazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            meisheSDK = (MeiSheEffectContext) constructor.newInstance(context);
            LogUtil.i(TAG, "loadFunctionInstance MeiSheRenderFunction finish");
        }  catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            // Reflection failures are only logged, leaving the field null and returning null. An
            // exception inside the constructor arrives wrapped as InvocationTargetException.
            LogUtil.w(TAG, "loadFunctionInstance MeiSheRenderFunction fail");
        }
        return meisheSDK;
    }

    @Override
    public boolean initSdk(boolean debug) {
        // Order: init first, then the pending page links are replayed, then tryInitSDK. Only
        // tryInitSDK's status is returned, and setDebug is applied after it.
        meisheSDK.init();
        lazyLinkSDk();
        boolean status = meisheSDK.getMeisheSDK().tryInitSDK();
        meisheSDK.setDebug(debug);
        return status;
    }

    @Override
    public boolean isLoadFinishFunction() {
        // True once the context object exists, whether or not initSdk has run or succeeded.
        return null != meisheSDK;
    }

    @Override
    public BaseMaterialBean queryCurrentUseEffect(int type) {
        // Answers from the shared XtcEffectRenderBus singleton instead of the SDK, so it does not
        // touch meisheSDK.
        return XtcEffectRenderBus.getInstance().getCurrentUseMainEffect(type);
    }

    @Override
    public boolean loadEffect(BaseMaterialBean baseMaterialBean) {
        return meisheSDK.getEffectSdk().loadEffect(baseMaterialBean);
    }

    @Override
    public boolean loadEffect(BaseMaterialBean baseMaterialBean, LoadEffectHasPromptListener loadEffectHasPromptListener) {
        // The caller's listener is wrapped so that a null listener is allowed; prompts are then
        // dropped instead of causing a NullPointerException.
        return meisheSDK.getEffectSdk().loadEffect(baseMaterialBean, new LoadEffectHasPromptListener() {
            @Override
            public void onLoadEffectPrompt(BaseMaterialBean baseMaterialBean, String path, int code) {
                if (null != loadEffectHasPromptListener) {
                    loadEffectHasPromptListener.onLoadEffectPrompt(baseMaterialBean, path, code);
                }
            }
        });
    }

    @Override
    public boolean loadEffectSync(BaseMaterialBean baseMaterialBean) {
        return meisheSDK.getEffectSdk().loadEffectSync(baseMaterialBean);
    }

    @Override
    public boolean loadEffectSync(BaseMaterialBean baseMaterialBean, LoadEffectHasPromptListener loadEffectHasPromptListener) {
        // Same null-tolerant wrapping as loadEffect with a listener, applied to the sync variant.
        return meisheSDK.getEffectSdk().loadEffectSync(baseMaterialBean, new LoadEffectHasPromptListener() {
            @Override
            public void onLoadEffectPrompt(BaseMaterialBean baseMaterialBean, String path, int code) {
                if (null != loadEffectHasPromptListener) {
                    loadEffectHasPromptListener.onLoadEffectPrompt(baseMaterialBean, path, code);
                }
            }
        });
    }

    @Override
    public void loadAllEffect(LoadEffectHasPromptListener loadEffectHasPromptListener) {
        // Prompts raised while loading go through the same null-tolerant wrapper.
        meisheSDK.getEffectSdk().loadAllEffect(new LoadEffectHasPromptListener() {
            @Override
            public void onLoadEffectPrompt(BaseMaterialBean baseMaterialBean, String path, int code) {
                if (null != loadEffectHasPromptListener) {
                    loadEffectHasPromptListener.onLoadEffectPrompt(baseMaterialBean, path, code);
                }
            }
        });
    }

    @Override
    public void resetEffectByType(int type) {
        meisheSDK.getEffectSdk().resetEffectByType(type);
    }

    @Override
    public void resetAllEffect() {
        meisheSDK.getEffectSdk().resetAllEffect();
    }

    /**
     * 释放type 2时，同时释放type 9
     * @param type MainEffect type
     * @return 返回是否release
     */
    @Override
    public boolean releaseEffectByType(int type) {
        // Returns only the status of releasing the given type. For type 2 a second release of type
        // 9 follows and its result is discarded: passing 2 releases 2 and 9 but reports only the
        // outcome for 2.
        boolean status = meisheSDK.getEffectSdk().releaseEffectByType(Integer.valueOf(type));
        if (type == 2) {
            meisheSDK.getEffectSdk().releaseEffectByType(Integer.valueOf(9));
        }
        return status;
    }

    /**
     * 包含type 2时，同时释放type 9
     * @param types MainEffect type
     * @return 返回是否release
     */
    @Override
    public boolean releaseEffectByType(List<Integer> types) {
        // Copies the list so the caller's list is left unchanged. For example, [2, 5] becomes [2,
        // 5, 9], and a list that already holds 9 gets a second 9. A null list throws here.
        List<Integer> useTypes = new ArrayList<>(types);
        if (types.contains(2)) {
            useTypes.add(Integer.valueOf(9));
        }
        return meisheSDK.getEffectSdk().releaseEffectByType(useTypes);
    }

    @Override
    public boolean releaseEffectById(String effectId, int type) {
        return meisheSDK.getEffectSdk().releaseEffectById(effectId, type);
    }

    @Override
    public boolean releaseChildEffectById(String effectId, int type) {
        return meisheSDK.getEffectSdk().releaseChildEffectById(effectId, type);
    }

    @Override
    public boolean releaseAllEffect() {
        return meisheSDK.getEffectSdk().releaseAllEffect();
    }

    @Override
    public boolean momentReleaseAllEffect() {
        return meisheSDK.getEffectSdk().momentReleaseAllEffect();
    }

    @Override
    public boolean enableEditVideoEffect(Object dataBean) {
        // The Object argument must be a BaseVideoData; any other type throws ClassCastException at
        // this cast.
        return meisheSDK.getEffectSdk().enableEditVideoEffect((BaseVideoData) dataBean);
    }

    @Override
    public boolean enableEditBackRunVideoEffect(Object dataBean) {
        return meisheSDK.getEffectSdk().enableEditBackRunVideoEffect((BaseVideoData) dataBean);
    }

    @Override
    public boolean disableEditVideoEffect() {
        return meisheSDK.getEffectSdk().disableEditVideoEffect();
    }

    @Override
    public BaseMaterialBean getCurrentBaseMaterialBean() {
        return meisheSDK.getEffectSdk().getCurrentBaseMaterialBean();
    }

    @Override
    public ExpandEventBean getCurrentExpandEventData() {
        return meisheSDK.getEffectSdk().getCurrentExpandEventData();
    }

    @Override
    public int getCurrentBaseMaterialType() {
        return meisheSDK.getEffectSdk().getCurrentBaseMaterialType();
    }

    @Override
    public void triggerEffectWithRecordEvent() {
        meisheSDK.getEffectSdk().triggerEffectWithRecordEvent();
    }

    @Override
    public void triggerEffectWithClickEvent() {
        meisheSDK.getEffectSdk().triggerEffectWithClickEvent();
    }

    @Override
    public void setEffectResourceModelUpdateListener(EffectResourceModelUpdateListener resourceModelUpdateListener) {
        // Wrapped so a null listener is accepted, and resource updates are then ignored.
        meisheSDK.getEffectSdk().setEffectResourceModelUpdateListener(new EffectResourceModelUpdateListener() {
            @Override
            public void onEffectResourceUpdate(String key, String path) {
                if (null != resourceModelUpdateListener) {
                    resourceModelUpdateListener.onEffectResourceUpdate(key, path);
                }
            }
        });
    }

    @Override
    public void installAssetPackage(BaseMaterialBean baseMaterialBean, boolean override) {
        // Asset installation goes to the base SDK, not the effect SDK.
        meisheSDK.getMeisheSDK().installAssetPackage(baseMaterialBean, override);
    }

    @Override
    public void setOutputVideoSize(int[] wh) {
        // Only null and empty arrays are skipped. The array needs width at index 0 and height at
        // index 1, since both are read for the log line.
        if (null == wh || wh.length == 0) {
            return;
        }
        LogUtil.d(TAG, "setOutputVideoSize width:" + wh[0] + " height:" + wh[1]);
        TimeLineUtil.createOutputVideoSize(wh);
    }

    @Override
    public void linkPageUseSdkCount(String pageFlag) {
        // Page links and unlinks go through the base SDK. lazyLinkSDk also uses this method to
        // replay links counted before loading.
        meisheSDK.getMeisheSDK().linkPageUseSdkCount(pageFlag);
    }

    @Override
    public void unLinkPageUseSdkCount(String pageFlag) {
        meisheSDK.getMeisheSDK().unLinkPageUseSdkCount(pageFlag);
    }

    @Override
    public void setRenderEnv(String levelKey) {
        //NA, return
    }

    /**
     * Must be called before initSdk for its pre-load link count to be replayed.
     */
    public void setEmptyEffectRenderProvider(EmptyEffectRenderProvider emptyEffectRenderProvider) {
        this.emptyEffectRenderProvider = emptyEffectRenderProvider;
    }

    /**
     * The Meishe path has no virtual surface or render, so this getter and the next return null.
     */
    @Override
    public ISurfaceVideoController getVirtualRenderSurface() {
        // NA, return
        return null;
    }

    @Override
    public IVirtualVideoEffectRender getVirtualVideoEffectRender() {
        // NA, return
        return null;
    }

    /**
     * Builds a fresh BaseMaterialBean from the five given values; fields not set here keep the
     * bean's defaults.
     */
    private BaseMaterialBean convertMaterialBean(String id, int type, String assetPath, String assetLicPath, int assetType) {
        BaseMaterialBean baseMaterialBean = new BaseMaterialBean();
        baseMaterialBean.setMaterialId(id);
        baseMaterialBean.setMaterialType(type);
        baseMaterialBean.setAssetType(assetType);
        baseMaterialBean.setAssetPath(assetPath);
        baseMaterialBean.setAssetLicPath(assetLicPath);
        return baseMaterialBean;
    }

    /**
     * 补上SDK加载前通过空实现记录的页面绑定次数
     */
    private void lazyLinkSDk() {
        if (null == emptyEffectRenderProvider) {
            return;
        }
        // Example: a recorded count of 3 links three tags, made of TAG_PREFIX plus
        // MeiSheFunctionProvider_ and ending in 0, 1 and 2.
        int size = emptyEffectRenderProvider.getProviderLinkCount();
        if (size == 0) {
            return;
        }
        for (int index = 0; index < size; index++) {
            linkPageUseSdkCount(BridgeConstant.TAG_PREFIX + "MeiSheFunctionProvider_" + index);
        }
        emptyEffectRenderProvider.clearProviderLinkCount();
    }
}
