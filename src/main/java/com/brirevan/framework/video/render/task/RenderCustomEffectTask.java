/*
 * Collects effects into a queue of render areas and runs them through Rx chains.
 * appendRenderHandler wraps each effect in a deferred task that releases the previous effect and
 * renders the new one. handleRenderEffectArea then chains that task onto the last area when the
 * event and expression types match, or else starts a new area. loadEventEffectTask hands event
 * areas (types 1, 2 and 4) to their strategies, and executeRender starts the first remaining area.
 * Each strategy reports back through a shared listener that subscribes the area's task; a finished
 * timeline area then starts the next one. renderAreas, LastHandlers and subscription are shared by
 * these steps until cancelEffectRender clears them.
 */
package com.brirevan.framework.video.render.task;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.renderevent.RenderEventManager;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;
import com.brirevan.framework.video.render.task.strategy.AbsLoadSequenceEffectStrategy;
import com.brirevan.framework.video.render.task.strategy.LoadClickWindowEventEffectStrategy;
import com.brirevan.framework.video.render.task.strategy.LoadFaceEventEffectStrategy;
import com.brirevan.framework.video.render.task.strategy.LoadRecordEventEffectStrategy;
import com.brirevan.framework.video.render.task.strategy.LoadTimeLineEffectStrategy;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 异步渲染
 */
public class RenderCustomEffectTask {
    private static final String TAG = "CustomEffectRender_RenderCustomEffectTask";
    /**
     * Maps a render event type to its loading strategy; keys 0 to 4 are filled, and a type with no
     * entry is logged and stops executeRender.
     */
    private HashMap<Integer, AbsLoadSequenceEffectStrategy> loadEffectStrategyMap;
    /**
     * 记录需要异步执行的渲染时间轴按照渲染事件划分出来的多个区域 {@link RenderEffectAreaBean}
     */
    private final LinkedList<RenderEffectAreaBean> renderAreas = new LinkedList<>();
    /**
     * Holds every area subscription so that cancelEffectRender can unsubscribe all of them at
     * once.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Record of the most recently rendered effect, written under RENDER_CANCEL_LOCK;
     * releaseLastEffect reads it before each new render, and executeRender reads it when the queue
     * is empty.
     */
    private RenderEffectTaskBean LastHandlers;
    /**
     * Used here only to remove event trigger listeners on cancel.
     */
    private final RenderEventManager renderEventManager = RenderEventManager.getInstance();

    /**
     * 初始化不同事件触发的策略
     */
    public RenderCustomEffectTask() {
        initLoadEffectStrategyMap();
    }

    /**
     * 初始化不同事件触发的加载策略
     */
    private void initLoadEffectStrategyMap() {
        // A single listener shared by every strategy: when a strategy reports an area, it
        // subscribes that area's current task chain.
        AbsLoadSequenceEffectStrategy.ILoadFinishListener iLoadFinishListener = new AbsLoadSequenceEffectStrategy.ILoadFinishListener() {
            @Override
            public void loadFinish(RenderEffectAreaBean renderEffectAreaBean) {
                // 将渲染任务加入执行队列
                executeRenderTask(renderEffectAreaBean, renderEffectAreaBean.getRenderEventType(), renderEffectAreaBean.getRenderTask());
            }
        };

        // 初始化不同事件的策略
        AbsLoadSequenceEffectStrategy loadTimeLineEffectStrategy = new LoadTimeLineEffectStrategy(iLoadFinishListener);
        AbsLoadSequenceEffectStrategy loadRecordEventEffectStrategy = new LoadRecordEventEffectStrategy(iLoadFinishListener);
        AbsLoadSequenceEffectStrategy loadClickWindowEventEffectStrategy = new LoadClickWindowEventEffectStrategy(iLoadFinishListener);
        AbsLoadSequenceEffectStrategy loadFaceEventEffectStrategy = new LoadFaceEventEffectStrategy(iLoadFinishListener);

        // Keys 0 and 3 hold the same instance, so both timeline types share one strategy object.
        loadEffectStrategyMap = new HashMap<>();
        // 注意: 同一个策略占两个Key
        loadEffectStrategyMap.put(0, loadTimeLineEffectStrategy);
        loadEffectStrategyMap.put(1, loadRecordEventEffectStrategy);
        loadEffectStrategyMap.put(2, loadClickWindowEventEffectStrategy);
        loadEffectStrategyMap.put(3, loadTimeLineEffectStrategy);
        loadEffectStrategyMap.put(4, loadFaceEventEffectStrategy);

    }

    /**
     * Returns this so that calls can be chained; a null handler or effect is logged and nothing is
     * queued. A renderTime of -1 means no delay.
     */
    public RenderCustomEffectTask appendRenderHandler(AbstractEffectCustomRenderHandler renderHandler,
                                                      final BaseMaterialBean effect,
                                                      final int renderTime,
                                                      final int renderType,
                                                      int renderEventType,
                                                      boolean isReleaseAfterRender, int expressionType) {
        if (renderHandler == null || effect == null) {
            LogUtil.d(TAG, "appendRenderHandler: null");
            return this;
        }
        appendRenderTimeLineHandler(renderHandler, effect, renderTime, renderType, renderEventType, isReleaseAfterRender, expressionType);
        return this;
    }

    /**
     * 加入时间轴事件，到达渲染事件触发渲染效果
     */
    private void appendRenderTimeLineHandler(
            final AbstractEffectCustomRenderHandler renderHandler,
            final BaseMaterialBean effect,
            final int renderTime,
            final int renderType,
            int renderEventType,
            boolean isReleaseAfterRender,
            int expressionType) {
        // Nothing inside map runs until the area chain is subscribed; the incoming false is
        // ignored and the step always emits true.
        Observable<Boolean> rendTask = Observable.just(false)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean b) {
                        // Releasing the old effect, rendering and updating LastHandlers happen as
                        // one step with respect to other code locked on the same object.
                        synchronized (SingleRenderTaskExecutor.RENDER_CANCEL_LOCK) {
                            LogUtil.i(TAG, "rendTask bean info:" + effect);
                            // Runs before the new render, so an effect marked release-after-render
                            // is removed before the next one is shown.
                            releaseLastEffect();
                            RequestCustomRenderBean renderBean = new RequestCustomRenderBean();
                            renderBean.setRenderType(renderType);
                            renderBean.setMaterialBean(effect);
                            renderBean.setExpressionType(expressionType);
                            renderHandler.handlerRender(renderBean);

                            // 将当前任务保存
                            RenderEffectTaskBean handler = new RenderEffectTaskBean();
                            handler.setMaterialId(effect.getMaterialId());
                            handler.setHandler(renderHandler);
                            handler.setReleaseAfterRender(isReleaseAfterRender);
                            handler.setRenderEventType(renderEventType);
                            handler.setRenderTime(renderTime);
                            // Replaced only after handlerRender returns, so the next task releases
                            // this effect.
                            LastHandlers = handler;
                            return true;
                        }
                    }
                });
        // delay holds back the emission and not the map above it, so the render runs at
        // subscription and the next task chained by flatMap starts renderTime ms later. For
        // example, appending A with 1000 and then B with -1 to one area renders A, and B one
        // second later.
        if (renderTime != -1) {
            //达到固定时间执行渲染(固定区间渲染逻辑)
            rendTask = rendTask.delay(renderTime, TimeUnit.MILLISECONDS);
        }
        // 将任务加入对应的事件执行队列
        handleRenderEffectArea(renderEventType, rendTask, effect.getAssetTitle(), expressionType);
    }

    /**
     * 影响事件的加载执行任务
     */
    public void loadEventEffectTask() {
        // Event areas are moved out of renderAreas so that executeRender only walks the timeline
        // areas; they are removed after the loop so indices do not shift while iterating.
        List<RenderEffectAreaBean> loadRenderEventEffectList = new ArrayList<>();
        for (int i = 0; i < renderAreas.size(); i++) {
            RenderEffectAreaBean renderEffectArea = renderAreas.get(i);
            int renderEventType = renderEffectArea.getRenderEventType();
            if (renderEventType == 4 || renderEventType == 1
                    || renderEventType == 2) {
                AbsLoadSequenceEffectStrategy loadSequenceEffectStrategy = loadEffectStrategyMap.get(renderEventType);
                if (loadSequenceEffectStrategy == null) {
                    LogUtil.w(TAG, "executeRender loadSequenceEffectStrategy is null, renderEventType:" + renderEventType);
                    // Types 1, 2 and 4 are all keys in the map as built here, so this branch is
                    // not reached with that map.
                    return;
                }
                loadSequenceEffectStrategy.loadRenderTask(renderEffectArea);
                loadRenderEventEffectList.add(renderEffectArea);
                LogUtil.i(TAG, "loadEventEffectTask renderEventType: " + renderEventType+ " renderEffectArea :" + renderEffectArea);
            }
        }
        for(RenderEffectAreaBean  renderEffectArea: loadRenderEventEffectList) {
            // RenderEffectAreaBean does not override equals, so remove matches by identity and
            // drops exactly the instances handed off above.
            renderAreas.remove(renderEffectArea);
        }
    }

    /**
     * 处理加入时间轴任务到
     *
     * @param renderEventType 加入到渲染事件类型
     * @param renderTask      渲染任务
     * @param effectTitle     特效标题
     */
    private void handleRenderEffectArea(int renderEventType, Observable<Boolean> renderTask, String effectTitle, int expressionType) {
        LogUtil.d(TAG, "handleRenderEffectArea: ");
        // Only the last area is examined, so merging joins consecutive appends only: event types
        // 0, 0, 1 give two areas, while 0, 1, 0 give three.
        RenderEffectAreaBean renderEffectAreaBean = null;
        if (!renderAreas.isEmpty()) {
            renderEffectAreaBean = renderAreas.getLast();
        }

        // Both the event type and the expression type must match; a different expression type
        // starts a new area even for the same event.
        if (renderEffectAreaBean != null && renderEffectAreaBean.getRenderEventType() == renderEventType && renderEffectAreaBean.getExpressionType() == expressionType) {
            // 已经有此事件类型的渲染任务区间
            renderEffectAreaBean.setRenderTask(renderEffectAreaBean.getRenderTask()
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            return renderTask;
                        }
                    }));
            LogUtil.i(TAG, "append render effect into  type = [" + renderEventType + "] area , effect title = [" + effectTitle
                    + "]");
        } else {
            // 没有此事件类型的渲染时间轴区间，新建一个渲染区间
            RenderEffectAreaBean renderEffectArea = new RenderEffectAreaBean();
            renderEffectArea.setRenderEventType(renderEventType);
            renderEffectArea.setRenderTask(renderTask);
            renderEffectArea.setExpressionType(expressionType);
            renderAreas.addLast(renderEffectArea);
            LogUtil.i(TAG, "create render area ,type = [" + renderEventType + "] expressionType =[" + expressionType
                    + "] first render task effect title = [" + effectTitle + "]");
        }
    }

    /**
     * 释放之前的效果
     */
    private void releaseLastEffect() {
        // Nothing is released before the first render or after cancelEffectRender.
        if (LastHandlers == null) return;
        AbstractEffectCustomRenderHandler effectCustomRenderHandler = LastHandlers.getHandler();
        boolean isReleaseAfterRender = LastHandlers.isReleaseAfterRender();
        String materialId = LastHandlers.getMaterialId();
        // Effects appended with isReleaseAfterRender false stay in place when the next effect
        // renders.
        if (effectCustomRenderHandler != null && isReleaseAfterRender) {
            LogUtil.i(TAG, "release last effect");
            effectCustomRenderHandler.releaseEffect(materialId);
        }
    }

    /**
     * 开始执行渲染
     */
    public void executeRender() {
        // Only a timed type 0 effect is cleared here; type 3 effects and effects with renderTime
        // -1 remain after the queue drains. This runs every time a timeline area finishes, because
        // executeRenderTask calls back into this method.
        if (renderAreas.isEmpty() && LastHandlers != null && LastHandlers.getRenderEventType() == 0 && LastHandlers.getRenderTime() != -1) {
            //配置的渲染区间已经全部执行, 且已经是最后一个时间点时，要清空最后一个效果。
            releaseLastEffect();
        }

        if (renderAreas.isEmpty()) {
            return;
        }

        // Areas are consumed front to back, one per call; the next call comes when a timeline area
        // finishes.
        RenderEffectAreaBean renderArea = renderAreas.removeFirst();
        int renderEventType = renderArea.getRenderEventType();

        AbsLoadSequenceEffectStrategy loadSequenceEffectStrategy = loadEffectStrategyMap.get(renderEventType);
        if (loadSequenceEffectStrategy == null) {
            LogUtil.w(TAG, "executeRender loadSequenceEffectStrategy is null, renderEventType:" + renderEventType );
            return;
        }
        // The strategy decides when the area is subscribed, and it does so through the listener
        // that leads to executeRenderTask.
        loadSequenceEffectStrategy.loadRenderTask(renderArea);
    }

    /**
     * 开始执行渲染
     */
    private void executeRenderTask(final RenderEffectAreaBean renderArea, final int renderEventType, Observable<Boolean> renderTask) {
        // Every area task subscribes on the same single-thread executor, so renders never run
        // concurrently; every subscription is kept, since an event area may run beside a timeline
        // area and both must be cancelled.
        subscription.add(renderTask.subscribeOn(Schedulers.from(SingleRenderTaskExecutor.singleRenderExecutor))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LogUtil.i(TAG, "effect area task finish ,task render event type : [" + renderEventType + "]");
                        // This is the only place an area is marked rendered, and it happens once
                        // the area's whole chain has emitted.
                        renderArea.setRendered(true);
                        // A timeline area (0 or 3) chains to the next area once it finishes; on error
                        // the chain stops here and later areas are not started. Event areas (1, 2
                        // and 4) run apart from that queue and start nothing.
                        if (renderEventType == 0 || renderEventType == 3) {
                            executeRender();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged, so the area stays unmarked and nothing further
                        // is started.
                        LogUtil.i(TAG, "effect task fail ", throwable);
                    }
                }));
    }

    /**
     * Unsubscribes the running areas, drops the queued areas and the last effect record, and
     * removes event trigger listeners, so pending strategy callbacks have nothing left to
     * continue.
     */
    public void cancelEffectRender() {
        LogUtil.i(TAG, "cancelEffectRender");
        // clear unsubscribes all running areas but leaves the composite usable, so later
        // executeRenderTask calls can still add to it.
        subscription.clear();
        // Cleared so that the next render or executeRender does not release a handler recorded
        // before the cancel.
        LastHandlers = null;
        renderAreas.clear();
        renderEventManager.removeAllRecordTriggerListener();
        renderEventManager.removeAllClickWindowTriggerListener();
        renderEventManager.removeAllExpressionDetectionTriggerListener();
    }
}
