/*
 * Keeps one shared handler that attaches face-changing effects to the render surfaces and tracks
 * them until they are released. handlerRender starts loading the material through
 * XtcEffectRenderBus. It then attaches the material's renderer either to the inherited video
 * controller with an in/out time range, or to the inherited surface controller, and appends the
 * material to renderEffects. Both releaseEffect overloads walk that list, detach each renderer
 * from the controller chosen by the same time test, release its load through the bus, and then
 * stop face and expression recognition. An effect must go through handlerRender before either
 * release can find it.
 */
package com.brirevan.framework.video.render.handler.xtc;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bus.XtcEffectRenderBus;
import com.brirevan.common.effect.data.component.ComponentServices;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;
import com.brirevan.framework.video.render.handler.bean.XtcRenderDataBean;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.LinkedList;
import java.util.Objects;

/**
 * description: 变脸特效渲染响应者
 *
 */
public class XtcFaceEffectRenderHandler extends AbstractEffectCustomRenderHandler {

    private static final String TAG = "CustomEffectRender_XtcFaceEffectRenderHandler";

    /**
     * Effects attached by handlerRender, in call order; it is the only state shared between
     * rendering and release.
     */
    private LinkedList<XtcRenderDataBean> renderEffects = new LinkedList<>();

    private static volatile XtcFaceEffectRenderHandler mInstance;

    private XtcFaceEffectRenderHandler() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * volatile field lets other threads see the fully built instance.
     */
    public static XtcFaceEffectRenderHandler getInstance() {
        if (mInstance == null) {
            synchronized (XtcFaceEffectRenderHandler.class) {
                if (mInstance == null) {
                    mInstance = new XtcFaceEffectRenderHandler();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void handlerRender(RequestCustomRenderBean renderBean) {
        if (renderBean == null || renderBean.getMaterialBean() == null) {
            return;
        }
        // A request whose material is any other bean type is ignored, with nothing loaded or
        // attached.
        if (!(renderBean.getMaterialBean() instanceof XtcRenderDataBean)) {
            return;
        }
        XtcRenderDataBean xtcRenderDataBean = (XtcRenderDataBean) renderBean.getMaterialBean();
        // Only a render type of exactly 2 sets the force flag passed to startLoadEffect.
        boolean forceRenderTrigger = renderBean.getRenderType() == 2;

        BaseMaterialBean baseMaterialBean = renderBean.getMaterialBean();
        XtcEffectRenderBus.getInstance().startLoadEffect(baseMaterialBean, forceRenderTrigger);
        // Both times must differ from -1 for a ranged attach; if either is -1, the renderer goes
        // to the surface controller with no range.
        if (xtcRenderDataBean.getRenderInTime() != -1 && xtcRenderDataBean.getRenderOutTime() != - 1) {
            getSurfaceVideoController().appendRenderEffectController(xtcRenderDataBean.getVideoEffectRender()
                    , xtcRenderDataBean.getRenderInTime()
                    , xtcRenderDataBean.getRenderOutTime());
        } else {
            getSurfaceController().appendRenderEffectController(xtcRenderDataBean.getVideoEffectRender());
        }
        renderEffects.addLast(xtcRenderDataBean);
    }

    @Override
    public void releaseEffect(boolean isRelease) {
        LogUtil.i(TAG, "releaseEffect");
        if (CollectionUtil.isEmpty(renderEffects)) {
            return;
        }
        // The isRelease flag is not read; every tracked entry is released and detached.
        for (XtcRenderDataBean xtcRenderDataBean : renderEffects) {
            XtcEffectRenderBus.getInstance().releaseLoadEffect(xtcRenderDataBean.getMaterialId(), xtcRenderDataBean.getMaterialType());

            if (xtcRenderDataBean.getRenderInTime() != -1 && xtcRenderDataBean.getRenderOutTime() != - 1) {
                getSurfaceVideoController().removeRenderEffectController(xtcRenderDataBean.getVideoEffectRender());
            } else {
                getSurfaceController().removeRenderEffectController(xtcRenderDataBean.getVideoEffectRender());
            }
        }
        renderEffects.clear();
        ComponentServices.getInstance().getVideoSmartService().releaseFaceRecognition();
        ComponentServices.getInstance().getVideoSmartService().stopExpRecognition();
    }

    @Override
    public void releaseEffect(String materialId) {
        LogUtil.d(TAG, "releaseEffect() materialId = [" + materialId + "]");
        if (CollectionUtil.isEmpty(renderEffects)) {
            return;
        }
        XtcRenderDataBean xtcRenderDataBean = null;
        // The loop does not stop at the first match: each entry with this id is detached and
        // released, but only the last such entry is removed from the list.
        for (XtcRenderDataBean trendEffect : renderEffects) {
            if (!Objects.equals(trendEffect.getMaterialId(),materialId)) {
                continue;
            }

            if (trendEffect.getRenderInTime() != -1 && trendEffect.getRenderOutTime() != - 1) {
                getSurfaceVideoController().removeRenderEffectController(trendEffect.getVideoEffectRender());
            } else {
                getSurfaceController().removeRenderEffectController(trendEffect.getVideoEffectRender());
            }

            XtcEffectRenderBus.getInstance().releaseLoadEffect(trendEffect.getMaterialId(), trendEffect.getMaterialType());
            xtcRenderDataBean = trendEffect;
        }
        if (xtcRenderDataBean != null) {
            renderEffects.remove(xtcRenderDataBean);
        }
        // Recognition stops after any non-empty list, even when no entry matched the id.
        ComponentServices.getInstance().getVideoSmartService().releaseFaceRecognition();
        ComponentServices.getInstance().getVideoSmartService().stopExpRecognition();
    }

    @Override
    public RequestCustomRenderBean getRenderBean() {
        return null;
    }

    /**
     * Returns the field itself, so callers see and can change the tracked list.
     */
    public LinkedList<XtcRenderDataBean> getRenderEffects() {
        return renderEffects;
    }
}
