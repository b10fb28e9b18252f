/*
 * Draws a face effect through an XtcCustomEffectRender. The renderer is created in
 * initShaderProgram, or lazily on the first renderFrame. On each frame, face results from the
 * chain bean become pooled FaceFeatureBeans, are passed to the renderer, and go straight back to
 * the pool. The drawn texture id is then written into the bean's outputTexId.
 */
package com.brirevan.framework.video.render.built.effect

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.opengl.XtcCustomEffectRender
import com.brirevan.opengl.bean.BaseVideoEffectRender
import com.brirevan.opengl.bean.FaceFeatureBean

/**
 * description: XTC AugmentedFace render effect
 */
class XtcAugmentedFaceRenderEffect(
    var context: Context
) : BaseVideoEffectRender() {
    private var mXtcCustomEffectRender: XtcCustomEffectRender? = null
    private var mFaceInfoList: MutableList<FaceFeatureBean>? = null
    private var chainRenderBean: ChainRenderBean? = null


    override fun initShaderProgram() {
        mXtcCustomEffectRender = XtcCustomEffectRender.appendXtcEffectRender()
        mXtcCustomEffectRender?.setRenderType(
            100,
            110,
            false
        )
    }

    override fun onSurfaceChanged(chainRenderBean: ChainRenderBean?) {
        // Height is passed before width, the same order as in renderFrame. This throws if
        // initShaderProgram has not run or the bean is null.
        mXtcCustomEffectRender!!.onSurfaceChange(
            chainRenderBean!!.outputHeight,
            chainRenderBean.outputWidth,
            chainRenderBean.frameWidth,
            chainRenderBean.frameHeight
        )
    }
    override fun renderFrame(chainRenderBean: ChainRenderBean?) {
        // Lazy setup follows the same sequence as a normal start: create, onSurfaceCreated, then
        // onSurfaceChange with the bean's sizes.
        if (mXtcCustomEffectRender == null) {
            initShaderProgram()
            mXtcCustomEffectRender!!.onSurfaceCreated()
            mXtcCustomEffectRender!!.onSurfaceChange(
                chainRenderBean!!.outputHeight,
                chainRenderBean.outputWidth,
                chainRenderBean.frameWidth,
                chainRenderBean.frameHeight
            )
        }
        // The output texture of an earlier effect is used when one is set. For example, an input
        // of 5 with an output of -1 draws from 5.
        var texId = chainRenderBean!!.inputTexId
        if (chainRenderBean.outputTexId != -1) {
            texId = chainRenderBean.outputTexId
        }
        val faceRecognitionResults = if (chainRenderBean.faceInfoData == null) {
            arrayOf<FaceRecognitionResult>()
        } else {
            chainRenderBean.faceInfoData!!
        }
        // isNeedFaceInfoData is always true here, so only an empty result skips the face update.
        if (faceRecognitionResults.isNotEmpty() && isNeedFaceInfoData()) {
            if (mFaceInfoList == null) {
                mFaceInfoList = mutableListOf()
            }
            mFaceInfoList!!.clear()
            faceRecognitionResults.forEach {
                mFaceInfoList!!.add(FaceDetectorUtils.createFaceFeatureBean(it))
            }
            if (mFaceInfoList!!.isNotEmpty()) {
                mXtcCustomEffectRender!!.setFaceFeature(mFaceInfoList, false, true, false)
            }
            // The beans return to the pool straight after setFaceFeature, so the next
            // createFaceFeatureBean may reuse them. mFaceInfoList still refers to them until the
            // next clear.
            mFaceInfoList!!.forEach {
                FaceDetectorUtils.recycleFaceFeatureBean(it)
            }
        }

        mXtcCustomEffectRender!!.setRenderRotation(chainRenderBean.rotation)
        val outputTexId = mXtcCustomEffectRender!!.onDrawFrameBuffer(texId)
        // The drawn texture replaces outputTexId, so a later reader of the bean gets this effect's
        // result.
        chainRenderBean.outputTexId = outputTexId
        this.chainRenderBean = chainRenderBean

    }

    override fun destroyRender() {
       (mXtcCustomEffectRender?:return).onCleanup()
       FaceDetectorUtils.recycleAllFaceFeature()
    }

    override fun setFaceInfo(faceInfo: List<FaceFeatureBean>?) {
        // renderFrame later clears and refills whatever list is stored here, so the caller's list
        // is changed.
        mFaceInfoList = faceInfo as MutableList<FaceFeatureBean>?
    }

    /**
     * This is a fixed id that stays the same across instances.
     */
    override fun getCustomFxId(): String {
        return "7eed3bfb-86bf-45ff-8218-6d76df676490"
    }

    override fun isNeedExpressionDetectionData(): Boolean = false

    override fun isNeedFaceInfoData(): Boolean = true

    override fun setExpressionDetection(expressionData: ExpressionData?) {

    }

    companion object {
        const val TAG = "XtcAugmentedFaceRenderEffect"
    }
}
