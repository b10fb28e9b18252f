/*
 * Routes effect materials to one of four render strategies chosen by the material's type, and
 * records each effect that renders successfully in useEffectMap by type, so reset and release
 * calls can later find it. Loading first installs the material's asset package, either on the
 * caller's thread or on a single-thread executor, and then renders on the main thread. init() must
 * run first because it creates the asset manager and the map, and setRenderEnv() must run before
 * any load, reset, disable or engine callback because it builds the strategies. Engine lifecycle
 * callbacks hand the render surface to three of the strategies. Event data reported by any
 * strategy starts expression or face recognition through a service picked by renderEnv.
 */
package com.brirevan.framework.video.render;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.effect.data.bean.edit.BaseVideoData;
import com.brirevan.common.effect.data.bean.edit.TimeLine;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean;
import com.brirevan.common.effect.data.bus.XtcEffectRenderBus;
import com.brirevan.common.effect.data.component.ComponentServices;
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.framework.video.render.bean.PromptBean;
import com.brirevan.framework.video.render.handler.NotifyEffectEventDataHandler;
import com.brirevan.framework.video.render.interfaces.IRenderEffectStrategy;
import com.brirevan.framework.video.render.interfaces.IXtcVideoEffectSdk;
import com.brirevan.framework.video.render.strategy.XtcEffectRenderStrategy;
import com.brirevan.framework.video.render.task.SingleRenderTaskExecutor;
import com.brirevan.framwork.video.basis.bus.XtcVideoEngineBus;
import com.brirevan.framwork.video.basis.window.interfaces.ISurfaceController;
import com.brirevan.framwork.video.basis.window.surface.VirtualRenderController;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述:xtcvideo特效渲染sdk实现类
 *
 */
public class XtcVideoEffectRenderSdk implements IXtcVideoEffectSdk,
        XtcVideoEngineBus.EngineLifeCycleListener {

    private static final String TAG = "XtcVideoEffectRenderSdk";

    //上下文
    private Context context;
    //目前渲染环境
    private String renderEnv = "xtc";
    //音视频渲染实体类
    private BaseVideoData videoData;
    //是否支持音视频特效
    private boolean isEnableVideoEditEffect;
    //当前正在使用的特效类型
    private int currentBaseMaterialBeanType;
    //使用的特效map，key为 特效分类id、value为特效
    private HashMap<Integer, BaseMaterialBean> useEffectMap;
    //渲染策略map
    private HashMap<Integer, XtcEffectRenderStrategy> renderStrategyMap;
    //当前使用的特效资源
    private BaseMaterialBean currentBaseMaterialBean;
    //特效资源管理类
    private XtcEffectAssertManager xtcEffectAssertManager;
    //人脸识别渲染策略
    private XtcEffectRenderStrategy faceEffectRenderStrategy;
    //贴纸渲染策略
    private XtcEffectRenderStrategy videoEffectRenderStrategy;
    //滤镜渲染策略
    private XtcEffectRenderStrategy filterEffectRenderStrategy;
    //美摄特效渲染策略
    private XtcEffectRenderStrategy seqEffectRenderStrategy;
    //特效相关透传数据
    private ExpandEventBean expandEventBean;
    //虚拟渲染相关操作的接口
    private IVirtualVideoEffectRender virtualVideoEffectRender;
    //表面渲染后视频显示控制器接口
    private ISurfaceVideoController surfaceVideoController;

    /**
     * 初始化xtc渲染sdk
     *
     * @param context 上下文
     */
    public XtcVideoEffectRenderSdk(Context context) {
        // Only stored here; every collaborator is built from its application context.
        this.context = context;
    }

    /**
     * If init is called again, useEffectMap is replaced, which loses the record of effects that
     * are already rendered. Registering on the engine bus is what makes the onEngine* callbacks
     * below reach this object.
     */
    public void init() {
        xtcEffectAssertManager = XtcEffectAssertManager.getInstance(context.getApplicationContext());
        xtcEffectAssertManager.preLoadInstallAssetData();
        useEffectMap = new HashMap<>();
        XtcVideoEngineBus.getInstance().addEngineLifeCycleListener(this);
        LogUtil.i(TAG, "init xtcVideoEffectRenderSdk");
    }

    /**
     * Rebuilds every strategy, so the previous strategies and any surface they held are dropped.
     * The new strategies get no surface until the next onEngineRenderStart.
     */
    public void setRenderEnv(String env) {
        this.renderEnv = env;
        initRenderStrategyMap();
        LogUtil.i(TAG, "setRenderEnv :" + env);
    }

    /**
     * 特效渲染策略初始化
     */
    private void initRenderStrategyMap() {
        renderStrategyMap = new HashMap<>();
        // All four listeners behave the same: they store the latest event data and then start any
        // recognition it asks for.
        faceEffectRenderStrategy = new XtcEffectRenderStrategy(context.getApplicationContext(),
                new NotifyEffectEventDataHandler.CustomEffectRenderEventListener() {
                    @Override
                    public void renderEffectExpandEventData(ExpandEventBean eventBean) {
                        LogUtil.i(TAG, "eventBean =[" + eventBean + "]");
                        expandEventBean = eventBean;
                        handleHumanDetection();
                    }
                });
        videoEffectRenderStrategy = new XtcEffectRenderStrategy(context.getApplicationContext(),
                new NotifyEffectEventDataHandler.CustomEffectRenderEventListener() {
                    @Override
                    public void renderEffectExpandEventData(ExpandEventBean eventBean) {
                        LogUtil.i(TAG, "eventBean =[" + eventBean + "]");
                        expandEventBean = eventBean;
                        handleHumanDetection();
                    }
                });
        filterEffectRenderStrategy = new XtcEffectRenderStrategy(context.getApplicationContext(),
                new NotifyEffectEventDataHandler.CustomEffectRenderEventListener() {
                    @Override
                    public void renderEffectExpandEventData(ExpandEventBean eventBean) {
                        LogUtil.i(TAG, "eventBean =[" + eventBean + "]");
                        expandEventBean = eventBean;
                        handleHumanDetection();

                    }
                });
        seqEffectRenderStrategy = new XtcEffectRenderStrategy(context.getApplicationContext(),
                new NotifyEffectEventDataHandler.CustomEffectRenderEventListener() {
                    @Override
                    public void renderEffectExpandEventData(ExpandEventBean eventBean) {
                        LogUtil.i(TAG, "eventBean =[" + eventBean + "]");
                        expandEventBean = eventBean;
                        handleHumanDetection();

                    }
                });
        //设置渲染环境
        faceEffectRenderStrategy.setRenderEnv(renderEnv);
        videoEffectRenderStrategy.setRenderEnv(renderEnv);
        filterEffectRenderStrategy.setRenderEnv(renderEnv);
        // This strategy always uses "meishe", whatever value was passed to setRenderEnv.
        seqEffectRenderStrategy.setRenderEnv("meishe");
        //收集特效策略
        renderStrategyMap.put(2, faceEffectRenderStrategy);
        renderStrategyMap.put(1, videoEffectRenderStrategy);
        renderStrategyMap.put(3, filterEffectRenderStrategy);
        renderStrategyMap.put(9, seqEffectRenderStrategy);
    }

    @Override
    public BaseMaterialBean queryCurrentUseEffect(int baseMaterialBeanType) {
        // Answered by the shared render bus, not by useEffectMap.
        return XtcEffectRenderBus.getInstance().getCurrentUseMainEffect(baseMaterialBeanType);
    }

    @Override
    public boolean loadEffect(BaseMaterialBean materialBean) {
        // The asynchronous overloads return true before the asset install or the render has
        // happened; only the sync overloads return the real render result.
        return handleLoadEffect(materialBean, null, false);
    }

    @Override
    public boolean loadEffect(BaseMaterialBean materialBean, LoadEffectHasPromptListener promptListener) {
        return handleLoadEffect(materialBean, promptListener, false);
    }

    @Override
    public boolean loadEffectSync(BaseMaterialBean materialBean) {
        return handleLoadEffect(materialBean, null, true);
    }

    @Override
    public boolean loadEffectSync(BaseMaterialBean materialBean,
            LoadEffectHasPromptListener promptListener) {
        return handleLoadEffect(materialBean, promptListener, true);
    }

    @Override
    public void loadAllEffect(LoadEffectHasPromptListener promptListener) {
        // Nothing has rendered successfully yet, so there is nothing to reload.
        if (useEffectMap == null || CollectionUtil.isEmpty(useEffectMap.entrySet())) {
            LogUtil.d(TAG, "loadAllEffect: useEffectMap == null");
            return;
        }
        for (Map.Entry<Integer, BaseMaterialBean> materialBeanEntry : useEffectMap.entrySet()) {
            // Each reload goes through the asynchronous path, so the renders finish later and
            // their results are not collected.
            loadEffect(materialBeanEntry.getValue(), promptListener);
        }
    }

    @Override
    public void resetEffectByType(int effectType) {
        LogUtil.d(TAG, "resetEffectByType materialType = [" + effectType + "]");
        // A type with no strategy is ignored silently. Resetting leaves useEffectMap unchanged, so
        // the effect is still counted as loaded.
        XtcEffectRenderStrategy renderStrategy = renderStrategyMap.get(effectType);
        if (renderStrategy == null) {
            return;
        }
        renderStrategy.resetEffect();
    }

    @Override
    public void resetAllEffect() {
        // Only types that have a recorded effect are reset.
        Object[] objects = useEffectMap.keySet().toArray();
        for (Object key : objects) {
            resetEffectByType((Integer) key);
        }
    }

    @Override
    public boolean releaseEffectByType(Integer effectType) {
        return releaseSingleEffect(effectType);
    }

    @Override
    public boolean releaseEffectByType(List<Integer> effectTypes) {
        // Using &= instead of && makes every type get attempted. For example, [1, 3] with only
        // type 1 recorded releases type 1 and returns false. An empty list returns true.
        boolean isSuccess = true;
        for (Integer effectType : effectTypes) {
            isSuccess &= releaseSingleEffect(effectType);
        }
        return isSuccess;
    }

    @Override
    public boolean releaseAllEffect() {
        // The keys are copied first because releaseSingleEffect removes entries from useEffectMap
        // while the loop runs, and iterating the key set directly would then throw
        // ConcurrentModificationException.
        Object[] objects = useEffectMap.keySet().toArray();
        boolean isSuccess = true;
        for (Object key : objects) {
            isSuccess &= releaseEffectByType((Integer) key);
        }
        useEffectMap.clear();
        return isSuccess;
    }

    @Override
    public boolean releaseEffectById(String materialId, int effectType) {
        BaseMaterialBean effect = useEffectMap.get(effectType);
        if (effect == null) {
            return false;
        }
        // The release happens only if the id matches the bean recorded for that type;
        // Objects.equals also accepts two null ids. The method returns true even when the release
        // itself reports false.
        if (Objects.equals(effect.getMaterialId(), materialId)) {
            releaseEffectByType(Integer.valueOf(effectType));
            return true;
        }
        return false;
    }

    @Override
    public boolean releaseChildEffectById(String childMaterialId, int effectType) {
        // Works on the strategy directly without checking useEffectMap, so it returns true
        // whenever a strategy exists for the type.
        XtcEffectRenderStrategy renderStrategy = renderStrategyMap.get(effectType);
        if (renderStrategy == null) {
            return false;
        }
        renderStrategy.releaseEffect(childMaterialId);
        return true;
    }

    @Override
    public boolean momentReleaseAllEffect() {
        // Unlike releaseAllEffect, this never calls clear(), so the map is emptied only through
        // the per-entry removals in releaseSingleEffect.
        Object[] objects = useEffectMap.keySet().toArray();
        boolean isSuccess = true;
        for (Object key : objects) {
            isSuccess &= releaseEffectByType((Integer) key);
        }
        return isSuccess;
    }

    @Override
    public boolean enableEditVideoEffect(BaseVideoData baseVideoData) {
        isEnableVideoEditEffect = true;
        // From this point renderEffect takes the edit path, but only while the main video data is
        // a TimeLine.
        videoData = baseVideoData;
        LogUtil.i(TAG, "enableEditVideoEffect");
        return true;
    }

    @Override
    public boolean disableEditVideoEffect() {
        isEnableVideoEditEffect = false;
        videoData = null;
        // Every strategy releases its edit-video effect, including types that have no recorded
        // effect. useEffectMap is left as it is.
        for (Integer baseMaterialBeanType : renderStrategyMap.keySet()) {
            IRenderEffectStrategy renderEffectStrategy = renderStrategyMap.get(baseMaterialBeanType);
            if (renderEffectStrategy == null) {
                continue;
            }
            renderEffectStrategy.releaseEditVideoEffect();
        }
        LogUtil.i(TAG, "disableEditVideoEffect");
        return true;
    }

    @Override
    public boolean enableEditBackRunVideoEffect(BaseVideoData baseVideoData) {
        // Always returns false and changes no state.
        return false;
    }

    @Override
    public BaseMaterialBean getCurrentBaseMaterialBean() {
        return this.currentBaseMaterialBean;
    }

    @Override
    public ExpandEventBean getCurrentExpandEventData() {
        return null;
    }

    @Override
    public IVirtualVideoEffectRender getVirtualVideoEffectRender() {
        // Created on first request and then reused, so every caller gets the same instance.
        if (virtualVideoEffectRender == null) {
            virtualVideoEffectRender = new VirtualVideoEffectRenderServe(context.getApplicationContext());
        }
        return virtualVideoEffectRender;
    }

    @Override
    public ISurfaceVideoController getVirtualRenderSurface() {
        // Created lazily in the same way as the virtual render above.
        if (surfaceVideoController == null) {
            surfaceVideoController = new VirtualRenderController();
        }
        return surfaceVideoController;
    }

    @Override
    public int getCurrentBaseMaterialType() {
        // May return the type of the last effect released, because releaseSingleEffect sets this
        // field as well.
        return currentBaseMaterialBeanType;
    }

    @Override
    public void setEffectResourceModelUpdateListener(
            EffectResourceModelUpdateListener effectResourceModelUpdateListener) {
        // Uses the asset manager created in init(), so it depends on init() having run.
        xtcEffectAssertManager.setEffectResourceModelUpdateListener(
                effectResourceModelUpdateListener);
    }

    @Override
    public void triggerEffectResourceModelUpdate(String effectBusinessType,
            String effectResourceType) {
        xtcEffectAssertManager
                .triggerEffectResourceModelUpdate(effectBusinessType, effectResourceType);
    }

    @Override
    public void triggerEffectWithClickEvent() {

    }

    @Override
    public void triggerEffectWithRecordEvent() {

    }

    /**
     * 处理特效加载
     *
     * @param materialBean              特效数据
     * @param loadEffectHasPromptListener 特效渲染完成后的提示回调
     * @param isSync                    是否同步加载
     * @return 是否加载特效成功
     */
    private boolean handleLoadEffect(BaseMaterialBean materialBean,
            LoadEffectHasPromptListener loadEffectHasPromptListener, boolean isSync) {
        // On the sync path the install result is ignored and rendering is attempted anyway.
        if (isSync) {
            xtcEffectAssertManager.installEffectAssetPackage(materialBean);
            return renderEffect(materialBean, loadEffectHasPromptListener);
        } else {
            // Because the executor runs one task at a time, installs are serialized. The render
            // then runs on the main thread even when the install returned false. An error is only
            // logged: the prompt listener is not called and nothing is recorded.
            Observable.fromCallable(
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return xtcEffectAssertManager.installEffectAssetPackage(materialBean);
                        }
                    })
                    .subscribeOn(Schedulers.from(SingleRenderTaskExecutor.singleLoadEffectExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<Boolean>() {
                                @Override
                                public void call(Boolean isSuccess) {
                                    //资源搬取完成
                                    renderEffect(materialBean, loadEffectHasPromptListener);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtil.e(TAG, "handleLoadEffect fail throwable ", throwable);
                                }
                            });
        }
        return true;
    }

    /**
     * 执行特效渲染
     */
    private boolean renderEffect(BaseMaterialBean materialBean,
            LoadEffectHasPromptListener loadEffectPromptListener) {
        boolean isSuccess = false;
        // The material's type picks the strategy, which means the type has to be one of the keys
        // added in initRenderStrategyMap.
        XtcEffectRenderStrategy renderStrategy = renderStrategyMap
                .get(materialBean.getMaterialType());
        LogUtil.d(TAG, "renderEffect: " + materialBean.getMaterialType() + "," + renderStrategy);
        if (renderStrategy == null) {
            return false;
        }
        // There are three outcomes. With no video data, a normal render is done. With video data,
        // edit enabled and a TimeLine main video, the effect is rendered onto that timeline. With
        // video data but edit disabled or a non-TimeLine main video, isSuccess stays false and
        // nothing is recorded.
        if (videoData == null) {
            isSuccess = renderStrategy.renderEffect(materialBean, false);
        } else {
            if (isEnableVideoEditEffect) {
                if (videoData.getMainVideoData() instanceof TimeLine) {
                    isSuccess = renderStrategy
                            .renderEditVideoEffect(materialBean, (TimeLine) videoData.getMainVideoData(), false);
                }
            }
        }
        // A success replaces any bean recorded for the same type and makes this bean the current
        // one.
        if (isSuccess) {
            useEffectMap.put(materialBean.getMaterialType(), materialBean);
            currentBaseMaterialBean = materialBean;
            currentBaseMaterialBeanType = materialBean.getMaterialType();
        }
        // The prompt is read even after a failed render, so the listener can be called whenever a
        // non-empty prompt exists.
        PromptBean promptBean = renderStrategy.getRenderTriggerHint();
        if (loadEffectPromptListener != null && promptBean != null) {
            if (!TextUtils.isEmpty(promptBean.getPrompt())) {
                loadEffectPromptListener
                        .onLoadEffectPrompt(materialBean, promptBean.getPrompt(),
                                promptBean.getShowTime());
            }
        }
        return isSuccess;
    }

    /**
     * 卸载单个特效
     *
     * @param materialType 要释放的特效类型  为 贴纸/滤镜/美摄特效/人脸特效
     */
    private boolean releaseSingleEffect(Integer materialType) {
        // Looks up the effect by type; the null check that follows has no effect, and a missing
        // entry ends up in the failure branch further down.
        BaseMaterialBean releaseEffect = useEffectMap.get(materialType);
        if (releaseEffect == null) {
            releaseEffect = null;
        }

        if (releaseEffect != null) {
            // The current bean is cleared even when the released type is not the current type.
            currentBaseMaterialBean = null;
            currentBaseMaterialBeanType = releaseEffect.getMaterialType();
            // The entry is removed before the strategy lookup, so it is gone even when the method
            // then returns false for a missing strategy.
            useEffectMap.remove(Integer.valueOf(releaseEffect.getMaterialType()));
            XtcEffectRenderStrategy renderStrategy = renderStrategyMap
                    .get(releaseEffect.getMaterialType());
            if (renderStrategy == null) {
                return false;
            }
            // Follows the same branches as renderEffect. If video data is set but edit is disabled
            // or the main data is not a TimeLine, nothing is released and the method still returns
            // true.
            if (videoData == null) {
                renderStrategy.releaseEffect(false);
            } else {
                if (isEnableVideoEditEffect) {
                    if (videoData.getMainVideoData() instanceof TimeLine) {
                        renderStrategy.releaseEditVideoEffect();
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "releaseEffectByType fail, releaseEffect is null");
            return false;
        }
        return true;
    }

    /**
     * 处理人形识别逻辑
     */
    private void handleHumanDetection() {
        //开始人形识别
        boolean isExpressionDetection = expandEventBean.isExpressionDetection();
        boolean isFaceDetection = expandEventBean.isFaceDetection();
        // Both kinds of detection can start from one event. This runs only from the strategy
        // listeners, and they store expandEventBean right before calling it.
        if (isExpressionDetection) {
            if (Objects.equals(renderEnv, "xtc")) {
                ComponentServices.getInstance().getVideoSmartService()
                        .startExpRecognition(expandEventBean.getAllExpressionType());
            } else {
                ComponentServices.getInstance().getMeiSheEffectService()
                        .startExpressionRecognition(expandEventBean.getAllExpressionType());
            }
        }
        if (isFaceDetection){
            if (Objects.equals(renderEnv, "xtc")) {
                ComponentServices.getInstance().getVideoSmartService().startFaceRecognition();
            } else {
                ComponentServices.getInstance().getMeiSheEffectService().startFaceRecognition();
            }
        }
    }

    @Override
    public void onEngineInit() {
        LogUtil.i(TAG, "onEngineInit");
    }

    @Override
    public void onEngineRenderStart(Object surfaceController) {
        LogUtil.i(TAG, "onEngineRenderStart");
        //根据渲染面类型设置给各渲染策略
        if (surfaceController instanceof ISurfaceController) {
            ISurfaceController surface = ((ISurfaceController) surfaceController);
            faceEffectRenderStrategy.setSurfaceController(surface);
            videoEffectRenderStrategy.setSurfaceController(surface);
            filterEffectRenderStrategy.setSurfaceController(surface);
        } else if (surfaceController instanceof ISurfaceVideoController) {
            ISurfaceVideoController surface = ((ISurfaceVideoController) surfaceController);
            faceEffectRenderStrategy.setSurfaceVideoController(surface);
            videoEffectRenderStrategy.setSurfaceVideoController(surface);
            filterEffectRenderStrategy.setSurfaceVideoController(surface);
        }
    }

    @Override
    public void onEngineRenderStop() {
        LogUtil.i(TAG, "onEngineRenderStop");
    }

    @Override
    public void onEngineDestroy() {
        LogUtil.i(TAG, "onEngineDestroy");
        // Clears both kinds of surface on the same three strategies, so a later render start must
        // provide a new surface.
        faceEffectRenderStrategy.setSurfaceController(null);
        videoEffectRenderStrategy.setSurfaceController(null);
        filterEffectRenderStrategy.setSurfaceController(null);
        faceEffectRenderStrategy.setSurfaceVideoController(null);
        videoEffectRenderStrategy.setSurfaceVideoController(null);
        filterEffectRenderStrategy.setSurfaceVideoController(null);
    }
}
