/*
 * Routes every effect-rendering request to one or both of two underlying providers and keeps the
 * shared XtcEffectRenderBus singleton informed of what is loading, released or being edited. A
 * provider takes part only when it is non-null and not an EmptyEffectRenderProvider. Queries ask
 * the xtc provider first and fall back to meishe. Loads pick one provider by the material's SDK
 * name and return early if the same material id is already rendered. Releases and resets go to
 * both providers and report success if either one did.
 */
package com.brirevan.bridge.video.effect.function;

import android.text.TextUtils;

import com.brirevan.bridge.video.effect.function.empty.EmptyEffectRenderProvider;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean;
import com.brirevan.common.effect.data.bus.IReleaseEffectRenderCallBack;
import com.brirevan.common.effect.data.bus.XtcEffectRenderBus;
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.Objects;

/**
 * Acts as a single IEffectRenderProvider that wraps two others, so callers never choose between
 * them.
 */
public class VideoRenderFunctionBridge implements IEffectRenderProvider {
    private static final String TAG = "XTC_EFFECT_BRIDGE_VideoRenderFunctionBridge";
    /**
     * The two delegates; either may be null or an empty provider, and most methods re-check this
     * on every call through the two check helpers.
     */
    private IEffectRenderProvider meisheRenderFunctionProvider,xtcRenderFunctionProvider;
    /**
     * One-shot permission flag: set by momentReleaseAllEffect, consumed by loadAllEffect, and
     * cleared by resetAllEffect.
     */
    private boolean isMomentEffect;
    private IVideoSmartProvider videoSmartProvider;
    private XtcEffectRenderBus xtcEffectRenderBus;
    /**
     * Last value given to setRenderEnv; the edit-video enable and disable methods compare it with
     * "xtc" and "meishe", so while it is still null they match neither and return false.
     */
    private String renderEnv;

    /**
     * Stores the delegates and registers a release callback on the process-wide bus, so releases
     * triggered by the bus run back through this bridge's own release methods.
     */
    public VideoRenderFunctionBridge(IEffectRenderProvider meisheRenderFunctionProvider, IEffectRenderProvider xtcRenderFunctionProvider, IVideoSmartProvider videoSmartProvider) {
        this.meisheRenderFunctionProvider = meisheRenderFunctionProvider;
        this.xtcRenderFunctionProvider = xtcRenderFunctionProvider;
        this.videoSmartProvider = videoSmartProvider;
        xtcEffectRenderBus = XtcEffectRenderBus.getInstance();
        // Each entry goes to releaseEffectById or releaseChildEffectById, and those methods call
        // releaseLoadEffect on the same bus in turn, so the bus re-enters this class during its
        // own callback.
        xtcEffectRenderBus.setReleaseEffectRenderCallBack(new IReleaseEffectRenderCallBack() {
            @Override
            public void onReleaseEffectRender(List<BaseMaterialBean> baseMaterialBeans) {
                // Walks the list from last to first; an empty list does nothing.
                for (int i = baseMaterialBeans.size() - 1; i >= 0; i--) {
                    BaseMaterialBean materialBean = baseMaterialBeans.get(i);
                    LogUtil.i(TAG, "onReleaseEffectRender materialBean: " + materialBean.getAssetTitle() + " type:" + materialBean.getMaterialType() + " layer : " + materialBean.getLayerType());
                    if (materialBean.getLayerType() == 0) { // 表示主串素材
                        releaseEffectById(materialBean.getMaterialId(), materialBean.getMaterialType());
                    } else {
                        releaseChildEffectById(materialBean.getMaterialId(), materialBean.getMaterialType());
                    }
                }
            }
        });
    }

    /**
     * Forwards to both delegates without the null checks used elsewhere, so both must be non-null
     * here; the value is also kept for the edit-video routing.
     */
    @Override
    public void setRenderEnv(String renderEnv) {
        xtcRenderFunctionProvider.setRenderEnv(renderEnv);
        meisheRenderFunctionProvider.setRenderEnv(renderEnv);
        this.renderEnv = renderEnv;
    }

    /**
     * Returns the first non-empty answer: the xtc result wins when it has a non-empty material id,
     * otherwise meishe is asked, otherwise null.
     */
    @Override
    public BaseMaterialBean queryCurrentUseEffect(int materialType) {
        // The remapping also applies to load calls, because checkLoadSameEffect goes through this
        // method; loading a type-9 material is checked against whatever is active under type 2.
        if (materialType == 9) { // 表情类型按相机类型(2)查询
            materialType = 2;
        }
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();

        if (isNeedUseXtc) {
            BaseMaterialBean response = xtcRenderFunctionProvider.queryCurrentUseEffect(materialType);
            // A bean with a null or empty material id counts as "nothing active", so meishe still
            // gets asked.
            if (response != null && !TextUtils.isEmpty(response.getMaterialId())) {
                LogUtil.d(TAG, "queryCurrentUseEffect use xtc function provider");
                return response;
            }
        }
        if (isNeedUseMeishe) {
            BaseMaterialBean response = meisheRenderFunctionProvider.queryCurrentUseEffect(materialType);
            if (response != null && !TextUtils.isEmpty(response.getMaterialId())) {
                LogUtil.d(TAG, "queryCurrentUseEffect use meishe function provider");
                return response;
            }
        }
        return null;
    }

    /**
     * Dispatches by the material's SDK name: "xtc" goes to the xtc provider, "meishe" to meishe,
     * and a null or other name loads nothing and returns false.
     */
    @Override
    public boolean loadEffect(BaseMaterialBean materialBean) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        // Example: the current effect for the material's type has id "a" and the new material also
        // has id "a"; the method returns true before the bus is touched at all.
        if (checkLoadSameEffect(materialBean)) { // 如果当前资源已渲染 直接返回成功
            return true;
        }
        boolean result = false;
        // The bus is told a load started before dispatch, then marked finished before the
        // provider's load runs, so the bus state does not depend on whether the provider
        // succeeded.
        xtcEffectRenderBus.startLoadEffect(materialBean);
        if (isNeedUseXtc && Objects.equals(materialBean.getSdkName(), "xtc")) {
            LogUtil.d(TAG, "loadEffect use xtc function provider");
            xtcEffectRenderBus.finishLoadEffect(materialBean);
            result = xtcRenderFunctionProvider.loadEffect(materialBean);
        } else if (isNeedUseMeishe && Objects.equals(materialBean.getSdkName(), "meishe")) {
            LogUtil.d(TAG, "loadEffect use meishe function provider");
            xtcEffectRenderBus.finishLoadEffect(materialBean);
            result = meisheRenderFunctionProvider.loadEffect(materialBean);
        }
        return result;
    }

    /**
     * Same dispatch as the listener-free overload, with the listener passed through to the chosen
     * provider.
     */
    @Override
    public boolean loadEffect(BaseMaterialBean materialBean, LoadEffectHasPromptListener listener) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        if (checkLoadSameEffect(materialBean)) {
            return true;
        }
        boolean result = false;
        xtcEffectRenderBus.startLoadEffect(materialBean);
        if (isNeedUseXtc && Objects.equals(materialBean.getSdkName(), "xtc")) {
            LogUtil.d(TAG, "loadEffect listener use xtc function provider");
            xtcEffectRenderBus.finishLoadEffect(materialBean);
            result = xtcRenderFunctionProvider.loadEffect(materialBean, listener);
        } else if (isNeedUseMeishe && Objects.equals(materialBean.getSdkName(), "meishe")) {
            LogUtil.d(TAG, "loadEffect listener use meishe function provider");
            xtcEffectRenderBus.finishLoadEffect(materialBean);
            result = meisheRenderFunctionProvider.loadEffect(materialBean, listener);
        } else {
            xtcEffectRenderBus.finishLoadEffect(materialBean);
        }
        return result;
    }

    /**
     * Synchronous variant: the same same-id short-circuit and SDK-name dispatch, calling the
     * provider's loadEffectSync.
     */
    @Override
    public boolean loadEffectSync(BaseMaterialBean materialBean) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        if (checkLoadSameEffect(materialBean)) {
            return true;
        }
        boolean result = false;
        xtcEffectRenderBus.startLoadEffect(materialBean);
        if (isNeedUseXtc && Objects.equals(materialBean.getSdkName(), "xtc")) {
            LogUtil.d(TAG, "loadEffectSync use xtc function provider ");
            xtcEffectRenderBus.finishLoadEffect(materialBean);
            result = xtcRenderFunctionProvider.loadEffectSync(materialBean);
        } else if (isNeedUseMeishe && Objects.equals(materialBean.getSdkName(), "meishe")) {
            LogUtil.d(TAG, "loadEffect use meishe function provider");
            xtcEffectRenderBus.finishLoadEffect(materialBean);
            result = meisheRenderFunctionProvider.loadEffectSync(materialBean);
        }
        return result;
    }

    /**
     * Synchronous variant with a listener; it follows the same routing as the listener-free
     * loadEffectSync.
     */
    @Override
    public boolean loadEffectSync(BaseMaterialBean materialBean, LoadEffectHasPromptListener listener) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        if (checkLoadSameEffect(materialBean)) {
            return true;
        }
        boolean result = false;
        xtcEffectRenderBus.startLoadEffect(materialBean);
        if (isNeedUseXtc && Objects.equals(materialBean.getSdkName(), "xtc")) {
            LogUtil.d(TAG, "loadEffectSync listener use xtc function provider");
            xtcEffectRenderBus.finishLoadEffect(materialBean);
            result = xtcRenderFunctionProvider.loadEffectSync(materialBean, listener);
        } else if (isNeedUseMeishe && Objects.equals(materialBean.getSdkName(), "meishe")) {
            LogUtil.d(TAG, "loadEffectSync listener use meishe function provider");
            xtcEffectRenderBus.finishLoadEffect(materialBean);
            result = meisheRenderFunctionProvider.loadEffectSync(materialBean, listener);
        }
        return result;
    }

    /**
     * Works only once per momentReleaseAllEffect; a second call without another moment release
     * just logs and returns.
     */
    @Override
    public void loadAllEffect(LoadEffectHasPromptListener listener) {
        if (!isMomentEffect) { // 没有切换入场特效 不允许 loadAllEffect
            LogUtil.i(TAG, "not moment effect , don't allow loadAllEffect");
            return;
        }
        // Both providers receive the same listener, so it may be notified by each of them.
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        LogUtil.d(TAG, "loadAllEffect use function provider");
        if (isNeedUseXtc) {
            xtcRenderFunctionProvider.loadAllEffect(listener);
        }
        if (isNeedUseMeishe) {
            meisheRenderFunctionProvider.loadAllEffect(listener);
        }
        // Cleared after dispatch so the next loadAllEffect needs a fresh momentReleaseAllEffect.
        isMomentEffect = false;
    }


    /**
     * The bus forgets loads of this type before either provider resets it; both providers get the
     * call.
     */
    @Override
    public void resetEffectByType(int materialType) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        xtcEffectRenderBus.resetLoadEffect(materialType);
        LogUtil.d(TAG, "resetEffectByType use function provider");
        if (isNeedUseXtc) {
            xtcRenderFunctionProvider.resetEffectByType(materialType);
        }
        if (isNeedUseMeishe) {
            meisheRenderFunctionProvider.resetEffectByType(materialType);
        }
    }

    /**
     * Unlike resetEffectByType, this leaves the bus untouched, and it also withdraws any pending
     * permission for loadAllEffect.
     */
    @Override
    public void resetAllEffect() {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        LogUtil.d(TAG, "resetAllEffect use function provider");
        if (isNeedUseXtc) {
            xtcRenderFunctionProvider.resetAllEffect();
        }
        if (isNeedUseMeishe) {
            meisheRenderFunctionProvider.resetAllEffect();
        }
        isMomentEffect = false;
    }

    /**
     * Both providers are always asked when usable, because each result is stored separately rather
     * than short-circuited. Example: xtc returns false and meishe returns true, so the method
     * returns true.
     */
    @Override
    public boolean releaseEffectByType(int materialType) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        // The second argument is passed as false here and in the list overload; its meaning lies
        // in the bus.
        xtcEffectRenderBus.releaseLoadEffectByType(materialType, false);
        boolean xtcResult = false, meisheResult = false;
        if (isNeedUseXtc) {
            xtcResult = xtcRenderFunctionProvider.releaseEffectByType(materialType);
        }
        if (isNeedUseMeishe) {
            meisheResult = meisheRenderFunctionProvider.releaseEffectByType(materialType);
        }
        LogUtil.d(TAG, "releaseEffectByType use function provider materialType:" + materialType + " xtcResult:" + xtcResult + " meisheResult:" + meisheResult);
        return xtcResult || meisheResult;
    }

    /**
     * Clears the bus once per listed type, then hands the whole list to each provider. An empty
     * list clears nothing on the bus but is still forwarded.
     */
    @Override
    public boolean releaseEffectByType(List<Integer> materialTypes) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        for (Integer materialType : materialTypes) {
            xtcEffectRenderBus.releaseLoadEffectByType(materialType, false);
        }
        boolean xtcResult = false, meisheResult = false;
        if (isNeedUseXtc) {
            xtcResult = xtcRenderFunctionProvider.releaseEffectByType(materialTypes);
        }
        if (isNeedUseMeishe) {
            meisheResult = meisheRenderFunctionProvider.releaseEffectByType(materialTypes);
        }
        LogUtil.d(TAG, "releaseEffectByType use function provider materialType:" + materialTypes + " xtcResult:" + xtcResult + " meisheResult:" + meisheResult);
        return xtcResult || meisheResult;
    }

    /**
     * Releases by id in both providers. Types 9 and 2 also stop expression and face recognition,
     * whether or not any provider reported success.
     */
    @Override
    public boolean releaseEffectById(String materialId, int materialType) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        xtcEffectRenderBus.releaseLoadEffect(materialId, materialType);
        boolean xtcResult = false, meisheResult = false;
        if (isNeedUseXtc) {
            xtcResult = xtcRenderFunctionProvider.releaseEffectById(materialId, materialType);
        }
        if (isNeedUseMeishe) {
            meisheResult = meisheRenderFunctionProvider.releaseEffectById(materialId, materialType);
        }
        // 撤销扫人脸和表情识别
        if (materialType == 9
                || materialType == 2) {
            // videoSmartProvider is used without a null check, so it must be non-null whenever a
            // type 9 or 2 effect is released.
            videoSmartProvider.stopExpressionRecognition();
            videoSmartProvider.stopFaceRecognition(); // 关闭扫脸开关
        }
        LogUtil.d(TAG, "releaseEffectById use function provider materialId:" + materialId + " materialType:" + materialType + " xtcResult:" + xtcResult + " meisheResult:" + meisheResult);
        return xtcResult || meisheResult;
    }

    /**
     * Child-layer counterpart used by the bus callback for non-zero layer types; it clears the
     * same bus entry but skips the recognition shutdown.
     */
    @Override
    public boolean releaseChildEffectById(String materialId, int materialType) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        xtcEffectRenderBus.releaseLoadEffect(materialId, materialType);
        boolean xtcResult = false, meisheResult = false;
        if (isNeedUseXtc) {
            xtcResult = xtcRenderFunctionProvider.releaseChildEffectById(materialId, materialType);
        }
        if (isNeedUseMeishe) {
            meisheResult = meisheRenderFunctionProvider.releaseChildEffectById(materialId, materialType);
        }
        LogUtil.d(TAG, "releaseChildEffectById use function provider materialId:" + materialId + " materialType:" + materialType + " xtcResult:" + xtcResult + " meisheResult:" + meisheResult);
        return xtcResult || meisheResult;
    }

    /**
     * The bus drops every loaded effect first, then both providers release; the result is true if
     * either succeeded.
     */
    @Override
    public boolean releaseAllEffect() {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        xtcEffectRenderBus.releaseAllLoadEffect();
        boolean xtcResult = false, meisheResult = false;
        if (isNeedUseXtc) {
            xtcResult = xtcRenderFunctionProvider.releaseAllEffect();
        }
        if (isNeedUseMeishe) {
            meisheResult = meisheRenderFunctionProvider.releaseAllEffect();
        }
        LogUtil.d(TAG, "releaseAllEffect use function provider xtcResult:" + xtcResult + " meisheResult:" + meisheResult);
        return xtcResult || meisheResult;
    }

    /**
     * Leaves the bus as it is, unlike releaseAllEffect, and arms isMomentEffect so one later
     * loadAllEffect is allowed.
     */
    @Override
    public boolean momentReleaseAllEffect() {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        boolean xtcResult = false, meisheResult = false;
        if (isNeedUseXtc) {
            xtcResult = xtcRenderFunctionProvider.momentReleaseAllEffect();
        }
        if (isNeedUseMeishe) {
            meisheResult = meisheRenderFunctionProvider.momentReleaseAllEffect();
        }
        LogUtil.d(TAG, "momentReleaseAllEffect use function provider xtcResult:" + xtcResult + " meisheResult:" + meisheResult);
        // Set even when both providers return false or neither is usable.
        isMomentEffect = true;
        return xtcResult || meisheResult;
    }

    /**
     * The bus enters edit state before routing, so it stays true even when no provider matches and
     * false is returned.
     */
    @Override
    public boolean enableEditVideoEffect(Object textureRender) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        xtcEffectRenderBus.setEditVideoState(true);
        // Routing uses the stored render environment, not the material's SDK name; exactly one
        // provider is chosen, with xtc taking precedence.
        if (isNeedUseXtc && Objects.equals("xtc", renderEnv)) {
            return xtcRenderFunctionProvider.enableEditVideoEffect(textureRender);
        } else if (isNeedUseMeishe && Objects.equals("meishe", renderEnv)) {
            return meisheRenderFunctionProvider.enableEditVideoEffect(textureRender);
        }
        return false;
    }

    /**
     * Only the meishe provider supports background-run editing; renderEnv is not consulted here.
     */
    @Override
    public boolean enableEditBackRunVideoEffect(Object textureRender) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        xtcEffectRenderBus.setEditVideoState(true);
        if (isNeedUseMeishe) {
            return meisheRenderFunctionProvider.enableEditBackRunVideoEffect(textureRender);
        }
        return false;
    }

    /**
     * Leaves edit state on the bus and releases its edit effects before routing, so those steps
     * happen even if no provider matches.
     */
    @Override
    public boolean disableEditVideoEffect() {

        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        xtcEffectRenderBus.setEditVideoState(false);
        xtcEffectRenderBus.releaseAllEditVideoEffect();
        if (isNeedUseXtc && Objects.equals("xtc", renderEnv)) {
            return xtcRenderFunctionProvider.disableEditVideoEffect();
        } else if (isNeedUseMeishe && Objects.equals("meishe", renderEnv)) {
            return meisheRenderFunctionProvider.disableEditVideoEffect();
        }
        return false;
    }

    /**
     * Same xtc-first, non-empty-id fallback as queryCurrentUseEffect, but without a type filter.
     */
    @Override
    public BaseMaterialBean getCurrentBaseMaterialBean() {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        if (isNeedUseXtc) {
            BaseMaterialBean materialBean = xtcRenderFunctionProvider.getCurrentBaseMaterialBean();
            if (materialBean != null && !TextUtils.isEmpty(materialBean.getMaterialId())) {
                LogUtil.d(TAG, "getCurrentBaseMaterialBean use xtc function provider");
                return materialBean;
            }
        }
        if (isNeedUseMeishe) {
            BaseMaterialBean materialBean = meisheRenderFunctionProvider.getCurrentBaseMaterialBean();
            if (materialBean != null && !TextUtils.isEmpty(materialBean.getMaterialId())) {
                LogUtil.d(TAG, "getCurrentBaseMaterialBean use meishe function provider");
                return materialBean;
            }
        }
        return null;
    }

    /**
     * Any non-null bean from xtc is accepted; there is no emptiness check on its contents here.
     */
    @Override
    public ExpandEventBean getCurrentExpandEventData() {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        if (isNeedUseXtc) {
            ExpandEventBean expandEventBean = xtcRenderFunctionProvider.getCurrentExpandEventData();
            if (expandEventBean != null) {
                LogUtil.d(TAG, "getCurrentExpandEventData use xtc function provider");
                return expandEventBean;
            }
        }
        if (isNeedUseMeishe) {
            ExpandEventBean expandEventBean = meisheRenderFunctionProvider.getCurrentExpandEventData();
            if (expandEventBean != null) {
                LogUtil.d(TAG, "getCurrentExpandEventData use meishe function provider");
                return expandEventBean;
            }
        }
        return null;
    }

    /**
     * Zero stands for "no current type" in both the fallback test and the final return value.
     */
    @Override
    public int getCurrentBaseMaterialType() {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        if (isNeedUseXtc) {
            int materialType = xtcRenderFunctionProvider.getCurrentBaseMaterialType();
            if (materialType != 0) {
                LogUtil.d(TAG, "getCurrentBaseMaterialType use xtc function provider");
                return materialType;
            }
        }
        if (isNeedUseMeishe) {
            int materialType = meisheRenderFunctionProvider.getCurrentBaseMaterialType();
            if (materialType != 0) {
                LogUtil.d(TAG, "getCurrentBaseMaterialType use meishe function provider");
                return materialType;
            }
        }
        return 0;
    }

    /**
     * Only the xtc provider supplies a virtual render; its result is returned as-is, even if null,
     * without falling back to meishe.
     */
    @Override
    public IVirtualVideoEffectRender getVirtualVideoEffectRender() {
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        if (isNeedUseXtc) {
            IVirtualVideoEffectRender virtualVideoEffectRender = xtcRenderFunctionProvider.getVirtualVideoEffectRender();
            LogUtil.d(TAG, "getVirtualVideoEffectRender use xtc function provider");
           return virtualVideoEffectRender;
        }
        return null;
    }

    /**
     * xtc-only, as with the virtual effect render; null when the xtc provider is unusable.
     */
    @Override
    public ISurfaceVideoController getVirtualRenderSurface() {
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        if (isNeedUseXtc) {
            ISurfaceVideoController iSurfaceVideoController = xtcRenderFunctionProvider.getVirtualRenderSurface();
            LogUtil.d(TAG, "getVirtualVideoEffectRender use xtc function provider");
            return iSurfaceVideoController;
        }
        return null;
    }

    /**
     * Broadcast to every usable provider; nothing is returned or combined.
     */
    @Override
    public void triggerEffectWithRecordEvent() {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        LogUtil.d(TAG, "triggerEffectWithRecordEvent use function provider");
        if (isNeedUseXtc) {
            xtcRenderFunctionProvider.triggerEffectWithRecordEvent();
        }
        if (isNeedUseMeishe) {
            meisheRenderFunctionProvider.triggerEffectWithRecordEvent();
        }
    }

    /**
     * Broadcast like the record trigger; each usable provider decides whether a click affects its
     * current effect.
     */
    @Override
    public void triggerEffectWithClickEvent() {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        LogUtil.d(TAG, "triggerEffectWithClickEvent use function provider");
        if (isNeedUseXtc) {
            xtcRenderFunctionProvider.triggerEffectWithClickEvent();
        }
        if (isNeedUseMeishe) {
            meisheRenderFunctionProvider.triggerEffectWithClickEvent();
        }
    }

    /**
     * The same listener is registered with both usable providers, so updates can arrive from
     * either.
     */
    @Override
    public void setEffectResourceModelUpdateListener(EffectResourceModelUpdateListener updateListener) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        boolean isNeedUseXtc = checkXtcProviderNeedUse();
        LogUtil.d(TAG, "setEffectResourceModelUpdateListener use function provider");
        if (isNeedUseXtc) {
            xtcRenderFunctionProvider.setEffectResourceModelUpdateListener(updateListener);
        }
        if (isNeedUseMeishe) {
            meisheRenderFunctionProvider.setEffectResourceModelUpdateListener(updateListener);
        }
    }

    /**
     * Only meishe installs asset packages; with meishe unusable the call only logs.
     */
    @Override
    public void installAssetPackage(BaseMaterialBean materialBean, boolean isFaceDetectionOpen) {
        boolean isNeedUseMeishe = checkMeisheProviderNeedUse();
        LogUtil.d(TAG, "installAssetPackage use function provider");
        if (isNeedUseMeishe) {
            meisheRenderFunctionProvider.installAssetPackage(materialBean, isFaceDetectionOpen);
        }
    }

    /**
     * Forwarded straight to meishe, with no usability check, so that provider must be non-null.
     */
    @Override
    public void setOutputVideoSize(int[] outPutSize) {
        meisheRenderFunctionProvider.setOutputVideoSize(outPutSize);
    }

    /**
     * Meishe-only and unchecked, like setOutputVideoSize; the paired unLink call below follows the
     * same path.
     */
    @Override
    public void linkPageUseSdkCount(String packageName) {
        meisheRenderFunctionProvider.linkPageUseSdkCount(packageName);
    }

    @Override
    public void unLinkPageUseSdkCount(String packageName) {
        meisheRenderFunctionProvider.unLinkPageUseSdkCount(packageName);
    }

    /**
     * An EmptyEffectRenderProvider instance counts as absent, so it never receives calls routed
     * through this check.
     */
    private boolean checkMeisheProviderNeedUse(){
        return
                meisheRenderFunctionProvider != null &&
                        (! (meisheRenderFunctionProvider instanceof EmptyEffectRenderProvider));
    }

    /**
     * Same test for the xtc delegate; it gates the xtc-first branch of every query and the xtc
     * side of each broadcast.
     */
    private boolean checkXtcProviderNeedUse(){
        return
                xtcRenderFunctionProvider != null &&
                        (! (xtcRenderFunctionProvider instanceof EmptyEffectRenderProvider));
    }

    /**
     * True only when the provider lookup for this material's type returns a bean whose id equals
     * this material's id; two null ids also count as equal.
     */
    private boolean checkLoadSameEffect(BaseMaterialBean materialBean) {
        BaseMaterialBean queryCurrentUseEffect = queryCurrentUseEffect(materialBean.getMaterialType());

        if (queryCurrentUseEffect != null && Objects.equals(queryCurrentUseEffect.getMaterialId(), materialBean.getMaterialId())) {
            LogUtil.i(TAG, "load effect :" + materialBean.getMaterialId() + " but is render this effect,don't need load again");
            return true;
        }
        return false;
    }
}
