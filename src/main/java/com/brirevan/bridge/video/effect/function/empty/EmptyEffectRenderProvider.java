/*
 * Every effect, release, trigger and query method only writes a warning log and, where it has a
 * result, returns false, null or 0; none of them reads its arguments, so listeners passed in
 * receive no callbacks. The constructor logs at error level, making each new instance visible in
 * the log. The one piece of state is providerLinkCount, which linkPageUseSdkCount raises and
 * unLinkPageUseSdkCount lowers, with getProviderLinkCount to read it and clearProviderLinkCount to
 * reset it; the className argument of both link methods is ignored, so the count tracks calls, not
 * distinct pages.
 */
package com.brirevan.bridge.video.effect.function.empty;

import android.content.Context;

import com.brirevan.bridge.video.effect.function.IEffectRenderProvider;
import com.brirevan.bridge.video.effect.function.IFunctionProvider;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean;
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 特效渲染能力空实现，各方法仅打印日志并返回默认值，只记录页面引用计数
 */
public class EmptyEffectRenderProvider implements IEffectRenderProvider, IFunctionProvider {

    private static final String TAG = "XTC_EFFECT_BRIDGE_EmptyEffectRenderProvider";

    /**
     * Starts at 0 and changes only through the link, unlink and clear methods below.
     */
    private final AtomicInteger providerLinkCount = new AtomicInteger();

    /**
     * Logged at error level, higher than the warning level used by every other method here.
     */
    public EmptyEffectRenderProvider(){
        LogUtil.e(TAG,"new EmptyEffectRenderProvider");
    }

    /**
     * Returns null for any context, so no SDK instance is ever produced by this class.
     */
    @Override
    public Object loadFunctionInstance(Context obj) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider loadFunctionInstance");
        return null;
    }

    /**
     * Returns false whether or not isLoadSo is set; nothing is loaded.
     */
    @Override
    public boolean initSdk(boolean isLoadSo) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider initSdk");
        return false;
    }

    @Override
    public boolean isLoadFinishFunction() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider isLoadFinishFunction");
        return false;
    }

    @Override
    public void setRenderEnv(String env) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider setRenderEnv");
    }


    /**
     * Returns null for any effectPosition, so there is never a current effect to report.
     */
    @Override
    public BaseMaterialBean queryCurrentUseEffect(int effectPosition) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider queryCurrentUseEffect");
        return null;
    }

    @Override
    public boolean loadEffect(BaseMaterialBean effectData) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider loadEffect");
        return false;
    }

    /**
     * The listener is never invoked, so a caller waiting for a load result through it gets none;
     * the false return is the only signal.
     */
    @Override
    public boolean loadEffect(BaseMaterialBean effectData, LoadEffectHasPromptListener loadEffectListener) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider loadEffect");
        return false;
    }

    @Override
    public boolean loadEffectSync(BaseMaterialBean effectData) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider loadEffectSync");
        return false;
    }

    @Override
    public boolean loadEffectSync(BaseMaterialBean effectData, LoadEffectHasPromptListener loadEffectListener) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider loadEffectSync");
        return false;
    }


    /**
     * No loading happens and the listener gets no callback.
     */
    @Override
    public void loadAllEffect(LoadEffectHasPromptListener loadEffectListener) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider loadAllEffect");
    }


    @Override
    public void resetEffectByType(int effectType) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider resetEffectByType");
    }


    @Override
    public void resetAllEffect() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider resetAllEffect");
    }


    /**
     * Both overloads return false for any input, including a null or empty list.
     */
    @Override
    public boolean releaseEffectByType(int effectType) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider releaseEffectByType");
        return false;
    }

    @Override
    public boolean releaseEffectByType(List<Integer> effectTypeList) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider releaseEffectByType");
        return false;
    }


    @Override
    public boolean releaseEffectById(String effectId, int effectType) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider releaseEffectById");
        return false;
    }

    @Override
    public boolean releaseChildEffectById(String parentId, int effectType) {
        LogUtil.w(TAG,"releaseChildEffectById releaseEffectById");
        return false;
    }

    @Override
    public boolean releaseAllEffect() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider releaseAllEffect");
        return false;
    }

    @Override
    public boolean momentReleaseAllEffect() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider momentReleaseAllEffect");
        return false;
    }

    @Override
    public boolean enableEditVideoEffect(Object videoEffect) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider enableEditVideoEffect");
        return false;
    }

    @Override
    public boolean enableEditBackRunVideoEffect(Object videoEffect) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider enableEditBackRunVideoEffect");
        return false;
    }

    @Override
    public boolean disableEditVideoEffect() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider disableEditVideoEffect");
        return false;
    }

    @Override
    public BaseMaterialBean getCurrentBaseMaterialBean() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider getCurrentBaseMaterialBean");
        return null;
    }

    @Override
    public ExpandEventBean getCurrentExpandEventData() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider getCurrentExpandEventData");
        return null;
    }

    /**
     * Returns 0 as the type when nothing is loaded, unlike the null returned by the other
     * current-state getters.
     */
    @Override
    public int getCurrentBaseMaterialType() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider getCurrentBaseMaterialType");
        return 0;
    }

    @Override
    public IVirtualVideoEffectRender getVirtualVideoEffectRender() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider getVirtualVideoEffectRender");
        return null;
    }

    @Override
    public void triggerEffectWithRecordEvent() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider triggerEffectWithRecordEvent");
    }

    @Override
    public void triggerEffectWithClickEvent() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider triggerEffectWithClickEvent");
    }

    @Override
    public void setEffectResourceModelUpdateListener(EffectResourceModelUpdateListener effectResourceModelUpdateListener) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider setEffectResourceModelUpdateListener");
    }

    @Override
    public void installAssetPackage(BaseMaterialBean baseMaterialBean,boolean unzipAssetZip) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider installAssetPackage");
    }

    /**
     * The size array is not read, so a null or short array causes no error.
     */
    @Override
    public void setOutputVideoSize(int[] videoSize) {
        LogUtil.w(TAG,"EmptyEffectRenderProvider setOutputVideoSize");
    }

    @Override
    public ISurfaceVideoController getVirtualRenderSurface() {
        LogUtil.w(TAG,"EmptyEffectRenderProvider ISurfaceVideoController");
        return null;
    }

    /**
     * Adds one per call regardless of className, so linking the same page twice counts 2 and needs
     * two unlinks to return to 0.
     */
    @Override
    public void linkPageUseSdkCount(String className) {
        providerLinkCount.incrementAndGet();
        LogUtil.w(TAG, "EmptyEffectRenderProvider linkPageUseSdkCount : " + providerLinkCount.get());
    }

    /**
     * Decrements only when the count read is above zero; otherwise it writes 0. Example: at 1, one
     * call gives 0; a second call takes the else branch and leaves 0 instead of -1.
     */
    @Override
    public void unLinkPageUseSdkCount(String className) {
        if (providerLinkCount.get() > 0) {
            providerLinkCount.decrementAndGet();
        } else {
            providerLinkCount.set(0);
        }
        LogUtil.w(TAG, "EmptyEffectRenderProvider unLinkPageUseSdkCount :" + providerLinkCount.get());
    }

    /**
     * Reads the count without changing it, e.g. 2 after two links and no unlinks.
     */
    public int getProviderLinkCount() {
        return providerLinkCount.get();
    }

    /**
     * Drops all outstanding links at once; later unlink calls then stay at 0 until
     * linkPageUseSdkCount raises the count again.
     */
    public void clearProviderLinkCount() {
        providerLinkCount.set(0);
    }

}
