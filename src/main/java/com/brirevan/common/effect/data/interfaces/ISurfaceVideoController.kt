/*
 * Declares the contract for a surface-backed video controller. Implementations build and
 * initialise the renderers, attach or remove effect renderers over time windows given by in and
 * out times, follow the pause, resume and destroy lifecycle, request redraws, and take raw frames
 * with their size and timestamp.
 */
package com.brirevan.common.effect.data.interfaces

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.BaseGlRender

interface ISurfaceVideoController {
    fun loadRenderController(context: Context, callBack: RenderCallback?): MutableList<BaseGlRender>
    fun initSurface(context: Context, callBack: RenderCallback? = null, renderVideoCallback: RenderVideoCallback? = null)

    fun appendRenderEffectController(renderController: BaseGlRender, renderInTime: Long, renderOutTime: Long)

    /**
     * @param index 插入索引
     */
    fun appendRenderEffectController(renderController: BaseGlRender, renderInTime: Long, renderOutTime: Long, index: Int = -1)

    fun removeRenderEffectController(videoEffectRender: BaseGlRender): Boolean

    fun removeAllRenderEffectController(): Boolean

    fun onPause()

    fun onResume()

    fun onDestroy()

    fun requestRender()

    fun renderVideoFrame(data: ByteArray, width: Int, height: Int, frameTime: Long)
}
