/*
 * Turns the GL surface callbacks of BaseGlRender into a smaller set of abstract hooks for video
 * effects. A surface change goes to onSurfaceChanged(chainRenderBean), each drawn frame goes to
 * renderFrame, and destroy goes to destroyRender. Subclasses also report whether they need face or
 * expression data, which they receive through nullable setters.
 */
package com.brirevan.opengl.bean

import com.brirevan.common.effect.data.bean.effect.BaseGlRender
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData
import com.brirevan.log.LogUtil
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

abstract class BaseVideoEffectRender : BaseGlRender() {

    companion object {
        val TAG = "BaseVideoEffectRender"
    }

    abstract fun isNeedFaceInfoData(): Boolean

    abstract fun isNeedExpressionDetectionData(): Boolean

    abstract fun setFaceInfo(faceInfo: List<FaceFeatureBean>?)

    abstract fun setExpressionDetection(expressionData: ExpressionData?)

    abstract fun initShaderProgram()

    abstract fun getCustomFxId(): String?

    abstract fun onSurfaceChanged(chainRenderBean: ChainRenderBean?)

    abstract fun renderFrame(chainRenderBean: ChainRenderBean?)

    abstract fun destroyRender()

    /**
     * This only logs and does not call initShaderProgram, so subclasses must start their shaders
     * themselves.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        LogUtil.i(TAG, "onSurfaceCreated")
    }

    /**
     * The gl, width and height arguments are dropped, so the subclass hook must read any sizes
     * from chainRenderBean.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int, chainRenderBean: ChainRenderBean?) {
        LogUtil.i(TAG, "onSurfaceChanged")
        onSurfaceChanged(chainRenderBean)
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        renderFrame(chainRenderBean)
    }

    override fun onDestroy() {
        LogUtil.i(TAG, "onDestroy")
        destroyRender()
    }
}
