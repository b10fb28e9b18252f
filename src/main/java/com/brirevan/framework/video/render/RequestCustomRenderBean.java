/*
 * Carries one custom render request: the material to render, its timeline entry, its stored effect
 * info, a render type, an expression type and the listener for render events. The accessors are
 * plain, except that setting the timeline material also replaces materialBean with the timeline's
 * render material when it has one. The order in which the two setters are called therefore decides
 * which material the request holds.
 */
package com.brirevan.framework.video.render;

import com.brirevan.common.effect.data.bean.edit.TimeLineMaterialBean;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.framework.video.render.dao.bean.DbXtcEffectInfo;
import com.brirevan.framework.video.render.handler.NotifyEffectEventDataHandler;

public class RequestCustomRenderBean {
    // 数据载体bean
    private BaseMaterialBean materialBean;
    private TimeLineMaterialBean timeLineMaterialBean;
    /**
     * Read and written through getDbSequenceEffect and setDbSequenceEffect.
     */
    private DbXtcEffectInfo dbXtcEffectInfo;
    /**
     * Stays 0 until set.
     */
    private int renderType;
    /**
     * Stays 0 until set.
     */
    private int expressionType;
    // 渲染的回调监听
    private NotifyEffectEventDataHandler.CustomEffectRenderEventListener customEffectRenderEventListener;

    public BaseMaterialBean getMaterialBean() {
        return materialBean;
    }

    public void setMaterialBean(BaseMaterialBean materialBean) {
        this.materialBean = materialBean;
    }

    public TimeLineMaterialBean getTimeLineMaterialBean() {
        return timeLineMaterialBean;
    }

    /**
     * Example: setMaterialBean(a) and then setTimeLineMaterialBean(t), where t has render material
     * r, leaves materialBean = r. Calling them in the reverse order leaves a. A null timeline, or
     * one without a render material, leaves materialBean unchanged.
     */
    public void setTimeLineMaterialBean(TimeLineMaterialBean timeLineMaterialBean) {
        this.timeLineMaterialBean = timeLineMaterialBean;
        if (timeLineMaterialBean != null) {
            if (timeLineMaterialBean.getRenderMaterialBean() != null) {
                materialBean = timeLineMaterialBean.getRenderMaterialBean();
            }
        }
    }

    public DbXtcEffectInfo getDbSequenceEffect() {
        return dbXtcEffectInfo;
    }

    public void setDbSequenceEffect(DbXtcEffectInfo dbXtcEffectInfo) {
        this.dbXtcEffectInfo = dbXtcEffectInfo;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }

    public NotifyEffectEventDataHandler.CustomEffectRenderEventListener getCustomEffectRenderEventListener() {
        return customEffectRenderEventListener;
    }

    public void setCustomEffectRenderEventListener(NotifyEffectEventDataHandler.CustomEffectRenderEventListener customEffectRenderEventListener) {
        this.customEffectRenderEventListener = customEffectRenderEventListener;
    }
}
