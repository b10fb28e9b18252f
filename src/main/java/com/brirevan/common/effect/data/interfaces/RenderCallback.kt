/*
 * Renderer notifications for creation, for each frame, and for finished output as a pixel buffer
 * with its size.
 */
package com.brirevan.common.effect.data.interfaces

import java.nio.ByteBuffer

interface RenderCallback {
    fun onRenderCreated()

    fun onRenderFrame()

    fun onRendererDone(data: ByteBuffer, width: Int, height: Int)
}
