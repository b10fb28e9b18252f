/*
 * Drives effect rendering through chains of handlers, with separate chain lists for live rendering
 * and for timeline editing. A render call builds a chain (parse, notify, assemble) when background
 * rendering is requested or its list is empty. It then wraps the material or timeline entry with
 * the event listener in a RequestCustomRenderBean and passes it to the newest chain. Surface
 * controllers and the render environment are kept here and handed to the assemble handler, so the
 * setters work before or after the first chain exists. Release methods ask chains to release and
 * drop them from their list, and resetEffect releases everything, then re-renders from the chains'
 * saved requests.
 */
package com.brirevan.framework.video.render.strategy;

import android.content.Context;

import com.brirevan.common.effect.data.bean.edit.TimeLine;
import com.brirevan.common.effect.data.bean.edit.TimeLineMaterialBean;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;
import com.brirevan.framework.video.render.bean.PromptBean;
import com.brirevan.framework.video.render.handler.AssembleRenderEffectDataHandler;
import com.brirevan.framework.video.render.handler.CustomRenderEffectChainsBuilder;
import com.brirevan.framework.video.render.handler.NotifyEffectEventDataHandler;
import com.brirevan.framework.video.render.handler.ParseEffectDataHandler;
import com.brirevan.framework.video.render.interfaces.IRenderEffectStrategy;
import com.brirevan.framwork.video.basis.window.interfaces.ISurfaceController;
import com.brirevan.log.LogUtil;

import java.util.LinkedList;
import java.util.Objects;

public class XtcEffectRenderStrategy implements IRenderEffectStrategy {
    private static final String TAG = "XtcEffectRenderStrategy";

    private ISurfaceController surfaceController;
    private ISurfaceVideoController surfaceVideoController;
    private Context context;
    private NotifyEffectEventDataHandler.CustomEffectRenderEventListener listener;
    /**
     * Read only when a chain is built, so setRenderEnv affects later chains and not existing ones.
     */
    private String renderEnv = "xtc";
    /**
     * 最后渲染的特效渲染参数bean
     */
    private BaseMaterialBean lastMaterialBean;

    /**
     * Refers only to the assemble handler of the most recently built chain; older chains stop
     * receiving controller updates from the setters.
     */
    private AssembleRenderEffectDataHandler assembleRenderEffectDataHandler;

    /**
     * Live chains; rendering and the trigger hint always use the last one.
     */
    private LinkedList<AbstractEffectCustomRenderHandler> renderHandlers = new LinkedList<>();
    /**
     * Edit chains, kept apart so that edit releases leave live chains untouched.
     */
    private LinkedList<AbstractEffectCustomRenderHandler> editRenderHandlers = new LinkedList<>();

    public XtcEffectRenderStrategy(Context context, NotifyEffectEventDataHandler.CustomEffectRenderEventListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;

    }

    public void setRenderEnv(String renderEnv) {
        this.renderEnv = renderEnv;
    }

    /**
     * Stored for chains built later and also pushed into the current assemble handler, if there is
     * one.
     */
    public void setSurfaceController(ISurfaceController surfaceController) {
        this.surfaceController = surfaceController;
        if (assembleRenderEffectDataHandler != null) {
            assembleRenderEffectDataHandler.setSurfaceController(surfaceController);
        }
    }

    public void setSurfaceVideoController(ISurfaceVideoController surfaceVideoController) {
        this.surfaceVideoController = surfaceVideoController;
        if (assembleRenderEffectDataHandler != null) {
            assembleRenderEffectDataHandler.setSurfaceVideoController(surfaceVideoController);
        }
    }

    /**
     * Replaces assembleRenderEffectDataHandler with a new one carrying the stored environment and
     * controllers, then appends a new chain to the given list.
     */
    private void initRenderHandler(Context context, LinkedList<AbstractEffectCustomRenderHandler> list) {
        assembleRenderEffectDataHandler = new AssembleRenderEffectDataHandler(context, renderEnv);
        if (surfaceController != null) {
            assembleRenderEffectDataHandler.setSurfaceController(surfaceController);
        }
        if (surfaceVideoController != null) {
            assembleRenderEffectDataHandler.setSurfaceVideoController(surfaceVideoController);
        }

        // The order is parse, then notify, then assemble; build() returns the single handler that
        // stands for the whole chain.
        AbstractEffectCustomRenderHandler bean = new CustomRenderEffectChainsBuilder()
                .setNextHandler(new ParseEffectDataHandler(context))
                .setNextHandler(new NotifyEffectEventDataHandler())
                .setNextHandler(assembleRenderEffectDataHandler)
                .build();

        list.addLast(bean);
    }


    /**
     * 渲染特效
     *
     * @param md     特效
     * @param isBack 渲染等级 是否为后台渲染
     */
    @Override
    public boolean renderEffect(BaseMaterialBean md, boolean isBack) {
        // A true isBack always appends a fresh chain; otherwise a chain is built only when the
        // list is empty, and later calls reuse the last one.
        if (isBack || CollectionUtil.isEmpty(renderHandlers)) {
            initRenderHandler(context, renderHandlers);
        }

        AbstractEffectCustomRenderHandler effectCustomRenderHandler = renderHandlers.getLast();
        RequestCustomRenderBean requestCustomRenderBean = new RequestCustomRenderBean();
        requestCustomRenderBean.setMaterialBean(md);
        requestCustomRenderBean.setCustomEffectRenderEventListener(listener);

        effectCustomRenderHandler.handlerRender(requestCustomRenderBean);

        lastMaterialBean = md;

        // md must not be null, as its title is read here; the method returns true whatever the
        // chain did.
        LogUtil.i(TAG, "完成特效渲染 特效名 = [" + md.getAssetTitle() + "]");
        return true;
    }

    /**
     * 编辑视频特效渲染
     *
     * @param baseMaterialBean 特效
     * @param isBack           渲染等级
     */
    @Override
    public boolean renderEditVideoEffect(BaseMaterialBean baseMaterialBean, TimeLine timeLine, boolean isBack) {
        // The material is first placed on the timeline from 0L to Integer.MAX_VALUE, and the chain
        // receives the returned timeline entry rather than the raw material.
        TimeLineMaterialBean timeLineMaterialBean = timeLine.appendTimeLineEffect(baseMaterialBean, 0L,
                Integer.MAX_VALUE);

        if (isBack || CollectionUtil.isEmpty(editRenderHandlers)) {
            initRenderHandler(context, editRenderHandlers);
        }

        AbstractEffectCustomRenderHandler effectCustomRenderHandler = editRenderHandlers.getLast();
        RequestCustomRenderBean requestCustomRenderBean = new RequestCustomRenderBean();
        requestCustomRenderBean.setTimeLineMaterialBean(timeLineMaterialBean);
        requestCustomRenderBean.setCustomEffectRenderEventListener(listener);

        effectCustomRenderHandler.handlerRender(requestCustomRenderBean);

        // lastMaterialBean is shared with live rendering, so an edit render changes the material
        // that getRenderTriggerHint sends to the live chain.
        lastMaterialBean = baseMaterialBean;

        LogUtil.i(TAG, "完成编辑特效渲染 特效名 = [" + baseMaterialBean.getAssetTitle() + "]");
        return true;
    }

    /**
     * 编辑视频特效渲染
     *
     * @param timeLineMaterialBean 特效
     * @param isBack               渲染等级
     */
    @Override
    public boolean renderEditVideoEffect(TimeLineMaterialBean timeLineMaterialBean,
                                            boolean isBack) {
        if (isBack || CollectionUtil.isEmpty(editRenderHandlers)) {
            initRenderHandler(context, editRenderHandlers);
        }
        // Read from the entry so it can become lastMaterialBean and be logged; the entry must not
        // be null.
        BaseMaterialBean renderMaterialBean = timeLineMaterialBean.getRenderMaterialBean();

        AbstractEffectCustomRenderHandler effectCustomRenderHandler = editRenderHandlers.getLast();
        RequestCustomRenderBean requestCustomRenderBean = new RequestCustomRenderBean();
        requestCustomRenderBean.setTimeLineMaterialBean(timeLineMaterialBean);
        requestCustomRenderBean.setCustomEffectRenderEventListener(listener);

        effectCustomRenderHandler.handlerRender(requestCustomRenderBean);

        lastMaterialBean = renderMaterialBean;

        LogUtil.i(TAG, "完成编辑特效渲染 特效名 = [" + renderMaterialBean.getAssetTitle() + "]");
        // Returns true, like the other render methods.
        return true;
    }

    @Override
    public void resetEffect() {
        // The copy is needed because releaseEffect(true) clears renderHandlers, and each
        // renderEffect call below appends to it while this loop runs.
        LinkedList<AbstractEffectCustomRenderHandler> copyList = new LinkedList<>();
        for (AbstractEffectCustomRenderHandler rt : renderHandlers) {
            copyList.addLast(rt);
        }
        releaseEffect(true);
        for (AbstractEffectCustomRenderHandler handler : copyList) {
            RequestCustomRenderBean renderBean = handler.getRenderBean();
            if (renderBean == null) {
                continue;
            }
            // With isBack true, each saved request gets its own new chain; handlers that return no
            // render bean are not restored.
            renderEffect(renderBean.getMaterialBean(), true);
        }
        LogUtil.i(TAG, "重置序列化特效完成");
    }

    @Override
    public PromptBean getRenderTriggerHint() {
        // Returns null before any live render, or after releaseEffect has emptied the live list.
        if (lastMaterialBean == null || renderHandlers.isEmpty()) {
            return null;
        }
        AbstractEffectCustomRenderHandler effectCustomRenderHandler = renderHandlers.getLast();
        if (effectCustomRenderHandler == null) {
            return null;
        }

        // The request carries only the last material; no listener is set on it.
        RequestCustomRenderBean requestCustomRenderBean = new RequestCustomRenderBean();
        requestCustomRenderBean.setMaterialBean(lastMaterialBean);
        return effectCustomRenderHandler.getRenderTriggerHint(requestCustomRenderBean);
    }


    @Override
    public void releaseEffect(boolean isRelease) {
        // The flag is passed to each chain, then every live chain is dropped; lastMaterialBean is
        // kept.
        for (int i = 0; i < renderHandlers.size(); i++) {
            AbstractEffectCustomRenderHandler renderHandler = renderHandlers.get(i);
            if (renderHandler == null) {
                continue;
            }
            renderHandler.releaseEffect(isRelease);
            LogUtil.i(TAG, "移除序列化特效渲染 索引位 = [" + i + "]");
        }
        renderHandlers.clear();
    }



    @Override
    public void releaseEditVideoEffect() {
        AbstractEffectCustomRenderHandler removeRenderHandler = null;
        // Releases only the first non-null edit chain, then stops; any other edit chains stay.
        for (int i = 0; i < editRenderHandlers.size(); i++) {
            AbstractEffectCustomRenderHandler renderHandler = editRenderHandlers.get(i);
            if (renderHandler == null) {
                continue;
            }
            renderHandler.releaseEffect(true);
            LogUtil.i(TAG, "移除编辑特效渲染 索引位= [" + i + "]");
            removeRenderHandler = renderHandler;
            break;
        }
        // If nothing was released, remove gets null, and LinkedList.remove(null) drops the first
        // null entry if there is one, or else changes nothing.
        editRenderHandlers.remove(removeRenderHandler);
    }


    @Override
    public void releaseEffect(String materialId) {
        AbstractEffectCustomRenderHandler removeRenderHandler = null;
        // Finds the first live chain whose saved request holds a material with this id, compared
        // with Objects.equals; chains with no request or material are skipped.
        for (int i = 0; i < renderHandlers.size(); i++) {
            AbstractEffectCustomRenderHandler renderHandler = renderHandlers.get(i);
            if (renderHandler == null) {
                continue;
            }
            RequestCustomRenderBean renderBean = renderHandler.getRenderBean();
            if (renderBean == null) {
                continue;
            }
            BaseMaterialBean materialBean = renderBean.getMaterialBean();

            if (materialBean == null) {
                continue;
            }
            if (!Objects.equals(materialId, materialBean.getMaterialId())) {
                continue;
            }
            // The matching chain is released through the boolean overload with true, then removed
            // from the list.
            renderHandler.releaseEffect(true);
            LogUtil.i(TAG, "移除特效渲染 索引位= [" + i + "]");
            removeRenderHandler = renderHandler;
            break;
        }
        renderHandlers.remove(removeRenderHandler);
    }

    @Override
    public void releaseSpecialEffect() {
        // Not supported by this strategy; only logs.
        LogUtil.i(TAG, "current strategy don't support this method");
    }

    @Override
    public void releaseEditVideoEffect(String materialId) {
        AbstractEffectCustomRenderHandler removeRenderHandler = null;
        // Same search as releaseEffect(String), but over the edit chains, and only the first match
        // is released and removed.
        for (int i = 0; i < editRenderHandlers.size(); i++) {
            AbstractEffectCustomRenderHandler renderHandler = editRenderHandlers.get(i);
            if (renderHandler == null) {
                continue;
            }
            RequestCustomRenderBean renderBean = renderHandler.getRenderBean();
            if (renderBean == null) {
                continue;
            }
            BaseMaterialBean materialBean = renderBean.getMaterialBean();

            if (materialBean == null) {
                continue;
            }
            if (!Objects.equals(materialId, materialBean.getMaterialId())) {
                continue;
            }
            renderHandler.releaseEffect(true);
            LogUtil.i(TAG, "移除编辑特效渲染 索引位= [" + i + "]");
            removeRenderHandler = renderHandler;
            break;
        }
        editRenderHandlers.remove(removeRenderHandler);
    }
}
