/*
 * Wraps an XtcCustomEffectRender that draws stickers described by a JSON config folder, as one
 * step in a chain of video effects. setStickerFolderPath only records the folder and file name,
 * and both reach the renderer when renderFrame creates it on the first frame whose sizes are all
 * known. On each frame it converts the frame's face recognition results into FaceFeatureBean
 * objects and hands them to the renderer before recycling them. It then applies rotation and
 * mirroring, draws over the texture left by the previous effect, and stores its result in the
 * shared ChainRenderBean.
 */
package com.brirevan.framework.video.render.built.effect

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.log.LogUtil
import com.brirevan.opengl.XtcCustomEffectRender
import com.brirevan.opengl.bean.BaseVideoEffectRender
import com.brirevan.opengl.bean.FaceFeatureBean

/**
 * 说明：贴图渲染
 */
class XtcStickerRenderEffect(var context: Context) : BaseVideoEffectRender() {
    private var mXtcCustomEffectRender: XtcCustomEffectRender? = null
    private var chainRenderBean: ChainRenderBean? = null
    private var stickerFolderPath: String? = null
    private var configPath: String? = null
    private var expressionData: ExpressionData? = null
    /**
     * Reused buffer for converted faces; setFaceInfo can swap in the caller's list, which
     * renderFrame then clears and refills.
     */
    private var mFaceInfoList: MutableList<FaceFeatureBean>? = null
    /**
     * 设置贴图路径
     * @param stickerFolderPath 贴图文件夹路径 如:/sdcard/.gz/.stickers/9090d470-d497-4c51-9716-8f6a1813cf38/3d
     * @param configPath 贴图配置文件名 如: sticker_config.json
     */
    fun setStickerFolderPath(stickerFolderPath: String, configPath: String) {
        // Only stored here, so this must run before the first renderFrame, because
        // initShaderProgram reads both fields once.
        this.stickerFolderPath = stickerFolderPath
        this.configPath = configPath
        LogUtil.d(TAG, "setStickerFolderPath: $stickerFolderPath  , configPath:$configPath")
    }

    override fun initShaderProgram() {
        mXtcCustomEffectRender = XtcCustomEffectRender.appendXtcEffectRender()
        mXtcCustomEffectRender?.setRenderType(100, 300, false)
        // The config location is passed only at creation, so later calls to setStickerFolderPath
        // do not reach a renderer that already exists.
        mXtcCustomEffectRender?.setJsonConfig(stickerFolderPath, configPath)
    }

    override fun onSurfaceChanged(chainRenderBean: ChainRenderBean?) {
        if (chainRenderBean == null) { return; }
        if (chainRenderBean.frameWidth == -1 || chainRenderBean.frameHeight == -1
                || chainRenderBean.outputHeight == -1 || chainRenderBean.outputWidth == -1) { return; }
        mXtcCustomEffectRender!!.onSurfaceChange(chainRenderBean.outputHeight,
                chainRenderBean.outputWidth, chainRenderBean.frameWidth, chainRenderBean.frameHeight)
    }

    override fun renderFrame(chainRenderBean: ChainRenderBean?) {
        if (chainRenderBean?.frameWidth == -1 || chainRenderBean?.frameHeight == -1
                || chainRenderBean?.outputHeight == -1 || chainRenderBean?.outputWidth == -1) { return; }
        if (mXtcCustomEffectRender == null) {
            LogUtil.d(TAG, "renderFrame initShaderProgram class " + this.hashCode());
            initShaderProgram()
            mXtcCustomEffectRender!!.onSurfaceCreated()
            mXtcCustomEffectRender!!.onSurfaceChange(chainRenderBean!!.outputHeight,
                    chainRenderBean.outputWidth, chainRenderBean.frameWidth,
                    chainRenderBean.frameHeight)
        }
        // Draws on the previous effect's output when there is one (outputTexId not -1), and on the
        // raw input otherwise.
        var textureId = chainRenderBean!!.inputTexId
        if (chainRenderBean.outputTexId != -1) {
            textureId = chainRenderBean.outputTexId
        }
        // 人脸识别结果
        val faceRecognitionResults = chainRenderBean.faceInfoData ?: emptyArray<FaceRecognitionResult>()
        // With no faces in this frame, setFaceFeature is not called, so no face update is sent for
        // this frame.
        if (faceRecognitionResults.isNotEmpty() && isNeedFaceInfoData()) {
            val faceInfoList = mFaceInfoList ?: mutableListOf<FaceFeatureBean>().apply { mFaceInfoList = this }
            faceInfoList.clear()
            for (newFaceData in faceRecognitionResults) {
                // Each recognition result becomes one FaceFeatureBean from FaceDetectorUtils, so
                // three faces give three beans.
                faceInfoList.add(FaceDetectorUtils.createFaceFeatureBean(newFaceData))
            }
            if (faceInfoList.isNotEmpty())
                mXtcCustomEffectRender!!.setFaceFeature(faceInfoList, true, true, false)
            // The beans are recycled right after they are handed to the renderer, while the list
            // keeps referring to them until the next frame clears it.
            for (bean in faceInfoList) {
                FaceDetectorUtils.recycleFaceFeatureBean(bean)
            }
        }

        // Rotation and mirroring are set on every frame before drawing, so per-frame values in the
        // bean take effect at once.
        mXtcCustomEffectRender!!.setRenderRotation(chainRenderBean.rotation)
        mXtcCustomEffectRender!!.setRenderMirror(chainRenderBean.needMirror)
        // The result becomes the input of the next effect in the chain.
        chainRenderBean.outputTexId = mXtcCustomEffectRender!!.onDrawFrameBuffer(textureId)
        this.chainRenderBean = chainRenderBean
    }

    override fun destroyRender() {
        // Returns early when the renderer was never created, so recycleAllFaceFeature runs only
        // after at least one frame was rendered.
        mXtcCustomEffectRender?:return
        mXtcCustomEffectRender?.onCleanup();
        FaceDetectorUtils.recycleAllFaceFeature()
    }

    override fun setFaceInfo(faceInfo: List<FaceFeatureBean>?) {
        // Unchecked cast; renderFrame later clears and refills this same list object.
        mFaceInfoList = faceInfo as MutableList<FaceFeatureBean>?
    }

    override fun setExpressionDetection(expressionData: ExpressionData?) {
        this.expressionData = expressionData
    }


    override fun isNeedExpressionDetectionData(): Boolean {
        return false
    }

    override fun isNeedFaceInfoData(): Boolean {
        return true
    }

    override fun getCustomFxId(): String {
        return "7eed3bfb-86bf-45ff-8218-6d76df676490"
    }

    companion object {
        val TAG = "XtcStickerRenderEffect"
    }

}
