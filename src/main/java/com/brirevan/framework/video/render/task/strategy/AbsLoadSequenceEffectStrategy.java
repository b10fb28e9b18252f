/*
 * Base for strategies that decide when a sequence-frame effect area is reported as loaded. Each
 * subclass implements loadRenderTask and reports through the listener given to the constructor,
 * which is kept in a protected field that subclasses read directly.
 */
package com.brirevan.framework.video.render.task.strategy;

import com.brirevan.framework.video.render.task.RenderEffectAreaBean;

/**
 * Description :导入序列帧素材所需内容策略抽象类
 */
public abstract class AbsLoadSequenceEffectStrategy {
    /**
     * 导入视频内容完成的监听
     */
    protected ILoadFinishListener loadFinishListener;

    /**
     * 加载渲染任务，每个策略对象只能加载同一类型的素材
     * @param renderEffectAreaBean
     */
    public abstract void loadRenderTask(RenderEffectAreaBean renderEffectAreaBean);

    /**
     * 导入序列帧内容完成的监听的构造方法
     * @param loadFinishListener
     */
    public AbsLoadSequenceEffectStrategy(ILoadFinishListener loadFinishListener) {
        // A null listener is accepted here; every subclass shown checks for it and then does
        // nothing with the area.
        this.loadFinishListener = loadFinishListener;
    }

    /**
     * 导入序列帧视频内容完成的监听
     */
    public interface ILoadFinishListener {
        /**
         * 导入序列帧完成时进行的回调
         * @param renderEffectAreaBean
         */
        void loadFinish(RenderEffectAreaBean renderEffectAreaBean);
    }
}
