/*
 * Holds back an effect area until a click-window trigger fires. The area's render task is
 * registered with the shared RenderEventManager, and when the trigger calls back, the area goes to
 * the finish listener and the same render task is handed back to the manager.
 */
package com.brirevan.framework.video.render.task.strategy;

import com.brirevan.common.effect.data.renderevent.RenderEventManager;
import com.brirevan.framework.video.render.task.RenderEffectAreaBean;

import rx.Observable;

/**
 * Description :导入序列帧素材 点击事件 策略
 */
public class LoadClickWindowEventEffectStrategy extends AbsLoadSequenceEffectStrategy {

    private final RenderEventManager renderEventManager = RenderEventManager.getInstance();

    /**
     * 导入视频内容完成的监听的构造方法
     * @param loadFinishListener
     */
    public LoadClickWindowEventEffectStrategy(ILoadFinishListener loadFinishListener) {
        super(loadFinishListener);
    }

    @Override
    public void loadRenderTask(final RenderEffectAreaBean renderEffectAreaBean) {
        // Without a listener no trigger is registered at all, so the area is never reported.
        if (loadFinishListener == null) {
            return;
        }

        final Observable renderTask = renderEffectAreaBean.getRenderTask();
        renderEventManager.addClickWindowTriggerListener(renderTask, new RenderEventManager.ClickWindowTriggerListener() {
            @Override
            public Observable onClickWindowTrigger() {
                loadFinishListener.loadFinish(renderEffectAreaBean);
                return renderTask;
            }
        });
    }
}
