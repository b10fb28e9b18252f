/*
 * Records the effect that was rendered last: the handler and material id needed to release it, the
 * flag that says whether to release it, and the event type and delay that executeRender checks
 * when the queue empties.
 */
package com.brirevan.framework.video.render.task;

import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;

/**
 * 渲染任务信息
 */

public class RenderEffectTaskBean {
    /**
     * The handler that rendered this effect; releaseLastEffect calls releaseEffect on it with the
     * material id.
     */
    private AbstractEffectCustomRenderHandler handler;
    private String materialId;
    private int renderEventType;
    /**
     * Stored as a long but set from an int; -1 marks an effect appended without a delay.
     */
    private long renderTime;
    /**
     * When false, the effect is never released by the next render or by the end-of-queue check.
     */
    private boolean isReleaseAfterRender;

    public AbstractEffectCustomRenderHandler getHandler() {
        return handler;
    }

    public void setHandler(AbstractEffectCustomRenderHandler handler) {
        this.handler = handler;
    }

    public boolean isReleaseAfterRender() {
        return isReleaseAfterRender;
    }

    public void setReleaseAfterRender(boolean releaseAfterRender) {
        isReleaseAfterRender = releaseAfterRender;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getRenderEventType() {
        return renderEventType;
    }

    public void setRenderEventType(int renderEventType) {
        this.renderEventType = renderEventType;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public void setRenderTime(long renderTime) {
        this.renderTime = renderTime;
    }

    @Override
    public String toString() {
        return "RenderEffectTaskBean{" +
                "handler=" + handler +
                ", materialId='" + materialId + '\'' +
                ", renderEventType=" + renderEventType +
                ", renderTime=" + renderTime +
                ", isReleaseAfterRender=" + isReleaseAfterRender +
                '}';
    }
}
