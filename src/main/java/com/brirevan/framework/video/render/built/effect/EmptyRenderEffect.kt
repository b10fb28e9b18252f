/*
 * A render effect that does nothing: every callback is empty, it reports no custom effect id, and
 * it asks for neither face nor expression data.
 */
package com.brirevan.framework.video.render.built.effect

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData
import com.brirevan.opengl.bean.BaseVideoEffectRender
import com.brirevan.opengl.bean.FaceFeatureBean

/**
 * The constructor keeps context and renderSampleType, but none of the methods here reads them.
 */
class EmptyRenderEffect(var context: Context, var renderSampleType: Int):BaseVideoEffectRender() {
    override fun initShaderProgram() {
    }

    /**
     * The bean is left untouched, so its input and output texture ids stay as they were.
     */
    override fun renderFrame(chainRenderBean: ChainRenderBean?) {
    }

    override fun destroyRender() {

    }

    override fun setFaceInfo(faceInfo: List<FaceFeatureBean>?) {
    }

    override fun onSurfaceChanged(chainRenderBean: ChainRenderBean?) {
    }

    override fun getCustomFxId(): String? {
        return null
    }

    override fun isNeedExpressionDetectionData(): Boolean {
        return false
    }

    override fun isNeedFaceInfoData(): Boolean {
        return false
    }

    override fun setExpressionDetection(expressionData: ExpressionData?) {
    }
}
