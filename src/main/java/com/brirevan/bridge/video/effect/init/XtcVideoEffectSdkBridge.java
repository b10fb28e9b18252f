/*
 * Keeps one shared registry of six video-effect function providers, keyed 1 to 6, plus a matching
 * set of empty fallback providers, and hands out render, smart and edit bridges that each wrap two
 * providers. The constructor fills the fallback map before the real map, because the key 1
 * provider is given the empty render provider from it. initSdk loads every real provider with a
 * context and may initialize its SDK. Each get method then uses a real provider only if it reports
 * loading finished, otherwise the fallback. Each bridge is built on its first request and reused
 * afterwards.
 */
package com.brirevan.bridge.video.effect.init;

import android.content.Context;

import com.brirevan.bridge.video.effect.function.IEditVideoProvider;
import com.brirevan.bridge.video.effect.function.IEffectRenderProvider;
import com.brirevan.bridge.video.effect.function.IFunctionProvider;
import com.brirevan.bridge.video.effect.function.IVideoSmartProvider;
import com.brirevan.bridge.video.effect.function.MeiSheEditVideoFunctionProvider;
import com.brirevan.bridge.video.effect.function.MeiSheRenderFunctionProvider;
import com.brirevan.bridge.video.effect.function.MeiSheSmartFunctionProvider;
import com.brirevan.bridge.video.effect.function.VideoEditFunctionBridge;
import com.brirevan.bridge.video.effect.function.VideoRenderFunctionBridge;
import com.brirevan.bridge.video.effect.function.VideoSmartFunctionBridge;
import com.brirevan.bridge.video.effect.function.XtcEditVideoFunctionProvider;
import com.brirevan.bridge.video.effect.function.XtcRenderFunctionProvider;
import com.brirevan.bridge.video.effect.function.XtcSmartFunctionProvider;
import com.brirevan.bridge.video.effect.function.empty.EmptyEditVideoProvider;
import com.brirevan.bridge.video.effect.function.empty.EmptyEffectRenderProvider;
import com.brirevan.bridge.video.effect.function.empty.EmptyVideoSmartProvider;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

public class XtcVideoEffectSdkBridge {
    private static final String TAG = "XTC_EFFECT_BRIDGE_XtcVideoEffectSdkBridge";

    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a partly built instance.
     */
    private static volatile XtcVideoEffectSdkBridge mInstance;
    /**
     * The three bridges start null and are each built lazily by their getter, then kept for the
     * life of the singleton.
     */
    private VideoSmartFunctionBridge videoSmartFunctionBridge;
    private VideoRenderFunctionBridge videoRenderFunctionBridge;
    private VideoEditFunctionBridge videoEditFunctionBridge;
    private HashMap<Integer, IFunctionProvider> functionProviderMap = new HashMap<>();
    /**
     * Fallback providers; keys 1 and 5 share one render instance, keys 2 and 6 one smart instance,
     * keys 3 and 4 one edit instance.
     */
    private HashMap<Integer, IFunctionProvider> emptyFunctionProviderMap = new HashMap<>();

    private XtcVideoEffectSdkBridge() {
        loadAllEmptyComponentProvider();
        loadAllComponentProvider();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static XtcVideoEffectSdkBridge getInstance() {
        if (mInstance == null) {
            synchronized (XtcVideoEffectSdkBridge.class) {
                if (mInstance == null) {
                    mInstance = new XtcVideoEffectSdkBridge();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化对接SDK
     * @param context 用于加载各功能实例
     * @param needInitSdk 是否初始化已加载的SDK
     * @param isDebug  是否初始化SDK debug 功能
     * @return 最后一个被初始化的SDK的初始化结果
     */
    public boolean initSdk(Context context, boolean needInitSdk, boolean isDebug) {
        // Stays false unless some SDK is initialized, so with needInitSdk false, or every loaded
        // instance null, the result is false even though every provider was asked to load.
        boolean isAllEffectInit = false;
        // HashMap iteration order decides which provider initializes last and so which result is
        // returned; e.g. if key 6 comes last and its initSdk returns false, the method returns
        // false even when keys 1 to 5 succeeded.
        for (int key : functionProviderMap.keySet()) {
            IFunctionProvider iFunctionProvider = functionProviderMap.get(key);
            // Loading happens even when needInitSdk is false, so providers can be loaded without
            // starting their SDKs.
            Object functionInstance = iFunctionProvider.loadFunctionInstance(context);
            if (functionInstance == null || !needInitSdk) {
                continue;
            }
            isAllEffectInit = iFunctionProvider.initSdk(isDebug);
        }
        return isAllEffectInit;
    }

    public IEffectRenderProvider getRenderProvider() {
        IFunctionProvider meiSheRenderFunctionProvider = functionProviderMap.get(1);
        IFunctionProvider xtcRenderFunctionProvider = functionProviderMap.get(5);

        if (meiSheRenderFunctionProvider == null || !meiSheRenderFunctionProvider.isLoadFinishFunction()) {
            LogUtil.w(TAG, "getRenderProvider is null,check is finish init component,return empty provider");
            meiSheRenderFunctionProvider = emptyFunctionProviderMap.get(1);
        }
        if (xtcRenderFunctionProvider == null || !xtcRenderFunctionProvider.isLoadFinishFunction()) {
            LogUtil.w(TAG, "getRenderProvider is null,check is finish init component,return empty provider");
            // The key 1 fallback is the same empty render instance stored under key 5, so the
            // result is the same either way.
            xtcRenderFunctionProvider = emptyFunctionProviderMap.get(1);
        }

        // Providers are chosen only on the first call; if a provider finishes loading later, the
        // cached bridge keeps the empty fallback it was built with.
        if (videoRenderFunctionBridge == null) {
            // Also builds or reuses the smart bridge, so a render request sets that bridge up too;
            // the casts need the providers at keys 1 and 5 to implement IEffectRenderProvider.
            videoRenderFunctionBridge = new VideoRenderFunctionBridge((IEffectRenderProvider) meiSheRenderFunctionProvider,
                    (IEffectRenderProvider) xtcRenderFunctionProvider, getVideoSmartProvider());
        }
        return videoRenderFunctionBridge;
    }

    public IVideoSmartProvider getVideoSmartProvider() {
        IFunctionProvider meishiSheSmartFunctionProvider = functionProviderMap.get(2);
        IFunctionProvider xtcSmartFunctionProvider = functionProviderMap.get(6);

        if (meishiSheSmartFunctionProvider == null || !meishiSheSmartFunctionProvider.isLoadFinishFunction()) {
            LogUtil.w(TAG, "getVideoSmartProvider is null,check is finish init component,return empty provider");
            meishiSheSmartFunctionProvider = emptyFunctionProviderMap.get(2);
        }
        if (xtcSmartFunctionProvider == null || !xtcSmartFunctionProvider.isLoadFinishFunction()) {
            LogUtil.w(TAG, "getVideoSmartProvider is null,check is finish init component,return empty provider");
            xtcSmartFunctionProvider = emptyFunctionProviderMap.get(6);
        }

        if (videoSmartFunctionBridge == null) {
            // The key 6 provider is passed first and key 2 second, whereas the render and edit
            // bridges take the lower key first.
            videoSmartFunctionBridge = new VideoSmartFunctionBridge((IVideoSmartProvider) xtcSmartFunctionProvider,
                    (IVideoSmartProvider) meishiSheSmartFunctionProvider);
        }
        return videoSmartFunctionBridge;
    }

    public IEditVideoProvider getEditVideoProvider() {
        IFunctionProvider meiSheEditFunctionProvider = functionProviderMap.get(3);
        IFunctionProvider xtcEditFunctionProvider = functionProviderMap.get(4);

        if (meiSheEditFunctionProvider == null || !meiSheEditFunctionProvider.isLoadFinishFunction()) {
            LogUtil.w(TAG, "getEditVideoProvider is null,check is finish init component,return meisheFunction empty provider");
            meiSheEditFunctionProvider = emptyFunctionProviderMap.get(3);
        }
        if (xtcEditFunctionProvider == null || !xtcEditFunctionProvider.isLoadFinishFunction()) {
            LogUtil.w(TAG, "getEditVideoProvider is null,check is finish init component,return xtcFunction empty provider");
            xtcEditFunctionProvider = emptyFunctionProviderMap.get(4);
        }

        // As with the other bridges, the provider pair seen on the first call stays fixed for
        // later calls.
        if (videoEditFunctionBridge == null) {
            videoEditFunctionBridge = new VideoEditFunctionBridge((IEditVideoProvider) meiSheEditFunctionProvider,
                    (IEditVideoProvider) xtcEditFunctionProvider);
        }
        return videoEditFunctionBridge;
    }

    // keys: 1 meishe render, 2 meishe smart, 3 meishe edit, 4 xtc edit, 5 xtc render, 6 xtc smart
    private void loadAllComponentProvider() {
        MeiSheRenderFunctionProvider meiSheRenderFunctionProvider = new MeiSheRenderFunctionProvider();
        // This read is why the constructor must fill the empty map before this method runs;
        // otherwise null would be set here.
        meiSheRenderFunctionProvider.setEmptyEffectRenderProvider((EmptyEffectRenderProvider) emptyFunctionProviderMap.get(1));
        functionProviderMap.put(1, meiSheRenderFunctionProvider);
        functionProviderMap.put(2, new MeiSheSmartFunctionProvider());
        functionProviderMap.put(3, new MeiSheEditVideoFunctionProvider());
        functionProviderMap.put(4, new XtcEditVideoFunctionProvider());
        functionProviderMap.put(5, new XtcRenderFunctionProvider());
        functionProviderMap.put(6, new XtcSmartFunctionProvider());
    }

    /**
     * Each empty provider is created once and stored under two keys, one per pair, so both
     * fallbacks for a function are the same instance.
     */
    private void loadAllEmptyComponentProvider() {
        EmptyEffectRenderProvider emptyRenderProvider = new EmptyEffectRenderProvider();
        EmptyVideoSmartProvider emptySmartProvider = new EmptyVideoSmartProvider();
        EmptyEditVideoProvider emptyEditVideoProvider = new EmptyEditVideoProvider();
        emptyFunctionProviderMap.put(5, emptyRenderProvider);
        emptyFunctionProviderMap.put(6, emptySmartProvider);
        emptyFunctionProviderMap.put(1, emptyRenderProvider);
        emptyFunctionProviderMap.put(4, emptyEditVideoProvider);
        emptyFunctionProviderMap.put(3, emptyEditVideoProvider);
        emptyFunctionProviderMap.put(2, emptySmartProvider);
    }

    public HashMap<Integer, IFunctionProvider> getEmptyFunctionProviderMap() {
        // Returns the map itself, not a copy, so a caller's changes alter the fallbacks the get
        // methods use.
        return emptyFunctionProviderMap;
    }
}
