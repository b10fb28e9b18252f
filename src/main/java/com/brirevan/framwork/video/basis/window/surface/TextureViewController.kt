package com.brirevan.framwork.video.basis.window.surface

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.BaseGlRender
import com.brirevan.common.effect.data.interfaces.RenderCallback
import com.brirevan.framwork.video.basis.render.CameraGLRender
import com.brirevan.framwork.video.basis.render.OutputGLRender
import com.brirevan.framwork.video.basis.render.SurfaceGLRender
import com.brirevan.framwork.video.basis.render.delegate.TextureViewRenderDelegate
import com.brirevan.framwork.video.basis.widget.GLTextureView
import com.brirevan.framwork.video.basis.window.interfaces.ICameraRenderHandle
import com.brirevan.framwork.video.basis.window.interfaces.ISurfaceController
import com.brirevan.log.LogUtil
import java.nio.ByteBuffer
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10

/**
 * 相机预览的GLTextureView控制器：相机render在首、上屏render在尾，特效render插在中间
 */
class TextureViewController(
        var glTextureView: GLTextureView
) : ISurfaceController {

    private var textureRenderDelegate: TextureViewRenderDelegate? = null

    private var cameraGLRender: CameraGLRender? = null

    private var surfaceGLRender: SurfaceGLRender? = null

    /**
     * 截取帧数据时使用的render，只在captureVideoData期间存在于渲染链
     */
    private var outputGLRender: OutputGLRender? = null

    private var renderCallBack: RenderCallback? = null

    var isInit: Boolean = false

    override fun initSurface(
            context: Context,
            cameraRenderHandle: ICameraRenderHandle,
            callBack: RenderCallback?,
            renderIntervalTime: Long
    ) {
        glTextureView.setEGLContextClientVersion(2)
        glTextureView.setEGLConfigChooser(true)
        renderCallBack = callBack
        val renderController = loadRenderController(context, cameraRenderHandle, callBack)
        textureRenderDelegate = TextureViewRenderDelegate(renderController, renderIntervalTime)
        glTextureView.setRenderer(textureRenderDelegate)
        // render only when requested
        glTextureView.setRenderMode(GLTextureView.RENDERMODE_WHEN_DIRTY)
        isInit = true
    }

    @Synchronized
    override fun appendRenderEffectController(renderController: BaseGlRender, index: Int) {
        if (textureRenderDelegate == null) return
        val glRenderContainer = textureRenderDelegate!!.glRenderContainer
        // -1 inserts just before the surface render; index n lands at n + 1 to keep the camera render first.
        synchronized(glRenderContainer) {
            val realIndex = if (index == -1) glRenderContainer.size - 1 else index + 1
            glRenderContainer.add(realIndex, renderController)
            LogUtil.i(TAG, "appendRenderEffectController index = $realIndex")
        }
    }

    override fun appendRenderEffectController(videoEffectRender: BaseGlRender) {
        appendRenderEffectController(videoEffectRender, -1)
    }

    @Synchronized
    override fun removeRenderEffectController(videoEffectRender: BaseGlRender): Boolean {
        val glRenderContainer = textureRenderDelegate!!.glRenderContainer
        synchronized(glRenderContainer) {
            glTextureView.queueEvent {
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
                val render = glRenderContainer[index]
                if (render === outputGLRender) outputGLRender = null
                glTextureView.queueEvent {
                    render.onDestroy()
                }
                glRenderContainer.removeAt(index)
                LogUtil.i(TAG, "removeAllRenderEffectController index = $index")
            }
            return true
        }
    }

    override fun requestRender() {
        glTextureView.requestRender()
    }

    private fun loadRenderController(
            context: Context,
            cameraRenderHandle: ICameraRenderHandle,
            callBack: RenderCallback?
    ): MutableList<BaseGlRender> {
        cameraGLRender = CameraGLRender(context, cameraRenderHandle)
        cameraGLRender?.callBack = callBack
        surfaceGLRender = SurfaceGLRender(context)
        return mutableListOf<BaseGlRender>(cameraGLRender!!, surfaceGLRender!!)
    }

    override fun switchCamera(switchCameraDevice: () -> Unit) {
        cameraGLRender?.switchCamera(switchCameraDevice)
    }

    /**
     * 在上屏前加入一个读帧render，每帧的RGBA数据回调给videoDataHandle
     */
    override fun captureVideoData(videoDataHandle: (data: ByteBuffer, width: Int, height: Int) -> Unit) {
        if (textureRenderDelegate == null || outputGLRender != null) return
        val render = OutputGLRender(glTextureView.context)
        render.callBack = object : RenderCallback {
            override fun onRenderCreated() {
            }

            override fun onRenderFrame() {
            }

            override fun onRendererDone(data: ByteBuffer, width: Int, height: Int) {
                videoDataHandle(data, width, height)
            }
        }
        render.isReadCurrentFrame = true
        outputGLRender = render
        // The surface already exists, so the render's program is built on the GL thread first.
        glTextureView.queueEvent {
            val gl = (EGLContext.getEGL() as EGL10).eglGetCurrentContext().gl as GL10
            render.onSurfaceCreated(gl, null, null)
        }
        appendRenderEffectController(render)
    }

    override fun stopCaptureVideoData() {
        val render = outputGLRender ?: return
        outputGLRender = null
        render.isReadCurrentFrame = false
        removeRenderEffectController(render)
    }

    override fun onResume() {
        if (!isInit) return
        glTextureView.onResume()
    }

    override fun onPause() {
        if (!isInit) return
        glTextureView.onPause()
    }

    override fun onDestroy() {
        if (!isInit) return
        glTextureView.queueEvent {
            textureRenderDelegate!!.glRenderContainer.forEach {
                it.onDestroy()
            }
        }
        cameraGLRender?.callBack = null
        LogUtil.i(TAG, "onDestroy")
    }

    companion object {
        val TAG = "TextureViewController"
    }
}
