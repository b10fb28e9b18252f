/*
 * Base class for a chain of custom effect render handlers, where each handler keeps at most one
 * successor. A chain is built with addNext, which returns the handler it was given, so calls can
 * be chained as a.addNext(b).addNext(c). Subclasses do their own work in handlerRender and the two
 * releaseEffect overloads, and then call handleNextTask or handleNextCancelTask to pass the same
 * request or release flag on. Forwarding stops quietly at the last handler. The two surface
 * controllers are injected through setters, and their getters return null until a setter is
 * called.
 */
package com.brirevan.framework.video.render.abstracts;

import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.bean.PromptBean;
import com.brirevan.framwork.video.basis.window.interfaces.ISurfaceController;

/**
 * 处理渲染动画相关业务，包括数据处理，动画触发，侦测数据提供<br>
 * 使用：{@link #surfaceController} {@link #getSurfaceController}; 提供视图与布局相关操作<br>
 *
 * @see #getRenderBean() 获取到渲染所需到信息
 */

public abstract class AbstractEffectCustomRenderHandler {
    public static final String PREFIX = "CustomEffectRender_";

    /**
     * Only one successor is held, so calling addNext again replaces the previous successor rather
     * than appending after it.
     */
    private AbstractEffectCustomRenderHandler nextHandler;
    // 给渲染业务提供对SurfaceView的管理功能
    private ISurfaceController surfaceController;
    private ISurfaceVideoController surfaceVideoController;
    protected RequestCustomRenderBean customRenderBean;

    /**
     * Returns the argument, not this, so chained calls extend the tail of the chain.
     */
    public AbstractEffectCustomRenderHandler addNext(AbstractEffectCustomRenderHandler handler) {
        nextHandler = handler;
        return nextHandler;
    }

    public AbstractEffectCustomRenderHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * 数据处理，是渲染的前置环节
     *
     */
    public abstract void handlerRender(RequestCustomRenderBean requestCustomRenderBean);

    /**
     * 处理下一个任务
     */
    public void handleNextTask(RequestCustomRenderBean requestCustomRenderBean) {
        // A null successor ends the chain, and the request is not passed on.
        AbstractEffectCustomRenderHandler nextHandler = getNextHandler();
        if (nextHandler != null) {
            nextHandler.handlerRender(requestCustomRenderBean);
        }
    }

    public void handleNextCancelTask(boolean cleanUpAll) {
        AbstractEffectCustomRenderHandler nextHandler = getNextHandler();
        if (nextHandler != null) {
            // Passes along the same cleanUpAll flag, so every later handler releases with the same
            // scope.
            nextHandler.releaseEffect(cleanUpAll);
        }
    }

    public void handleNextCancelTask(String cleanUpByPackageName) {
        AbstractEffectCustomRenderHandler nextHandler = getNextHandler();
        if (nextHandler != null) {
            nextHandler.releaseEffect(cleanUpByPackageName);
        }
    }

    /**
     * 释放该特效的资源
     * @param cleanUpAll true:释放所有资源;false:只释放未在使作用中的资源
     */
    public abstract void releaseEffect(boolean cleanUpAll);

    /**
     * 依据资源包名称释放特定的资源
     *
     * @param cleanUpByPackageName 资源包名称
     */
    public abstract void releaseEffect(String cleanUpByPackageName);

    public abstract RequestCustomRenderBean getRenderBean();

    /**
     * 请求自定义特效EffectBeanListenReceiver第一时间触发给用户的提示语（如:"老师正在提问"、"集合时间到了，请调整自己的手表时间"）
     *
     * @param requestCustomRenderBean 渲染请求
     * @return 返回null，将不会提示,提示配置参照自定义气泡框的效果
     */
    public PromptBean getRenderTriggerHint(RequestCustomRenderBean requestCustomRenderBean) {
        // Default of null means no hint bubble is shown; subclasses override this to supply a
        // PromptBean.
        return null;
    }

    public void setSurfaceController(ISurfaceController surfaceController) {
        this.surfaceController = surfaceController;
    }

    public void setSurfaceVideoController(ISurfaceVideoController surfaceVideoController) {
        this.surfaceVideoController = surfaceVideoController;
    }

    public ISurfaceController getSurfaceController() {
        return surfaceController;
    }

    public ISurfaceVideoController getSurfaceVideoController() {
        return surfaceVideoController;
    }
}
