package com.brirevan.video.editor

import android.content.Context
import com.brirevan.common.effect.data.component.interfaces.IEditVideoService
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender
import com.brirevan.log.LogUtil
import com.brirevan.video.editor.generate.VideoGenerateServe

/**
 * 视频编辑组件：持有编辑上下文、合成服务与编辑特效渲染器
 */
class XtcVideoEditorComponent(context: Context) : IEditVideoService {

    val xtcVideoEditorContext = XtcVideoEditorContext(context)

    /**
     * 合成服务，在设置虚拟渲染surface后创建
     */
    var videoGenerateServe: VideoGenerateServe? = null
        set(value) {
            field = value
            // Whichever setter runs last, the serve ends up holding the current handler.
            value?.setVirtualVideoEffectRender(virtualVideoEffectHandler)
        }

    private var virtualVideoEffectHandler: IVirtualVideoEffectRender? = null

    fun setVirtualVideoEffectHandler(renderHandler: IVirtualVideoEffectRender?) {
        LogUtil.i(TAG, "setVirtualVideoEffectHandler")
        virtualVideoEffectHandler = renderHandler
        // Also updates an existing serve, so the order of setting the handler and the serve does
        // not matter.
        videoGenerateServe?.setVirtualVideoEffectRender(renderHandler)
    }

    override fun getVirtualVideoEffectRender(): IVirtualVideoEffectRender? {
        return virtualVideoEffectHandler
    }

    companion object {
        const val TAG = "XtcVideoEditorComponent"

        /**
         * debug模式，默认false
         */
        @JvmStatic
        var debug = false
    }
}
