/*
 * Listener given a material, a prompt message and a show time when an effect load produces a
 * prompt.
 */
package com.brirevan.common.effect.data.interfaces

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean

interface LoadEffectHasPromptListener {

    fun onLoadEffectPrompt(materialBean: BaseMaterialBean?, msg: String?, showTime: Int)

}
