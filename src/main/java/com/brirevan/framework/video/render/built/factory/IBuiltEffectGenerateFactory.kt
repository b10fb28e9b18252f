/*
 * Contract for creating render effects from kind and sample-type codes and for packing those codes
 * with an id.
 */
package com.brirevan.framework.video.render.built.factory

import android.content.Context
import com.brirevan.opengl.bean.BaseVideoEffectRender

interface IBuiltEffectGenerateFactory {
    fun generate(type: Int, context: Context, renderSampleType: Int): BaseVideoEffectRender
    fun generateEffectInfo(type: Int,id: String,renderSampleType: Int): GenerateInfo
}
