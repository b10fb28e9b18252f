/*
 * Receives the effect id and model name when an effect's resource model is updated.
 */
package com.brirevan.common.effect.data.interfaces

interface EffectResourceModelUpdateListener {
    fun onEffectResourceUpdate(effectId: String, modelName: String)
}
