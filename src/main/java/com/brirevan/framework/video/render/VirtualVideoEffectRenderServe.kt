/*
 * Routes each timeline material to one of two XtcEffectRenderStrategy instances by its material
 * type, and starts expression or face recognition when a strategy reports an event that needs it.
 * Both strategies share one surface controller, which setVirtualSurfaceController sets and
 * releaseRender clears. Events from either strategy overwrite a single shared expandEventBean, and
 * handleHumanDetection reads it right away.
 */
package com.brirevan.framework.video.render

import android.content.Context
import com.brirevan.common.effect.data.bean.edit.TimeLineMaterialBean
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean
import com.brirevan.common.effect.data.component.ComponentServices
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender
import com.brirevan.framework.video.render.strategy.XtcEffectRenderStrategy
import com.brirevan.log.LogUtil

/**
 * 渲染服务
 */
class VirtualVideoEffectRenderServe(var context: Context) : IVirtualVideoEffectRender {


    companion object {
        val TAG = "VirtualVideoEffectRenderServe"
    }


    /**
     * Keyed by materialType, with only 1 and 3 registered, so renderEditVideoEffect ignores
     * materials of any other type.
     */
    private val renderStrategyMap = hashMapOf<Int, XtcEffectRenderStrategy>()

    /**
     * Holds the last event from either strategy; a later event replaces an earlier one, whichever
     * strategy sent it.
     */
    private var expandEventBean: ExpandEventBean? = null

    /**
     * 视频特效设置的Render
     */
    private var videoEffectRenderStrategy: XtcEffectRenderStrategy

    /**
     * 滤镜设置的Render
     */
    private var filterEffectRenderStrategy: XtcEffectRenderStrategy


    /**
     * Both strategies get the application context and the same kind of callback, which stores the
     * event and then checks its detection flags at once.
     */
    init {
        filterEffectRenderStrategy =
            XtcEffectRenderStrategy(context.applicationContext) { eventBean ->
                LogUtil.i(TAG, "eventBean =[$eventBean]")
                expandEventBean = eventBean
                handleHumanDetection()
            }
        videoEffectRenderStrategy =
            XtcEffectRenderStrategy(context.applicationContext) { eventBean ->
                LogUtil.i(TAG, "eventBean =[$eventBean]")
                expandEventBean = eventBean
                handleHumanDetection()
            }
        // Both strategies are given the same render environment string.
        videoEffectRenderStrategy.setRenderEnv("xtc")
        filterEffectRenderStrategy.setRenderEnv("xtc")

        // 素材类型 1：视频特效，3：滤镜
        renderStrategyMap[1] = videoEffectRenderStrategy
        renderStrategyMap[3] = filterEffectRenderStrategy
    }


    /**
     * 处理人类检测与特效互动
     */
    private fun handleHumanDetection() {
        // A null bean counts as no detection, so neither recognition starts; the two checks are
        // independent, so a bean with both flags set starts both.
        val hasHumanDetection = expandEventBean?.isExpressionDetection() ?: false
        val hasFaceDetection = expandEventBean?.isFaceDetection() ?: false
        if (hasHumanDetection) {
            ComponentServices.getInstance().videoSmartService.startExpRecognition(
                expandEventBean?.allExpressionType
            )
        }
        if (hasFaceDetection) {
            ComponentServices.getInstance().videoSmartService.startFaceRecognition()
        }
    }


    /**
     * Both strategies get the controller, because renderEditVideoEffect can dispatch to either
     * one.
     */
    override fun setVirtualSurfaceController(surfaceVideoController: ISurfaceVideoController) {
        videoEffectRenderStrategy.setSurfaceVideoController(surfaceVideoController)
        filterEffectRenderStrategy.setSurfaceVideoController(surfaceVideoController)
    }

    override fun renderEditVideoEffect(timeLineMaterialBean: TimeLineMaterialBean) {
        // Materials without a render bean are dropped silently; for example, type 3 goes to the
        // filter strategy, while type 2 finds no entry and returns.
        val materialBean = timeLineMaterialBean.renderMaterialBean ?: return
        val materialType = materialBean.materialType
        val renderEffect = renderStrategyMap[materialType] ?: return
        renderEffect.renderEditVideoEffect(timeLineMaterialBean, true)
    }

    override fun releaseRender() {
        // Releases every registered strategy first, then detaches the controller from both by
        // passing null.
        renderStrategyMap.values.forEach { it.releaseEditVideoEffect() }
        videoEffectRenderStrategy.setSurfaceVideoController(null)
        filterEffectRenderStrategy.setSurfaceVideoController(null)
    }

}
