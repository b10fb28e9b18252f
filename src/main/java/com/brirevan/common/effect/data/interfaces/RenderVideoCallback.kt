/*
 * Lets a renderer ask for the current render state and the video's play time.
 */
package com.brirevan.common.effect.data.interfaces

interface RenderVideoCallback {
    fun getRenderState(): Int
    fun onNeedCurrentVideoPlayTime(): Long
}
