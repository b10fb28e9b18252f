/*
 * Draws pushed video frame bytes on a GLTextureView through a render list that holds a
 * VideoGLRender first, a SurfaceGLRender last and timed effect renders between them. initSurface
 * must run first: it builds the list, wraps it in a TextureViewRenderDelegate set as the renderer,
 * and keeps the play-time callback. requestRender stamps the delegate with the current play time
 * before asking for a frame. Render teardown is deferred through the view's queueEvent.
 */
package com.brirevan.framwork.video.basis.window.surface

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.BaseGlRender
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController
import com.brirevan.common.effect.data.interfaces.RenderCallback
import com.brirevan.common.effect.data.interfaces.RenderVideoCallback
import com.brirevan.framwork.video.basis.render.SurfaceGLRender
import com.brirevan.framwork.video.basis.render.VideoGLRender
import com.brirevan.framwork.video.basis.render.delegate.TextureViewRenderDelegate
import com.brirevan.framwork.video.basis.widget.GLTextureView
import com.brirevan.log.LogUtil

open class TextureVideoViewController(
        var glTextureView: GLTextureView?
): ISurfaceVideoController {

    /**
     * Owns the render list; it is null until initSurface, so append returns early and the remove
     * and destroy paths expect it set.
     */
    var textureRenderDelegate: TextureViewRenderDelegate? = null

    var videoGLRender: VideoGLRender? = null

    private var surfaceGLRender: SurfaceGLRender? = null

    var isInit: Boolean = false

    var renderVideoCallback: RenderVideoCallback? = null

    override fun initSurface(
            context: Context,
            callBack: RenderCallback?,
            renderVideoCallback: RenderVideoCallback?
    ) {
        glTextureView?.setEGLContextClientVersion(2)
        glTextureView?.setEGLConfigChooser(true)
        val renderController = loadRenderController(context, callBack)
        textureRenderDelegate = TextureViewRenderDelegate(renderController)
        glTextureView?.setRenderer(textureRenderDelegate)
        // render only when requested
        glTextureView?.setRenderMode(0)
        this.renderVideoCallback = renderVideoCallback
        isInit = true
    }

    @Synchronized
    override fun appendRenderEffectController(
            renderController: BaseGlRender,
            renderInTime: Long,
            renderOutTime: Long,
            index: Int
    ) {
        if (textureRenderDelegate == null) return
        val glRenderContainer = textureRenderDelegate!!.glRenderContainer
        // An index of -1 inserts just before the last entry, the SurfaceGLRender, so with [video,
        // surface] it gives 1. Other indexes shift by one past the VideoGLRender, so 0 also gives
        // 1, and an index above size - 2 throws.
        val realIndex = if (index == -1) glRenderContainer.size - 1 else index + 1
        synchronized(glRenderContainer) {
            renderController.renderInTime = renderInTime
            renderController.renderOutTime = renderOutTime
            glRenderContainer.add(realIndex, renderController)
        }
        LogUtil.i(TAG, "appendRenderEffectController index = $realIndex")
    }

    @Synchronized
    override fun appendRenderEffectController(
            renderController: BaseGlRender,
            renderInTime: Long,
            renderOutTime: Long
    ) {
        appendRenderEffectController(renderController, renderInTime, renderOutTime, -1)
    }

    @Synchronized
    override fun removeRenderEffectController(videoEffectRender: BaseGlRender): Boolean {
        val glRenderContainer = textureRenderDelegate!!.glRenderContainer
        synchronized(glRenderContainer) {
            // onDestroy is queued rather than run here, while the render leaves the list at once;
            // it is queued even when remove returns false, and skipped if glTextureView is null.
            glTextureView?.queueEvent {
                videoEffectRender.onDestroy()
            }
            return glRenderContainer.remove(videoEffectRender)
        }
    }

    @Synchronized
    override fun removeAllRenderEffectController(): Boolean {
        val glRenderContainer = textureRenderDelegate!!.glRenderContainer
        synchronized(glRenderContainer) {
            // keep the first and the last render, walk backwards so removals don't shift pending indexes
            for (index in glRenderContainer.size - 2 downTo 1) {
                // The render is read before removeAt because the queued lambda runs later and must
                // destroy this render, not whatever then sits at the index; for example, [video,
                // a, b, surface] removes b, then a.
                val render = glRenderContainer[index]
                glTextureView?.queueEvent {
                    render.onDestroy()
                }
                glRenderContainer.removeAt(index)
                LogUtil.i(TextureViewController.TAG, "removeAllRenderEffectController index = $index")
            }
            return true
        }
    }

    override fun loadRenderController(
            context: Context,
            callBack: RenderCallback?
    ): MutableList<BaseGlRender> {
        videoGLRender = VideoGLRender(context)
        videoGLRender?.callBack = callBack
        surfaceGLRender = SurfaceGLRender(context)
        // The video render stays at the front and the surface render at the back, which the index
        // arithmetic in the append and remove methods assumes.
        return mutableListOf<BaseGlRender>(videoGLRender!!, surfaceGLRender!!)
    }

    override fun renderVideoFrame(
            data: ByteArray,
            width: Int,
            height: Int,
            frameTime: Long
    ) {
        videoGLRender?.onRenderVideoFrame(data, width, height)
    }

    override fun requestRender() {
        // Set before requestRender so that the next frame drawn sees the current play time.
        textureRenderDelegate?.videoRenderProgress = if (renderVideoCallback != null) {
            renderVideoCallback!!.onNeedCurrentVideoPlayTime()
        } else 0L
        glTextureView?.requestRender()
    }

    override fun onResume() {
        if (!isInit) return
        glTextureView?.requestRender()
        LogUtil.i(TAG, "onResume")
    }

    override fun onPause() {
        if (!isInit) return
        LogUtil.i(TAG, "onPause")
    }

    override fun onDestroy() {
        if (!isInit) return
        // The list is read when the queued event runs, so each render present at that point is
        // destroyed; the list itself is not cleared.
        glTextureView?.queueEvent {
            textureRenderDelegate!!.glRenderContainer.forEach {
                it.onDestroy()
            }
        }
        // Cleared at once, before the queued teardown runs, so the video render holds no callback
        // from here on.
        videoGLRender!!.callBack = null
        LogUtil.i(TAG, "onDestroy")
    }

    companion object {
        val TAG = "TextureVideoViewController"
    }
}
