package com.brirevan.framwork.video.basis.util

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * 创建OpenGL使用的native buffer
 */
object BufferUtil {
    /**
     * 一个float（或一个RGBA像素）占用的字节数
     */
    const val BYTES_PER_FLOAT = 4

    fun createFloatBuffer(data: FloatArray): FloatBuffer {
        // Direct and native-order so GL can read it in place; 8 floats take 8 * 4 = 32 bytes.
        val buffer = ByteBuffer.allocateDirect(data.size * BYTES_PER_FLOAT)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        buffer.put(data)
        // put leaves the position at the end; reset it so GL reads from the first element.
        buffer.position(0)
        return buffer
    }

    fun createByteBuffer(data: ByteArray): ByteBuffer {
        val buffer = ByteBuffer.allocateDirect(data.size).order(ByteOrder.nativeOrder())
        buffer.put(data)
        // Same rewind as above, or GL would read nothing.
        buffer.position(0)
        return buffer
    }
}
