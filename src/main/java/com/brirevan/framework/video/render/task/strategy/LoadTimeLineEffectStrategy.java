/*
 * Reports each effect area as loaded at once, on the caller's thread, with no event to wait for;
 * any time-line order comes only from the order in which callers pass areas in.
 */
package com.brirevan.framework.video.render.task.strategy;

import com.brirevan.framework.video.render.task.RenderEffectAreaBean;

/**
 * Description :导入序列帧素材 时间线升序 策略
 */
public class LoadTimeLineEffectStrategy extends AbsLoadSequenceEffectStrategy {

    /**
     * 导入视频内容完成的监听的构造方法
     * @param loadFinishListener
     */
    public LoadTimeLineEffectStrategy(ILoadFinishListener loadFinishListener) {
        super(loadFinishListener);
    }

    @Override
    public void loadRenderTask(final RenderEffectAreaBean renderEffectAreaBean) {
        if (loadFinishListener == null) {
            return;
        }
        loadFinishListener.loadFinish(renderEffectAreaBean);
    }
}
