/*
 * Turns material ids or material beans into render effects. Construction fills a map from built-in
 * material ids to GenerateInfo records, and the id lookup feeds a record's type and
 * renderSampleType into BuiltEffectFactory.generate. The bean lookup first resolves an installed
 * resource folder through XtcEffectAssertManager. It then creates the effect from the extraData
 * codes and hands it that folder and config name. A shared instance comes from get.
 */
package com.brirevan.framework.video.render.built.manager

import android.content.Context
import android.text.TextUtils
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean
import com.brirevan.common.effect.data.bean.effect.MaterialExtraDataBean
import com.brirevan.framework.video.render.XtcEffectAssertManager
import com.brirevan.framework.video.render.built.constant.BuiltEffectConstant
import com.brirevan.framework.video.render.built.effect.EmptyRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcEmojiBigChallengeRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcEmojiParodyRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcFilterRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcSmileChallengeRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcStickerRenderEffect
import com.brirevan.framework.video.render.built.factory.BuiltEffectFactory
import com.brirevan.framework.video.render.built.factory.GenerateInfo
import com.brirevan.log.LogUtil
import com.brirevan.opengl.bean.BaseVideoEffectRender
import com.brirevan.utils.storage.FileUtils
import java.io.File

class BuiltEffectVideoRenderManager(var context: Context) {
    /**
     * Keyed by material id and filled only in init, so any id not added there falls back to an
     * empty effect.
     */
    private val builtEffectMap = HashMap<String, GenerateInfo>()

    companion object {
        val TAG: String = "BuiltEffectVideoRenderManager"
        @Volatile
        private var instance: BuiltEffectVideoRenderManager? = null

        @JvmStatic
        fun get(context: Context): BuiltEffectVideoRenderManager {
            if (instance != null) {
                return instance!!
            }

            synchronized(this) {
                instance = BuiltEffectVideoRenderManager(context.applicationContext)
                return instance!!
            }
        }
    }

    init {
        initBuiltEffect()
    }

    /**
     * Each entry pairs a kind code with a render sample type: the filters use 3 with 301 or 302,
     * and the face challenges use 2 with 102, 105 or 106.
     */
    private fun initBuiltEffect() {
        val filter_spilt_screen_four =
            BuiltEffectFactory.generateEffectInfo(
                3,
                BuiltEffectConstant.BuiltID.FILTER_SPILT_SCREEN_FOUR_ID,
                301
            )
        val filter_spilt_warm_color =
            BuiltEffectFactory.generateEffectInfo(
                3,
                BuiltEffectConstant.BuiltID.FILTER_SPILT_WARM_COLOR_ID,
                302
            )
        BuiltEffectFactory.generateEffectInfo(-1, "7eed3bfb-86bf-45ff-8218-6d76df676490", 0)

        val smile_challenge_face_id =
            BuiltEffectFactory.generateEffectInfo(
                2,
                BuiltEffectConstant.BuiltID.XtcSmileChallengeRenderEffect,
                102
            )

        val emoji_parody_face_id =
            BuiltEffectFactory.generateEffectInfo(
                2,
                BuiltEffectConstant.BuiltID.XtcEmojiParodyRenderEffect,
                105
            )

        val emoji_big_challenge_face_id =
            BuiltEffectFactory.generateEffectInfo(
                2,
                BuiltEffectConstant.BuiltID.XtcEmojiBigChallengeRenderEffect,
                106,
            )
        // Each key equals the id stored inside its GenerateInfo.
        builtEffectMap[BuiltEffectConstant.BuiltID.FILTER_SPILT_SCREEN_FOUR_ID] = filter_spilt_screen_four
        builtEffectMap[BuiltEffectConstant.BuiltID.FILTER_SPILT_WARM_COLOR_ID] = filter_spilt_warm_color
        builtEffectMap[BuiltEffectConstant.BuiltID.XtcSmileChallengeRenderEffect] = smile_challenge_face_id
        builtEffectMap[BuiltEffectConstant.BuiltID.XtcEmojiParodyRenderEffect] = emoji_parody_face_id
        builtEffectMap[BuiltEffectConstant.BuiltID.XtcEmojiBigChallengeRenderEffect] = emoji_big_challenge_face_id
    }

    /**
     * Example: the smile challenge id maps to type 2 and sample 102, so the factory returns
     * XtcSmileChallengeRenderEffect; no resource folder is set on the returned effect here.
     */
    fun getBuiltEffectRender(materialId: String): BaseVideoEffectRender {
        val effectInfo = builtEffectMap[materialId]

        if (effectInfo == null) {
            return EmptyRenderEffect(context, 0)
        }

        return BuiltEffectFactory.generate(effectInfo.type, context, effectInfo.renderSampleType)
    }

    /**
     * Returns an empty effect with sample type 0 when either argument is null or the folder cannot
     * be resolved; the effect kind comes from extraData, not from materialBean.materialType.
     */
    fun getBuiltEffectRender(materialBean: BaseMaterialBean?, extraData: MaterialExtraDataBean?): BaseVideoEffectRender {
        if (materialBean == null || extraData == null) {
            return EmptyRenderEffect(context, 0)
        }
        val assertFilePath = materialBean.assetPath
        val resourceFileName = extraData.renderConfig.resourceFileName
        val resourceFolderPath = getResourceFolderPath(assertFilePath, resourceFileName)
        val configName = extraData.renderConfig.configName
        if (TextUtils.isEmpty(resourceFolderPath)) {
            return EmptyRenderEffect(context, 0)
        }
        // The effect gets the folder and config name only when its class matches the branch. For
        // example, materialType 2 with renderSampleType 105 yields XtcEmojiParodyRenderEffect and
        // sets its sticker folder, while materialType 4 yields EmptyRenderEffect, which is
        // returned unconfigured.
        val generateRender = BuiltEffectFactory.generate(extraData.materialType, context, extraData.renderSampleType)
        if (generateRender is XtcFilterRenderEffect && extraData.materialType == 3) {
            // resourceFolderPath is non-null here because the isEmpty check above returned early
            // on null.
            generateRender.setFilterFolderPath(resourceFolderPath!!, configName)
        } else if (extraData.materialType == 1) {
            if (generateRender is XtcStickerRenderEffect) {
                generateRender.setStickerFolderPath(resourceFolderPath!!, configName)
            }
        } else if (extraData.materialType == 2) {
            when (extraData.renderSampleType) {
                102 -> {
                    if (generateRender is XtcSmileChallengeRenderEffect) {
                        generateRender.setStickerFolderPath(resourceFolderPath!!, configName)
                    }
                }
                105 -> {
                    if (generateRender is XtcEmojiParodyRenderEffect) {
                        generateRender.setStickerFolderPath(resourceFolderPath!!, configName)
                    }
                }
                106 -> {
                    if (generateRender is XtcEmojiBigChallengeRenderEffect) {
                        generateRender.setStickerFolderPath(resourceFolderPath!!, configName)
                    }
                }
                else -> {
                    if (generateRender is XtcStickerRenderEffect) {
                        generateRender.setStickerFolderPath(resourceFolderPath!!, configName)
                    }
                }
            }
        }
        return generateRender
    }



    /**
     * Logs a warning and returns null when either input is empty, the asset file is missing or its
     * install location is not a directory. Otherwise it joins install path and name, so /a/b and
     * res give /a/b/res.
     */
    private fun getResourceFolderPath(assertPath: String, resourceFileName: String): String? {
        if (TextUtils.isEmpty(assertPath) || TextUtils.isEmpty(resourceFileName)) {
            LogUtil.w(TAG, "assertPath or resourceFileName is null")
            return null
        }
        val file = File(assertPath)
        if (!FileUtils.isFileExists(assertPath)) {
            LogUtil.w(TAG, "assertPath is not exist")
            return null
        }
        // The asset's absolute path is mapped to the place where its contents are installed, and
        // that place must already exist as a directory.
        val assertInstallFilePath = XtcEffectAssertManager.getInstance(context).getAssertInstallFilePath(file.absolutePath)
        LogUtil.i(TAG, "assertInstallFilePath:$assertInstallFilePath")
        if (!FileUtils.isDir(assertInstallFilePath)) {
            LogUtil.w(TAG, "assertInstallFilePath is not exist")
            return null
        }
        return assertInstallFilePath + File.separator + resourceFileName
    }
}
