/*
 * Sets up a GLSurfaceView for on-demand GLES 2.0 drawing through a render list that starts with a
 * CameraGLRender built from the caller's handle and callback. initSurface must run first: it
 * builds the list, wraps it in a SurfaceViewRenderDelegate set as the view's renderer, and sets
 * isInit. Effect renders are then added to or removed from that list behind the camera render.
 * Lifecycle calls reach the view only after initialisation.
 */
package com.brirevan.framwork.video.basis.window.surface

import android.content.Context
import android.opengl.GLSurfaceView
import com.brirevan.common.effect.data.bean.effect.BaseGlRender
import com.brirevan.common.effect.data.interfaces.RenderCallback
import com.brirevan.framwork.video.basis.render.CameraGLRender
import com.brirevan.framwork.video.basis.render.delegate.SurfaceViewRenderDelegate
import com.brirevan.framwork.video.basis.window.interfaces.ICameraRenderHandle
import com.brirevan.framwork.video.basis.window.interfaces.ISurfaceController
import com.brirevan.log.LogUtil
import java.nio.ByteBuffer

class SurfaceViewController(
        var glSurfaceView: GLSurfaceView
): ISurfaceController {

    /**
     * Holds the render list shared with the view; it is null until initSurface, so append returns
     * early and the remove methods need it set.
     */
    private var surfaceRenderDelegate: SurfaceViewRenderDelegate? = null

    private var cameraGLRender: CameraGLRender? = null

    var isInit: Boolean = false

    override fun initSurface(
            context: Context,
            cameraRenderHandle: ICameraRenderHandle,
            callBack: RenderCallback?,
            renderIntervalTime: Long
    ) {
        // GLSurfaceView needs both settings before setRenderer; version 2 requests a GLES 2.0
        // context, and true asks for a config with a depth buffer.
        glSurfaceView.setEGLContextClientVersion(2)
        glSurfaceView.setEGLConfigChooser(true)
        val renderController = loadRenderController(context, cameraRenderHandle, callBack)
        surfaceRenderDelegate = SurfaceViewRenderDelegate(renderController)
        glSurfaceView.setRenderer(surfaceRenderDelegate)
        // Set after setRenderer because GLSurfaceView keeps the render mode on the render thread
        // created there; from here on frames are drawn only on requestRender.
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        isInit = true
    }

    override fun appendRenderEffectController(renderController: BaseGlRender, index: Int) {
        if (surfaceRenderDelegate == null) return
        val glRenderContainer = surfaceRenderDelegate!!.glRenderContainer
        // The first entry is the camera render and there is no screen render after it, so -1 puts
        // the effect at the end and an index n lands at n + 1; with two entries, -1 gives 2.
        val realIndex = if (index == -1) glRenderContainer.size else index + 1
        // add accepts positions up to the list size, so an index greater than size - 1 throws
        // IndexOutOfBoundsException.
        glRenderContainer.add(realIndex, renderController)
        LogUtil.i(TextureViewController.TAG, "appendRenderEffectController index = $realIndex")
    }

    override fun appendRenderEffectController(videoEffectRender: BaseGlRender) {
        appendRenderEffectController(videoEffectRender, -1)
    }

    override fun removeRenderEffectController(videoEffectRender: BaseGlRender): Boolean {
        // Needs initSurface to have run; returns false when the render is not in the list, and
        // does not destroy the render.
        val glRenderContainer = surfaceRenderDelegate!!.glRenderContainer
        return glRenderContainer.remove(videoEffectRender)
    }

    override fun removeAllRenderEffectController(): Boolean {
        val glRenderContainer = surfaceRenderDelegate!!.glRenderContainer
        // keep the first render, the camera one, walk backwards so removals don't shift pending indexes
        for (index in glRenderContainer.size - 1 downTo 1) {
            glRenderContainer.removeAt(index)
            LogUtil.i(TextureViewController.TAG, "removeAllRenderEffectController index = $index")
        }
        return true
    }

    override fun requestRender() {
        glSurfaceView.requestRender()
    }

    private fun loadRenderController(
            context: Context,
            cameraRenderHandle: ICameraRenderHandle,
            callBack: RenderCallback?
    ): MutableList<BaseGlRender> {
        cameraGLRender = CameraGLRender(context, cameraRenderHandle)
        cameraGLRender?.callBack = callBack
        return mutableListOf<BaseGlRender>(cameraGLRender!!)
    }

    override fun switchCamera(switchCameraDevice: () -> Unit) {
        cameraGLRender?.switchCamera(switchCameraDevice)
    }

    override fun captureVideoData(videoDataHandle: (data: ByteBuffer, width: Int, height: Int) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun stopCaptureVideoData() {
        TODO("Not yet implemented")
    }

    /**
     * The isInit guard keeps these calls away from the view before setRenderer, when GLSurfaceView
     * has no render thread to resume or pause.
     */
    override fun onResume() {
        if (!isInit) return
        glSurfaceView.onResume()
    }

    override fun onPause() {
        if (!isInit) return
        glSurfaceView.onPause()
    }

    override fun onDestroy() {
        if (!isInit) return
        // Only the camera render receives onDestroy here, called on the current thread.
        cameraGLRender?.onDestroy()
    }

    companion object {

        val TAG = "SurfaceViewController"
    }

}
