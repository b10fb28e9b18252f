/*
 * Holds back an effect area until recording starts. The render task is registered with
 * RenderEventManager as a record trigger, and on that callback the area goes to the finish
 * listener and the task is handed back to the manager.
 */
package com.brirevan.framework.video.render.task.strategy;

import com.brirevan.common.effect.data.renderevent.RenderEventManager;
import com.brirevan.framework.video.render.task.RenderEffectAreaBean;

import rx.Observable;

/**
 * Description :导入序列帧素材 开始录制事件 策略
 */
public class LoadRecordEventEffectStrategy extends AbsLoadSequenceEffectStrategy {

    private final RenderEventManager renderEventManager = RenderEventManager.getInstance();

    /**
     * 导入视频内容完成的监听的构造方法
     * @param loadFinishListener
     */
    public LoadRecordEventEffectStrategy(ILoadFinishListener loadFinishListener) {
        super(loadFinishListener);
    }

    @Override
    public void loadRenderTask(final RenderEffectAreaBean renderEffectAreaBean) {
        // With no listener nothing is registered, so the area is dropped without notice.
        if (loadFinishListener == null) {
            return;
        }

        final Observable renderTask = renderEffectAreaBean.getRenderTask();
        renderEventManager.addRecordTriggerListener(renderTask, new RenderEventManager.RecordTriggerListener() {
            @Override
            public Observable onRecordTrigger() {
                loadFinishListener.loadFinish(renderEffectAreaBean);
                return renderTask;
            }
        });
    }
}
