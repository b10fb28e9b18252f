package com.brirevan.framwork.video.basis.util

import android.opengl.GLES20
import com.brirevan.log.LogUtil

/**
 * OpenGL 着色器、程序与FBO的公共方法
 */
object CommonGLUtil {
    private const val TAG = "CommonGLUtil"

    fun compileVertexShader(shaderCode: String): Int {
        return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode)
    }

    fun compileFragmentShader(shaderCode: String): Int {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode)
    }

    /**
     * 编译失败时删除shader并返回0
     */
    private fun compileShader(type: Int, shaderCode: String): Int {
        // glCreateShader returns 0 when it fails, for example when this thread has no current GL
        // context.
        val shaderId = GLES20.glCreateShader(type)
        if (shaderId == 0) {
            LogUtil.w(TAG, "compileShader create shader fail type = $type")
            return 0
        }
        GLES20.glShaderSource(shaderId, shaderCode)
        // glCompileShader reports nothing itself, so the status is queried below.
        GLES20.glCompileShader(shaderId)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            LogUtil.w(TAG, "compileShader fail: " + GLES20.glGetShaderInfoLog(shaderId))
            // Delete the failed shader so it is not leaked; callers must treat 0 as failure.
            GLES20.glDeleteShader(shaderId)
            return 0
        }
        return shaderId
    }

    /**
     * 链接失败时删除program并返回0
     */
    fun linkProgram(vertexShaderId: Int, fragmentShaderId: Int): Int {
        val programId = GLES20.glCreateProgram()
        if (programId == 0) {
            LogUtil.w(TAG, "linkProgram create program fail")
            return 0
        }
        // The shaders stay attached and are not deleted here; the caller keeps ownership of both
        // ids.
        GLES20.glAttachShader(programId, vertexShaderId)
        GLES20.glAttachShader(programId, fragmentShaderId)
        GLES20.glLinkProgram(programId)
        val status = IntArray(1)
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            LogUtil.w(TAG, "linkProgram fail: " + GLES20.glGetProgramInfoLog(programId))
            GLES20.glDeleteProgram(programId)
            return 0
        }
        return programId
    }

    /**
     * Checks against the GL state current at call time, and only logs on failure.
     */
    fun validateProgram(programId: Int): Boolean {
        GLES20.glValidateProgram(programId)
        val status = IntArray(1)
        GLES20.glGetProgramiv(programId, GLES20.GL_VALIDATE_STATUS, status, 0)
        if (status[0] == 0) {
            LogUtil.w(TAG, "validateProgram fail: " + GLES20.glGetProgramInfoLog(programId))
        }
        return status[0] != 0
    }

    fun checkGlError(op: String) {
        // glGetError returns and clears one error flag, so an error from an earlier call may be
        // logged under this op name.
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            LogUtil.e(TAG, "$op: glError $error")
        }
    }

    /**
     * 创建一个带RGBA纹理附件的FBO，id分别写入framebuffers[0]和textures[0]
     */
    fun createFrameBuffer(framebuffers: IntArray?, textures: IntArray?, width: Int, height: Int) {
        // Null arrays are ignored and nothing is generated.
        if (framebuffers == null || textures == null) {
            return
        }
        GLES20.glGenFramebuffers(1, framebuffers, 0)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        // A null data pointer allocates width x height RGBA storage with undefined content;
        // 720x1280 takes 720 * 1280 * 4 = 3,686,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        // Clamp-to-edge with non-mipmap filters keeps non-power-of-two sizes usable under OpenGL
        // ES 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0])
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textures[0], 0)
        // Unbind both so later GL calls do not write into this texture or FBO.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }
}
