/*
 * Runs a timed expression-matching game over camera frames. For the first 3 s a 3-2-1 countdown
 * and a title show. For the next 10 s a random target expression is stuck on every detected face,
 * and each recognised matching expression scores a point and picks a new target; after that a
 * glory tier is shown. Each renderFrame call reads the time elapsed since startTime, builds the
 * countdown, top-centre and per-face sticker settings, and serialises them as one RenderConfig
 * JSON handed to XtcCustomEffectRender with the frame texture. Start time, score and target id
 * live in the companion object, so initShaderProgram resets them and setExpressionDetection
 * updates them.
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
import java.util.Random

class XtcEmojiBigChallengeRenderEffect(var context: Context) : BaseVideoEffectRender() {

    /**
     * Created lazily by renderFrame through initShaderProgram when it is null.
     */
    private var mXtcCustomEffectRender: XtcCustomEffectRender? = null
    private var chainRenderBean: ChainRenderBean? = null
    private var stickerFolderPath: String? = null
    private var configPath: String? = null
    /**
     * Rebuilt from chainRenderBean.faceInfoData on each frame that has faces, or replaced by
     * setFaceInfo; setForeheadSticker reads faceId from it, so a frame without faces keeps the
     * previous list.
     */
    private var mFaceInfoList: MutableList<FaceFeatureBean>? = null

    companion object {
        private const val TAG = "XtcEmojiBigChallengeRenderEffect"

        /**
         * Measured from startTime, so the scoring window runs from 3000 ms to 13000 ms of elapsed
         * time.
         */
        private const val EMOJI_CHALLENGE_TIME = 10 * 1000L + 3 * 1000L //挑战时间 10s + 3s展示时间
        private const val COUNT_DOWN_END_TIME = 3 * 1000L //3 2 1倒计时时间
        private const val ONE_SECOND = 1 * 1000L //1s

        const val COUNT_DOWN = "countdown"
        const val EMOJI = "emoji"
        const val Top_Center_TITLE = "title"
        const val Top_Center_SCORE = "score"
        const val Top_Center_GLORY = "glory"

        /**
         * Holds -1 until initShaderProgram runs and again after destroyRender; as companion
         * members, this, the score and the target id are shared by all instances.
         */
        var startTime = -1L
        var emojiChallengeScore = 0 //表情包挑战分数
        /**
         * Holds 1..6 once randomEmojiId sets it; setForeheadSticker subtracts 1 to get the sticker
         * index.
         */
        var emotesToBeChallengedId = -1 //被挑战的表情id

        /**
         * Serialised by JSONUtil on every frame and passed as the dynamic render config;
         * baseFolder comes from stickerFolderPath.
         */
        data class RenderConfig(
            val baseFolder: String,
            val countDownSticker: CountDownSticker,
            val topCenterSticker: TopCenterSticker,
            val faceStickerConfigList: List<FaceStickerConfig>
        )

        data class CountDownSticker(
            var name: String,//"countdown"
            val index: Int,
            val needShow: Int //0:隐藏  1:显示
        )

        data class TopCenterSticker(
            var name: String,//"title""score""glory"
            val index: Int
        )

        data class FaceStickerConfig(
            var faceID: Int,
            var name: String,//贴纸类型 目前只有"emoji"
            var index: Int  //贴图索引，按照目前目录下贴图的顺序，0为开心，1为惊讶，2为震惊，3为痛苦，4为忧郁，5为大哭
        )
    }

    /**
     * Must be called before the first renderFrame, which dereferences stickerFolderPath with !!;
     * configPath is stored but not read in this class.
     */
    fun setStickerFolderPath(stickerFolderPath: String, configPath: String) {
        this.stickerFolderPath = stickerFolderPath
        this.configPath = configPath
    }

    /**
     * Restarts the game: score back to 0, a fresh random target and a new start time, so calling
     * it again replays the whole 13 s sequence.
     */
    override fun initShaderProgram() {
        mXtcCustomEffectRender = XtcCustomEffectRender.appendXtcEffectRender()
        mXtcCustomEffectRender?.setRenderType(100, 106, false)  // .本地相机类型是100,视频通话的相机类型是 106
        emojiChallengeScore = 0
        emotesToBeChallengedId = randomEmojiId()
        startTime = System.currentTimeMillis()
    }

    override fun onSurfaceChanged(chainRenderBean: ChainRenderBean?) {
        mXtcCustomEffectRender!!.onSurfaceChange(
            chainRenderBean!!.outputHeight,
            chainRenderBean.outputWidth,
            chainRenderBean.frameWidth,
            chainRenderBean.frameHeight
        )
    }

    override fun renderFrame(chainRenderBean: ChainRenderBean?) {
        // On the first frame with no renderer, it is created, then surface creation and sizing run
        // before any draw.
        if (mXtcCustomEffectRender == null) {
            initShaderProgram()
            mXtcCustomEffectRender!!.onSurfaceCreated()
            // Like onSurfaceChanged, this passes frameWidth before frameHeight.
            mXtcCustomEffectRender!!.onSurfaceChange(
                chainRenderBean!!.outputHeight,
                chainRenderBean.outputWidth,
                chainRenderBean.frameWidth,
                chainRenderBean.frameHeight
            )
        }

        var inputTexId = chainRenderBean!!.inputTexId
        val outputTexId = chainRenderBean.outputTexId
        // When an earlier effect in the chain already wrote an output texture, that texture
        // becomes this effect's input, so effects stack.
        if (outputTexId != -1) {
            inputTexId = outputTexId
        }

        val faceInfoData = chainRenderBean.faceInfoData ?: emptyArray()
        // isNeedFaceInfoData is always true here, so only empty face data skips the update and
        // leaves mFaceInfoList unchanged.
        if (faceInfoData.isNotEmpty() && isNeedFaceInfoData()) {
            if (mFaceInfoList == null) {
                mFaceInfoList = ArrayList()
            }
            mFaceInfoList!!.clear()
            for (fri in faceInfoData) {
                val mFaceInfo = FaceDetectorUtils.createFaceFeatureBean(fri)
                mFaceInfoList!!.add(mFaceInfo)
            }
            if (mFaceInfoList!!.isNotEmpty()) {
                mXtcCustomEffectRender!!.setFaceFeature(mFaceInfoList, true, true, false)
            }

            // The beans go back to FaceDetectorUtils after setFaceFeature, while the entries
            // remain in mFaceInfoList.
            for (mFaceInfo in mFaceInfoList!!) {
                FaceDetectorUtils.recycleFaceFeatureBean(mFaceInfo)
            }
        }

        // 倒计时
        val countDownSticker = setCountDownNumber()
        // 顶部中心文字
        val topCenterSticker = setTopCenterSticker()
        // 贴表情包
        val faceStickerConfigList = setForeheadSticker()
        val renderJson = RenderConfig(
            stickerFolderPath!!,
            countDownSticker,
            topCenterSticker,
            faceStickerConfigList
        )

        var json = JSONUtil.toJSON(renderJson)

        mXtcCustomEffectRender!!.setDynamicRenderJsonConfig(json)

        mXtcCustomEffectRender!!.setRenderRotation(chainRenderBean.rotation)

        // Writing the drawn texture to outputTexId lets the next effect in the chain take it as
        // input.
        chainRenderBean.outputTexId = mXtcCustomEffectRender!!.onDrawFrameBuffer(inputTexId)
        this.chainRenderBean = chainRenderBean
    }

    /**
     * 设置顶部中心文字：倒计时期间显示标题，挑战中显示分数，挑战结束后显示荣誉
     */
    private fun setTopCenterSticker(): TopCenterSticker {
        // With a score of 3, elapsed 5 s gives score index 3, and elapsed 14 s gives glory index
        // 1.
        val time = System.currentTimeMillis() - startTime
        //破晓时刻！
        if (time < COUNT_DOWN_END_TIME) {
            return TopCenterSticker(Top_Center_TITLE, 0)
        }

        //分数展示
        if (time < EMOJI_CHALLENGE_TIME) {
            // Scores 0..10 map to the same index, and anything above 10 uses 11.
            val index =
                if (emojiChallengeScore <= 10) intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)[emojiChallengeScore] else 11
            return TopCenterSticker(Top_Center_SCORE, index)
        }

        //挑战结束荣誉展示
        val index = if (emojiChallengeScore in 0..2) 0 else if (emojiChallengeScore <= 5) 1 else 2
        // The tiers are 0..2 for index 0, 3..5 for index 1, and 6 or more for index 2; the score
        // is only ever incremented, so it stays at 0 or above.
        return TopCenterSticker(Top_Center_GLORY, index)
    }

    /**
     * 设置3 2 1倒计时数字
     */
    private fun setCountDownNumber(): CountDownSticker {
        val time = System.currentTimeMillis() - startTime

        // The countdown is hidden only after elapsed time exceeds 3000 ms, so at exactly 3000 ms
        // digit index 0 still shows.
        return if (time > COUNT_DOWN_END_TIME) {
            CountDownSticker(COUNT_DOWN, 0, 0)
        } else {
            // The index falls with time: 500 ms gives 2, 1500 ms gives 1 and 2500 ms gives 0.
            val index = if (time < ONE_SECOND) {
                2
            } else if (time < ONE_SECOND * 2) {
                1
            } else {
                0
            }
            CountDownSticker(COUNT_DOWN, index, 1)
        }
    }

    /**
     * 设置脑门贴纸
     * @return 需要展示的贴纸配置即贴纸的id、类型和索引
     */
    private fun setForeheadSticker(): List<FaceStickerConfig> {
        val result = mutableListOf<FaceStickerConfig>()
        val time = System.currentTimeMillis() - startTime
        // Outside the scoring window no face gets a sticker, so the empty list is returned.
        if (time <= COUNT_DOWN_END_TIME || time >= EMOJI_CHALLENGE_TIME) {
            return result
        }
        // Target id 1..6 becomes index 0..5; for example, id 4 gives index 3.
        val index = intArrayOf(0, 1, 2, 3, 4, 5)[emotesToBeChallengedId - 1]

        // Every face in the list gets the same target sticker, keyed by its faceId.
        mFaceInfoList?.forEach {
            result.add(FaceStickerConfig(it.faceId,EMOJI,index))
        }
        return result
    }

    override fun destroyRender() {
        if (mXtcCustomEffectRender != null) {
            mXtcCustomEffectRender!!.onCleanup()
            // With startTime at -1, elapsed time becomes the full current clock value, so every
            // phase check treats the game as finished until initShaderProgram runs.
            startTime = -1
            FaceDetectorUtils.recycleAllFaceFeature()
        }
    }

    override fun setFaceInfo(faceInfo: List<FaceFeatureBean>?) {
        // Stores the caller's list itself rather than a copy, so later frames clear and refill
        // that same list object.
        mFaceInfoList = faceInfo as MutableList<FaceFeatureBean>?
    }

    override fun getCustomFxId(): String {
        return BuiltEffectConstant.BuiltID.XtcEmojiBigChallengeRenderEffect
    }

    override fun isNeedFaceInfoData() = true


    override fun setExpressionDetection(expressionData: ExpressionData?) {
        val time = System.currentTimeMillis() - startTime
        // Expressions count only inside the same scoring window that setForeheadSticker uses.
        if (time <= COUNT_DOWN_END_TIME || time >= EMOJI_CHALLENGE_TIME) {
            return
        }

        // A match scores one point, then the loop rerolls until the target changes, so no
        // expression is the target twice in a row; each roll ends the loop with a 5 in 6 chance.
        if (expressionData!!.ferType == emotesToBeChallengedId) {
            emojiChallengeScore++
            var newId = -1
            do {
                newId = randomEmojiId()
            } while (newId == emotesToBeChallengedId)
            emotesToBeChallengedId = newId
        }

    }


    override fun isNeedExpressionDetectionData() = true

    private fun randomEmojiId(): Int {
        // nextInt(6) yields 0..5, so ids run from 1 to 6.
        return Random().nextInt(6) + 1
    }
}
