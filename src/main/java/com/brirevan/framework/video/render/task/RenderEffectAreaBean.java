/*
 * Describes one render area: the event type that triggers it, the expression type used when
 * merging appends, the Rx chain of every effect in it, and whether that chain has finished.
 */
package com.brirevan.framework.video.render.task;

import rx.Observable;

public class RenderEffectAreaBean {
    private int renderEventType;
    private int expressionType;
    /**
     * Replaced by a longer flatMap chain each time another effect is merged into this area.
     */
    private Observable<Boolean> renderTask;
    /**
     * Set to true only when the subscribed chain emits; it stays false on error.
     */
    private boolean isRendered;

    public int getRenderEventType() {
        return renderEventType;
    }

    public void setRenderEventType(int renderEventType) {
        this.renderEventType = renderEventType;
    }

    public Observable<Boolean> getRenderTask() {
        return renderTask;
    }

    public void setRenderTask(Observable<Boolean> renderTask) {
        this.renderTask = renderTask;
    }

    public int getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }

    public boolean isRendered() {
        return isRendered;
    }

    public void setRendered(boolean rendered) {
        isRendered = rendered;
    }

    @Override
    public String toString() {
        return "RenderEffectAreaBean{" +
                "renderEventType=" + renderEventType +
                ", expressionType=" + expressionType +
                ", renderTask=" + renderTask +
                ", isRendered=" + isRendered +
                '}';
    }
}
