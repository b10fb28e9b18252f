package com.brirevan.common.effect.data.bean.effect

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * EGLConfig, the GL10 of onSurfaceChanged and chainRenderBean are nullable, so an implementation
 * must handle null for them.
 */
abstract class BaseGlRender {
	/**
	 * Both times start at -1L until set.
	 */
	var renderInTime = -1L
	var renderOutTime = -1L

	abstract fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?)
	abstract fun onSurfaceChanged(gl: GL10?, width: Int, height: Int, chainRenderBean: ChainRenderBean?)
	abstract fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?)
	abstract fun onDestroy()
}
