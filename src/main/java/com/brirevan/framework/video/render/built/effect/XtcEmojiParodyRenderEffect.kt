/*
 * Drives an expression-imitation challenge on top of a custom effect renderer. Each frame it picks
 * the input texture, passes converted face data to the renderer, then builds a RenderConfig of
 * stickers, serializes it to JSON and draws into a framebuffer. setExpressionDetection advances a
 * score through a fixed list of expression ids, and renderFrame reads that score to mark which
 * emojis are done. Once every expression is matched, it adds a timed twinkle and a sticker on each
 * face. The score, the target id and the twinkle timer sit in the companion object, so every
 * instance shares them.
 */
package com.brirevan.framework.video.render.built.effect

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData
import com.brirevan.framework.video.render.built.constant.BuiltEffectConstant
import com.brirevan.opengl.XtcCustomEffectRender
import com.brirevan.opengl.bean.BaseVideoEffectRender
import com.brirevan.opengl.bean.FaceFeatureBean
import com.brirevan.utils.encode.JSONUtil

/**
 * @description 表情模仿挑战的渲染效果
 */
class XtcEmojiParodyRenderEffect(var context: Context) : BaseVideoEffectRender() {

    /**
     * Holds the bean from the most recent renderFrame call; nothing in this class reads it back.
     */
    private var chainRenderBean: ChainRenderBean? = null
    /**
     * Must be set through setStickerFolderPath before the first renderFrame, because renderFrame
     * dereferences it with !! as RenderConfig's base folder.
     */
    private var stickerFolderPath: String? = null
    private var configPath: String? = null
    private var mXtcCustomEffectRender: XtcCustomEffectRender? = null //算法包自定义效果的渲染器


    /**
     * Reused across frames: renderFrame clears and refills it from faceInfoData, and setFaceInfo
     * can replace it.
     */
    private var mFaceInfoList: MutableList<FaceFeatureBean>? = null

    fun setStickerFolderPath(stickerFolderPath: String, configPath: String) {
        this.stickerFolderPath = stickerFolderPath
        this.configPath = configPath
    }

    /**
     * Creates the renderer and restarts the challenge, setting the score to 0 and the target to
     * the first array entry (1 with the default array); renderFrame also calls this lazily.
     */
    override fun initShaderProgram() {
        mXtcCustomEffectRender = XtcCustomEffectRender.appendXtcEffectRender()
        mXtcCustomEffectRender?.setRenderType(100, 105, false)
        emojiChallengeScore = 0
        emotesToBeChallengedId = emotesToBeChallengedArray[emojiChallengeScore]
    }

    override fun onSurfaceChanged(chainRenderBean: ChainRenderBean?) {
        mXtcCustomEffectRender!!.onSurfaceChange(chainRenderBean!!.outputHeight, chainRenderBean.outputWidth,
                chainRenderBean.frameWidth, chainRenderBean.frameHeight)
    }

    override fun renderFrame(chainRenderBean: ChainRenderBean?) {
        if (mXtcCustomEffectRender == null) {
            initShaderProgram()
            mXtcCustomEffectRender!!.onSurfaceCreated()
            // Like onSurfaceChanged, this lazy-init path passes frameWidth before frameHeight.
            mXtcCustomEffectRender!!.onSurfaceChange(chainRenderBean!!.outputHeight, chainRenderBean.outputWidth,
                    chainRenderBean.frameWidth, chainRenderBean.frameHeight)
        }

        // Prefers the previous effect's output texture when one exists: inputTexId 7 and
        // outputTexId 12 draws 12, while outputTexId -1 draws 7.
        var originalTextureId = chainRenderBean!!.inputTexId
        val inputTexId = chainRenderBean.outputTexId
        if (inputTexId != -1) {
            originalTextureId = inputTexId
        }

        val faceInfo = chainRenderBean.faceInfoData ?: emptyArray()
        if (faceInfo.isNotEmpty() && isNeedFaceInfoData()) {
            //获取人脸广度数据
            if (mFaceInfoList == null) {
                mFaceInfoList = ArrayList()
            }
            mFaceInfoList!!.clear()
            for (data in faceInfo) {
                mFaceInfoList!!.add(FaceDetectorUtils.createFaceFeatureBean(data))
            }
            if (mFaceInfoList!!.isNotEmpty()) {
                mXtcCustomEffectRender!!.setFaceFeature(mFaceInfoList, true, true, false)
            }
            // Recycling comes only after setFaceFeature has been given the beans, so the renderer
            // receives them before they are released.
            for (bean in mFaceInfoList!!) {
                FaceDetectorUtils.recycleFaceFeatureBean(bean)
            }
        }
        //配置贴图配置
        val renderConfig = RenderConfig(
                stickerFolderPath!!,
                ArrayList(),
                emotesToBeChallengedArray.map { emojiId -> if (emojiId <= emojiChallengeScore)EmojiSticker(SUCCESS, SUCCESS_TRUE)else EmojiSticker(SUCCESS, SUCCESS_FALSE)}.toMutableList(),
                EmojiBackgroundSticker(EMOJI_LIST,0),
                TwinkleStickerConfig(TWINKLE, TWINKLE_NOT_SHOW, 0))

        // The config above marks each emoji id that is not greater than the score as success: with
        // ids 1..6 and a score of 2, ids 1 and 2 are marked. When the score equals the array size,
        // every challenge is done and this branch adds the twinkle and the face stickers.
        if (emojiChallengeScore == emotesToBeChallengedArray.size){
            //当完成挑战时 在人脸上闪烁
            val list: MutableList<FaceStickerConfig> = ArrayList()
            if (startTime == -1L){
                startTime = System.currentTimeMillis()
            }
            val difference = System.currentTimeMillis() - startTime
            var animationIndex = 0
            when{
                // Twinkle frames step every 200 ms, so a difference of 450 gives index 2. Past 800
                // the timer restarts and the index stays 0, so the cycle repeats 0 through 3.
                difference <= 200 -> {
                    animationIndex = 0
                }
                difference > 200 && difference <= 400 -> {
                    animationIndex = 1
                }
                difference > 400 && difference <= 600 -> {
                    animationIndex = 2
                }
                difference > 600 && difference <= 800 -> {
                    animationIndex = 3
                }
                else -> {
                    startTime = System.currentTimeMillis()
                }
            }
            renderConfig.twinkleStickerConfig = TwinkleStickerConfig(TWINKLE, TWINKLE_SHOW, animationIndex)
            // Adds one face sticker per detected face, keyed by its faceID; with no faces the list
            // stays empty.
            for (i in faceInfo.indices) {
                val faceID = faceInfo[i].faceID
                list.add(FaceStickerConfig(faceID, FACE_STICKER, 0))
            }
            renderConfig.faceStickerConfigList = list
        }else{
            // Resetting this makes the twinkle cycle start at frame 0 the next time the challenge
            // completes.
            startTime = -1
        }

        //将配置对象序列化
        val renderConfigJson = JSONUtil.toJSON(renderConfig)
        mXtcCustomEffectRender!!.setDynamicRenderJsonConfig(renderConfigJson)
        mXtcCustomEffectRender!!.setRenderRotation(chainRenderBean.rotation)
        // Writing the result back into the bean lets the next effect in the chain pick it up as
        // outputTexId.
        chainRenderBean.outputTexId = mXtcCustomEffectRender!!.onDrawFrameBuffer(originalTextureId)
        this.chainRenderBean = chainRenderBean
    }

    /**
     * Skips cleanup when neither a frame nor initShaderProgram ever created the renderer.
     */
    override fun destroyRender() {
        if (mXtcCustomEffectRender == null) {
            return
        }
        mXtcCustomEffectRender!!.onCleanup()
        FaceDetectorUtils.recycleAllFaceFeature()
    }

    override fun setFaceInfo(faceInfo: List<FaceFeatureBean>?) {
        mFaceInfoList = faceInfo as MutableList<FaceFeatureBean>?
    }

    override fun getCustomFxId(): String = BuiltEffectConstant.BuiltID.XtcEmojiParodyRenderEffect

    /**
     * Advances only when the detected ferType equals the current target, and dereferences
     * expressionData only while the challenge is unfinished. For example, score 0 with target 1
     * and ferType 1 moves to score 1 with target 2; once the score reaches 6, the target stays 6.
     */
    override fun setExpressionDetection(expressionData: ExpressionData?) {
        //如果还没有挑战完成
        if (emojiChallengeScore < emotesToBeChallengedArray.size){
            //如果练习者完成了挑战，增加挑战分数
            if (expressionData!!.ferType == emotesToBeChallengedId){
                emojiChallengeScore += 1
                //如果还有下一个挑战，切换到下一个表情
                if (emojiChallengeScore < emotesToBeChallengedArray.size) {
                    emotesToBeChallengedId = emotesToBeChallengedArray[emojiChallengeScore]
                }
            }
        }
    }

    override fun isNeedExpressionDetectionData(): Boolean = true
    override fun isNeedFaceInfoData(): Boolean = true

    /**
     * Challenge state lives here, so all instances of this class share one score, one target and
     * one timer.
     */
    companion object {
        private const val TAG = "XtcEmojiParodyRenderEffect"
        var emojiChallengeScore = 0
        var emotesToBeChallengedArray = intArrayOf(1,2,3,4,5,6)
        var emotesToBeChallengedId = 0
        /**
         * A value of -1 means no twinkle cycle is being timed.
         */
        var startTime = -1L

        const val SUCCESS = "success"
        const val SUCCESS_TRUE = 1
        const val SUCCESS_FALSE = 0
        const val FACE_STICKER = "facesticker"
        const val EMOJI_LIST = "emojilist"
        const val TWINKLE = "twinkle"
        const val TWINKLE_NOT_SHOW = 0
        const val TWINKLE_SHOW = 1

        /**
         * renderFrame serializes this with JSONUtil.toJSON on every frame and hands the result to
         * setDynamicRenderJsonConfig.
         */
        data class RenderConfig(var baseFolder: String,
                                var faceStickerConfigList: List<FaceStickerConfig>,
                                var emojiStickerList: List<EmojiSticker>,
                                var emojiBackgroundSticker: EmojiBackgroundSticker,
                                var twinkleStickerConfig: TwinkleStickerConfig)

        data class FaceStickerConfig(var faceID: Int, var name: String, var index: Int)

        data class EmojiSticker(var name: String, val index: Int)

        data class EmojiBackgroundSticker(var name: String, val animationIndex: Int)
        data class TwinkleStickerConfig(var name: String, var needShow: Int, val animationIndex: Int)
    }
}
