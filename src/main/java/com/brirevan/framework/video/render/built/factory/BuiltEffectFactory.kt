/*
 * Maps numeric effect kind codes to concrete BaseVideoEffectRender objects. generateEffectInfo
 * only packs the codes and an id into a GenerateInfo, and the manager later feeds that record's
 * type and renderSampleType back into generate.
 */
package com.brirevan.framework.video.render.built.factory

import android.content.Context
import com.brirevan.framework.video.render.built.effect.EmptyRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcEmojiBigChallengeRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcEmojiParodyRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcFilterRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcSmileChallengeRenderEffect
import com.brirevan.framework.video.render.built.effect.XtcStickerRenderEffect
import com.brirevan.opengl.bean.BaseVideoEffectRender

object BuiltEffectFactory : IBuiltEffectGenerateFactory{

    override fun generateEffectInfo(type: Int, id: String, renderSampleType: Int): GenerateInfo {
        return GenerateInfo(id, type, renderSampleType)
    }

    // type: 1 = sticker, 2 = face, 3 = filter
    override fun generate(type: Int, context: Context, renderSampleType: Int): BaseVideoEffectRender {
        return when {
            type == 1 -> {
                XtcStickerRenderEffect(context)
            }
            type == 2 -> {
                // Face effects choose by render sample type; any value other than 102, 105 or 106
                // falls back to a sticker effect.
                when (renderSampleType) {
                    102 -> {
                        XtcSmileChallengeRenderEffect(context)
                    }
                    105 -> {
                        XtcEmojiParodyRenderEffect(context)
                    }
                    106 -> {
                        XtcEmojiBigChallengeRenderEffect(context)
                    }
                    else -> {
                        XtcStickerRenderEffect(context)
                    }
                }
            }
            type == 3 -> {
                // renderSampleType is ignored here, so a filter registered with 301 or 302 is
                // still built with 101.
                XtcFilterRenderEffect(context, 101)
            }
            else -> {
                // Any other type, such as 0 or -1, yields an empty effect that keeps the given
                // sample type.
                EmptyRenderEffect(context,renderSampleType)
            }
        }
    }
}
