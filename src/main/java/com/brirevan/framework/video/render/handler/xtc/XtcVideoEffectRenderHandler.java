/*
 * Attaches video effects to the render surfaces and tracks them per instance until they are
 * released; unlike the face handler, it has no shared instance. handlerRender starts the
 * material's load through XtcEffectRenderBus, attaches its renderer to the video controller with
 * an in/out range or to the surface controller without one, and records it in renderEffects. The
 * release overloads use that list to undo both steps and then stop face and expression
 * recognition.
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
 * description: 视频特效渲染响应者
 *
 */
public class XtcVideoEffectRenderHandler extends AbstractEffectCustomRenderHandler {

    private static final String TAG = "CustomEffectRender_XtcVideoEffectRenderHandler";

    /**
     * Effects attached by this instance, in call order; entries leave it only through the release
     * methods.
     */
    private LinkedList<XtcRenderDataBean> renderEffects = new LinkedList<>();


    @Override
    public void handlerRender(RequestCustomRenderBean renderBean) {
        if (renderBean == null || renderBean.getMaterialBean() == null) {
            return;
        }
        // Material of any other bean type is ignored, with no load started.
        if (!(renderBean.getMaterialBean() instanceof XtcRenderDataBean)) {
            return;
        }
        XtcRenderDataBean xtcRenderDataBean = (XtcRenderDataBean) renderBean.getMaterialBean();
        // Only a render type of exactly 2 sets the force flag for startLoadEffect.
        boolean forceRenderTrigger = renderBean.getRenderType() == 2;

        BaseMaterialBean baseMaterialBean = renderBean.getMaterialBean();
        XtcEffectRenderBus.getInstance().startLoadEffect(baseMaterialBean, forceRenderTrigger);
        // A -1 in either time selects the surface controller; release applies the same test to
        // detach from the matching controller.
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
        // The boolean is not read; every tracked entry is released, and the list is then cleared.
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
        // Every entry with a matching id is detached and released, but only the last match is
        // removed from the list.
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
        // These calls run whenever the list was non-empty, whether or not the id matched.
        ComponentServices.getInstance().getVideoSmartService().releaseFaceRecognition();
        ComponentServices.getInstance().getVideoSmartService().stopExpRecognition();
    }

    @Override
    public RequestCustomRenderBean getRenderBean() {
        return null;
    }
}
