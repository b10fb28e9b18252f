/*
 * Draws a per-face smile-score sticker and a full-score sequence animation through
 * XtcCustomEffectRender. setExpressionDetection turns each expression result into a grade and
 * updates the per-face target, real, timestamp and full-score-flag maps. renderFrame creates the
 * renderer on first use, times the frames, pushes face features and moves each face's shown grade
 * one step toward its target. It then serializes a RenderConfig to JSON for the renderer and
 * draws. setStickerFolderPath must run before the first renderFrame, because stickerFolderPath is
 * lateinit and is read on every frame.
 */
package com.brirevan.framework.video.render.built.effect

import android.content.Context
import android.os.SystemClock
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.framework.video.render.built.constant.BuiltEffectConstant
import com.brirevan.opengl.XtcCustomEffectRender
import com.brirevan.opengl.bean.BaseVideoEffectRender
import com.brirevan.opengl.bean.FaceFeatureBean
import com.brirevan.utils.encode.JSONUtil

class XtcSmileChallengeRenderEffect(context: Context) : BaseVideoEffectRender() {
    companion object {
        private const val TAG = "XtcSmileChallengeRenderEffect"
        const val FULL_SCORE_STICKER_NAME = "vfx"
        const val STICKER = "sticker"
        /**
         * Minimum gap between one-point steps of a shown grade, so climbing from 0 to a target of
         * 7 takes seven steps and at least about half a second.
         */
        private const val CHANGE_GRADE_TIME = 70L
        /**
         * A second full-score result must arrive more than this long after the first confirmed one
         * before the full-score animation is enabled.
         */
        private const val SHOW_FULL_SCORE_EFFECT_TIME = 300L
        /**
         * Consecutive happy results that arrive sooner than this after the last accepted one are
         * dropped.
         */
        private const val CHANGE_SMILE_GRADE_TIME = 1500L
        private const val FULL_SCORE = 10
        private const val SCORE_NINE = 9

        /**
         * Serialized as a whole by JSONUtil.toJSON each frame, so its field names form the JSON
         * handed to setDynamicRenderJsonConfig.
         */
        data class RenderConfig(
            var baseFolder: String,
            var faceStickerConfigList: List<FaceStickerConfig>,
            var fullScoreStickerConfig: FullScoreStickerConfig
        )

        data class FullScoreStickerConfig(
            var name: String,
            var needShowFullScoreEffect: Boolean,
            val animationIndex: Int
        )

        data class FaceStickerConfig(
            var faceID: Int,
            var grade: Int,
            var name: String,
        )
    }

    var context: Context = context
    private lateinit var stickerFolderPath: String
    private lateinit var configPath: String
    var targetGradeMap = mutableMapOf<Int, Int>() //目标显示贴纸分数
    private var realGradeMap = mutableMapOf<Int, Int>() //真实分数
    var currentGradeMap = mutableMapOf<Int, Int>() //当前分数
    var fullScoreTimeStampMap = mutableMapOf<Int, Long>() // 第一次识别到 满分(理论分数）时的时间戳
    var needShowFullScoreEffectMap = mutableMapOf<Int, Boolean>() //是否需要显示 满分（实际分数）
    private var lastRenderTime: Long = 0
    private var chainRenderBean: ChainRenderBean? = null
    private var lastSmileTimeStamp: Long = 0 // 上一次识别到笑脸的时间戳
    /**
     * Gets its frameRate from the second frame's interval and its resources from
     * fullEffectResIdArray; renderFrame then maps the accumulated duration to an animation index
     * through it.
     */
    private var sequenceFrameRenderInfo = SequenceFrameRenderInfo(1500)
    private var lastRenderTimeStamp: Long = 0 // 用于计算帧率
    private var videoFxRenderDuration: Long = 0
    private var lastPerType: Int = 0

    /**
     * Must be called before renderFrame, or reading the uninitialized stickerFolderPath throws.
     */
    fun setStickerFolderPath(stickerFolderPath: String, configPath: String) {
        this.stickerFolderPath = stickerFolderPath
        this.configPath = configPath
    }


    /**
     * 满分贴纸资源ID数组
     */
    private val fullEffectResIdArray: IntArray = IntArray(17) { index -> index }
    /**
     * Created lazily by renderFrame and set back to null by destroyRender, which makes the next
     * frame rebuild it.
     */
    private var mXtcCustomEffectRender: XtcCustomEffectRender? = null

    /**
     * 人脸位置信息
     */
    private var mFaceInfoList: MutableList<FaceFeatureBean>? = null

    /**
     * The result is only checked for null here; the later !! calls assume creation succeeded.
     */
    override fun initShaderProgram() {
        mXtcCustomEffectRender = XtcCustomEffectRender.appendXtcEffectRender()
        if (mXtcCustomEffectRender != null) {
            mXtcCustomEffectRender!!.setRenderType(100, 102, false)
        }
    }

    override fun onSurfaceChanged(chainRenderBean: ChainRenderBean?) {
        mXtcCustomEffectRender!!.onSurfaceChange(chainRenderBean!!.outputHeight,
                chainRenderBean.outputWidth, chainRenderBean.frameWidth, chainRenderBean.frameHeight)
    }

    /**
     * Draws one frame of the chain and writes the resulting texture back into
     * chainRenderBean.outputTexId.
     */
    override fun renderFrame(chainRenderBean: ChainRenderBean?) {
        if (mXtcCustomEffectRender == null) {
            initShaderProgram()
            mXtcCustomEffectRender!!.onSurfaceCreated()
            val outputWidth = chainRenderBean!!.outputWidth
            val outputHeight = chainRenderBean.outputHeight
            val frameWidth = chainRenderBean.frameWidth
            val frameHeight = chainRenderBean.frameHeight
            // Same order as onSurfaceChanged.
            mXtcCustomEffectRender!!.onSurfaceChange(outputHeight, outputWidth, frameWidth, frameHeight)
        }
        // A non -1 outputTexId means an earlier effect in the chain has already drawn, so that
        // texture is used as input.
        var textureId = chainRenderBean!!.inputTexId
        val outputTexId = chainRenderBean.outputTexId
        if (outputTexId != -1) {
            textureId = outputTexId
        }
        if (lastRenderTimeStamp == 0L) {
            //第一帧
            lastRenderTimeStamp = System.currentTimeMillis()
            chainRenderBean.outputTexId = mXtcCustomEffectRender!!.onDrawFrameBuffer(textureId)
        } else {
            //非第一帧
            val currentTimeStamp = System.currentTimeMillis()
            val interval = currentTimeStamp - lastRenderTimeStamp
            //第二帧，需要计算帧率
            if (sequenceFrameRenderInfo.frameRate == 0L && interval <= 100) {
                sequenceFrameRenderInfo.frameRate = interval
                // 设置素材资源
                sequenceFrameRenderInfo.setRenderResource(fullEffectResIdArray)
            }
            lastRenderTimeStamp = currentTimeStamp
            // Starts adding up from the second frame; this running total chooses the animation
            // frame and is reset only in destroyRender.
            videoFxRenderDuration += interval
        }

        val faceInfoData = chainRenderBean.faceInfoData
        // The reused list is cleared and refilled each frame, and its beans are recycled right
        // after setFaceFeature.
        if (faceInfoData?.isNotEmpty() == true && isNeedFaceInfoData()) {
            if (mFaceInfoList == null) {
                mFaceInfoList = mutableListOf()
            }
            val mFaceInfoData = mFaceInfoList!!
            mFaceInfoData.clear()
            faceInfoData.forEach {
                val faceFeatureBean = FaceDetectorUtils.createFaceFeatureBean(it)
                mFaceInfoData.add(faceFeatureBean)
            }
            if (mFaceInfoData.isNotEmpty()) {
                mXtcCustomEffectRender!!.setFaceFeature(mFaceInfoData, true, true, false)
            }
            //回收
            for (faceFeatureBean in mFaceInfoData) {
                FaceDetectorUtils.recycleFaceFeatureBean(faceFeatureBean)
            }
        }
        var textureId2 = outputTexId
        var faceId: Int
        var currentGrade: Int
        var targetGrade: Int
        // Uses elapsedRealtime, unlike the wall-clock timestamps elsewhere. Because lastRenderTime
        // starts at 0, the first frame always steps.
        val currentTimeMillis = SystemClock.elapsedRealtime()
        val needChangeGrade = if ((currentTimeMillis - lastRenderTime) > CHANGE_GRADE_TIME) {
            lastRenderTime = currentTimeMillis
            true
        } else {
            false
        }

        // 当前需要用作渲染的人脸参数
        val currentFaceStickerList = mutableListOf<FaceStickerConfig>()
        var needShowFullScore = false

        // 当前人脸变更目标分数
        faceInfoData?.forEach {
            faceId = it.faceID
            currentGrade = currentGradeMap.getOrDefault(faceId, 0)
            // A face with no grade yet starts at shown 0 with target 10, so it counts up until a
            // detection result arrives.
            targetGrade = targetGradeMap.getOrDefault(faceId, 10)
            if (!needShowFullScore) {
                // 当存在一个需要进行满分动画展示，则可以标识为满分
                needShowFullScore = needShowFullScoreEffectMap.getOrDefault(faceId, false)
            }
            // Steps at most one point per face per allowed tick. For example, current 4 and target
            // 9 give 5 on this tick.
            if (needChangeGrade) {
                if (currentGrade > targetGrade) {
                    currentGrade -= 1
                } else if (currentGrade < targetGrade) {
                    currentGrade += 1
                }
                currentGradeMap[faceId] = currentGrade
            }
            currentFaceStickerList.add(FaceStickerConfig(faceId, currentGrade, STICKER))
        }

        // 获取当前素材需要展示的位置
        val fullEffectFrameRenderRes = if (needShowFullScore) {
            // Falls back to index 0 when no frame resource is returned or no face has its
            // full-score flag set.
            sequenceFrameRenderInfo.getFrameRenderRes(videoFxRenderDuration)?.toInt() ?: 0
        } else 0

        val fullScoreStickerConfig = FullScoreStickerConfig(
                FULL_SCORE_STICKER_NAME,
                needShowFullScore,
                fullEffectFrameRenderRes
        )
        val renderConfig = RenderConfig(stickerFolderPath, currentFaceStickerList, fullScoreStickerConfig)
        mXtcCustomEffectRender!!.setDynamicRenderJsonConfig(JSONUtil.toJSON(renderConfig))
        mXtcCustomEffectRender!!.setRenderRotation(chainRenderBean.rotation)
        textureId2 = mXtcCustomEffectRender!!.onDrawFrameBuffer(textureId)
        chainRenderBean.outputTexId = textureId2
        this.chainRenderBean = chainRenderBean
    }

    /**
     * Resets timing state so a rebuilt renderer measures the frame rate again; the grade maps are
     * kept.
     */
    override fun destroyRender() {
        if (mXtcCustomEffectRender == null) {
            return
        }
        mXtcCustomEffectRender!!.onCleanup()
        mXtcCustomEffectRender = null
        videoFxRenderDuration = 0
        lastRenderTime = 0
        sequenceFrameRenderInfo.frameRate = 0
        FaceDetectorUtils.recycleAllFaceFeature()
    }

    override fun isNeedFaceInfoData(): Boolean = true

    override fun setFaceInfo(faceInfo: List<FaceFeatureBean>?) {
        // Replaces the reused list, which the next renderFrame with face data clears and refills.
        mFaceInfoList = faceInfo as MutableList<FaceFeatureBean>?
    }


    override fun getCustomFxId(): String {
        return BuiltEffectConstant.BuiltID.XtcSmileChallengeRenderEffect
    }

    /**
     * Requires non-null data, and each call updates only the maps entry for that faceId.
     */
    override fun setExpressionDetection(expressionData: ExpressionData?) {
        val faceId = expressionData!!.faceId
        // 情绪类型, 2-高兴
        val ferType = expressionData.ferType
        val grade = EmojiUtils.getSmileScoreLevel(ferType, expressionData.confidence)

        // The happy debounce uses lastPerType and lastSmileTimeStamp, which are shared across all
        // faces, not kept per face. A dropped result leaves every map and lastPerType unchanged.
        if (2 == ferType) {
            if (lastPerType == 2) {
                // 1.5s内只处理第一次微笑
                if (System.currentTimeMillis() - lastSmileTimeStamp < CHANGE_SMILE_GRADE_TIME) {
                    return
                }
            }
            lastSmileTimeStamp = System.currentTimeMillis()
        }
        lastPerType = ferType

        // Any grade below full clears the pending full-score state, so a later full score has to
        // be confirmed again from scratch.
        if (grade != FULL_SCORE) {
            //没有满分
            fullScoreTimeStampMap[faceId] = 0L
            needShowFullScoreEffectMap[faceId] = false
            targetGradeMap[faceId] = grade
            realGradeMap[faceId] = grade
        } else {
            val real = realGradeMap.getOrDefault(faceId, 0)
            val current = currentGradeMap.getOrDefault(faceId, 0)
            // The first full score counts only while the sticker already shows 9. For example,
            // with shown 5 the else path runs with a timestamp of 0, so the target becomes 9 and
            // the timestamp stays unset.
            if (real != FULL_SCORE && current == SCORE_NINE) {
                //第一次识别到满分 和 当前显示9分
                fullScoreTimeStampMap[faceId] = System.currentTimeMillis()
                //标记满分，已经识别到一次
                targetGradeMap[faceId] = SCORE_NINE
                realGradeMap[faceId] = FULL_SCORE
            } else {
                //第N次识别到满分 or 当前未显示9分
                val time = fullScoreTimeStampMap.getOrDefault(faceId, 0L)
                // A timestamp of 0 means no confirmed first full score; otherwise, with a first
                // result at t and a repeat after t+300 ms, the target becomes 10 and the animation
                // flag is set.
                if (System.currentTimeMillis() - time > SHOW_FULL_SCORE_EFFECT_TIME && time != 0L) {
                    //离第一次识别时间大于0.3s了
                    needShowFullScoreEffectMap[faceId] = true
                    targetGradeMap[faceId] = FULL_SCORE
                } else {
                    targetGradeMap[faceId] = SCORE_NINE
                }
            }
        }
    }


    override fun isNeedExpressionDetectionData(): Boolean = true
}
