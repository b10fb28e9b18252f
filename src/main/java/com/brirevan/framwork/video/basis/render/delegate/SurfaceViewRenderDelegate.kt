/*
 * Forwards each GLSurfaceView callback to every renderer in the supplied list, in list order, and
 * always passes null as the chain bean.
 */
package com.brirevan.framwork.video.basis.render.delegate

import android.opengl.GLSurfaceView
import com.brirevan.common.effect.data.bean.effect.BaseGlRender
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * description： 渲染代理类
 */
class SurfaceViewRenderDelegate : GLSurfaceView.Renderer {
    /**
     * 渲染引擎对象
     */
    val glRenderContainer: MutableList<BaseGlRender>
        get() = baseGlRenderContainer
    /**
     * The caller's list object itself is kept. Changes made to it through glRenderContainer or by
     * the caller take effect on the next callback, and iteration here takes no lock.
     */
    private val baseGlRenderContainer: MutableList<BaseGlRender>

    /**
     * @param baseGlRenderContainer 渲染对象集合
     */
    constructor(baseGlRenderContainer: MutableList<BaseGlRender>) {
        this.baseGlRenderContainer = baseGlRenderContainer
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        for (render in baseGlRenderContainer) {
            render.onSurfaceCreated(gl, config, null)
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        for (render in baseGlRenderContainer) {
            render.onSurfaceChanged(gl, width, height, null)
        }
    }

    override fun onDrawFrame(gl: GL10) {
        for (render in baseGlRenderContainer) {
            render.onDrawFrame(gl, null)
        }
    }
}
