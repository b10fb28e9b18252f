package com.brirevan.framwork.video.basis.window.interfaces

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.BaseGlRender
import com.brirevan.common.effect.data.interfaces.RenderCallback
import java.nio.ByteBuffer

interface ISurfaceController {

    fun initSurface(
            context: Context,
            cameraRenderHandle: ICameraRenderHandle,
            callBack: RenderCallback? = null,
            renderIntervalTime: Long = DEFAULT_INTERVAL_TIME
    )
    /**
     * An index of -1 means insert before the screen render at the end, or at the end when there is
     * none; any other index is shifted by one so the first render stays in front.
     */
    fun appendRenderEffectController(
            renderController: BaseGlRender,
            index: Int = -1
    )

    fun appendRenderEffectController(
            videoEffectRender: BaseGlRender
    )

    fun removeRenderEffectController(
            videoEffectRender: BaseGlRender
    ): Boolean

    fun removeAllRenderEffectController(): Boolean

    fun requestRender()

    fun switchCamera(switchCameraDevice: () -> Unit)

    fun captureVideoData(
            videoDataHandle: (data: ByteBuffer, width: Int, height: Int) -> Unit
    )

    fun stopCaptureVideoData()

    fun onResume()

    fun onPause()

    fun onDestroy()

    companion object {
        // A value of -1 means no explicit render interval was supplied.
        const val DEFAULT_INTERVAL_TIME = -1L
    }
}
