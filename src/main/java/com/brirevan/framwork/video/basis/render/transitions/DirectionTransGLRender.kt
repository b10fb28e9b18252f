/*
 * Renders a slide transition in which the frame captured when the transition starts moves out
 * while the live frame moves in, drawing into an offscreen framebuffer of the base class. On the
 * first usable frame, outputTextureData copies the incoming output texture into mTextureId2
 * through a temporary framebuffer and reads its pixels into fitData. It also starts the clock and
 * leaves the output untouched. On later frames, onDrawFrame derives progress from elapsed time
 * over duration and blends the live texture with fitData. It then replaces outputTexId with its
 * framebuffer texture until progress reaches 1, after which frames pass through unchanged.
 */
package com.brirevan.framwork.video.basis.render.transitions

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20.*
import android.opengl.Matrix.scaleM
import android.opengl.Matrix.setIdentityM
import android.os.Environment
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.framwork.video.basis.util.BufferUtil
import com.brirevan.framwork.video.basis.util.CommonGLUtil
import com.brirevan.utils.storage.FileUtils
import java.io.File
import java.nio.ByteBuffer
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Holds the shader locations, the captured-frame texture and its pixel copy, all valid only after
 * onSurfaceCreated has built the program.
 */
class DirectionTransGLRender(context: Context) : BaseTransitionGLRender(context) {

    /**
     * Factory hook that gives the base class a fresh instance of this same transition.
     */
    override fun createTransitionGLRender(context: Context): BaseTransitionGLRender {
        return DirectionTransGLRender(context)
    }

    /**
     * Guards the lazy setup in onDrawFrame so the program and texture are built once.
     */
    private var hasInit = false
    private var aPositionLocation: Int = 0
    private var mTextureCoordLocation: Int = 0
    private var mInputTextureLocation1: Int = 0
    private var mInputTextureLocation2: Int = 0
    private var directionHandle: Int = 0
    private var progressHandle: Int = 0
    private var uMatrixLocation: Int = 0
    /**
     * Replaced in onSurfaceCreated by the identity scaled by -1 on y, which flips the quad
     * vertically in clip space.
     */
    private val mProjectionMatrix = floatArrayOf(
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f
    )
    /**
     * Texture bound to unit 1 as inputTexture2; it holds the frame captured when the transition
     * began.
     */
    private var mTextureId2 = IntArray(1)

    // 上一帧画面的像素数据
    private var fitData: ByteBuffer? = null

    override fun onSurfaceCreated(
        gl: GL10,
        config: EGLConfig?,
        chainRenderBean: ChainRenderBean?
    ) {

        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        aPositionLocation = getAttrib("aPosition")
        mTextureCoordLocation = getAttrib("aTextureCoord")
        mInputTextureLocation1 = getUniform("inputTexture1")
        mInputTextureLocation2 = getUniform("inputTexture2")
        directionHandle = getUniform("direction")
        progressHandle = getUniform("progress")
        uMatrixLocation = getUniform("u_Matrix")

        // Only sampling parameters are set here; storage is allocated later by glTexImage2D in
        // outputTextureData and onDrawFrame.
        glGenTextures(1, mTextureId2, 0)
        glBindTexture(GL_TEXTURE_2D, mTextureId2[0])
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glBindTexture(GL_TEXTURE_2D, 0)
        setIdentityM(mProjectionMatrix, 0)
        scaleM(mProjectionMatrix, 0, 1f, -1f, 1f)
        hasInit = true
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        // Once progress has reached 1, frames are not processed and outputTexId keeps the upstream
        // texture.
        if (progress >= 1) return
        chainRenderBean ?: return
        // Builds the program lazily when no surface callback has run, sizing it from the output
        // dimensions of the bean.
        if (programId == 0 && !hasInit) {
            onSurfaceCreated(gl, null, chainRenderBean)
            onSurfaceChanged(gl, chainRenderBean.outputWidth, chainRenderBean.outputHeight, chainRenderBean)
            hasInit = true
        }

        var textureID = chainRenderBean.outputTexId
        var mTexVertexBuffer = chainRenderBean.mTexVertexBuffer
        var mVertexData = chainRenderBean.mVertexData
        val width = chainRenderBean.frameWidth
        val height = chainRenderBean.frameHeight
        // The base-class framebuffer is sized to the frame dimensions on first use.
        if (framebufferData == null) initFrameBuffer(width, height)
        // Without a source texture or vertex buffers nothing can be drawn or captured, so the
        // frame passes through.
        if (textureID == -1 || mTexVertexBuffer == null || mVertexData == null) return
        // The first drawable frame only captures the outgoing image and starts the timer; the
        // transition itself begins on the next frame.
        if (fitData == null) {
            glUseProgram(0)
            outputTextureData(textureID, width, height, chainRenderBean!!)
            startTime = System.currentTimeMillis()
            return
        } else {
            glUseProgram(programId)
        }
        var currentTime = System.currentTimeMillis() - startTime
        // Fallback if the clock was never started, so progress begins at 0 instead of a huge
        // elapsed time.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
            currentTime = 0
        }
        progress = currentTime.toFloat() / duration

        if (progress >= 1) progress = 1f
        // 绑定FBO
        glBindFramebuffer(GL_FRAMEBUFFER, framebufferData!![0])
        // 设置输出的视图大小
        glViewport(0, 0, width, height)
        glClearColor(0f, 1f, 0f, 1f)
        glClear(GL_COLOR_BUFFER_BIT)
        glUseProgram(programId)
        // Only sign(direction) is used by the shader, so (0, 1) means the sampling offset moves
        // along y only.
        glUniform2f(directionHandle, 0f, 1f)
        glUniform1f(progressHandle, progress)

        mVertexData.position(0)
        glVertexAttribPointer(aPositionLocation, TEX_VERTEX_COMPONENT_COUNT, GL_FLOAT, false, 0, mVertexData)
        glEnableVertexAttribArray(aPositionLocation)
        mTexVertexBuffer.position(0)
        glVertexAttribPointer(mTextureCoordLocation, TEX_VERTEX_COMPONENT_COUNT, GL_FLOAT, false, 0, mTexVertexBuffer)
        glEnableVertexAttribArray(mTextureCoordLocation)

        // 设置一个投影方向
        glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)

        // 设置输入纹理
        glActiveTexture(GL_TEXTURE0)
        // Unit 0 holds the live frame (inputTexture1) and unit 1 the captured frame
        // (inputTexture2).
        glUniform1i(mInputTextureLocation1, 0)
        glBindTexture(GL_TEXTURE_2D, textureID)

        glActiveTexture(GL_TEXTURE1)
        glUniform1i(mInputTextureLocation2, 1)
        glBindTexture(GL_TEXTURE_2D, mTextureId2[0])
        if (fitData != null) {
            fitData!!.position(0)
        }

        // Re-uploads the captured pixels into mTextureId2 every frame, using the same width and
        // height they were read at.
        glTexImage2D(
            GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, fitData
        )
        glGenerateMipmap(GL_TEXTURE_2D)

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)

        // Downstream stages now read this transition's offscreen result instead of the original
        // texture.
        chainRenderBean.outputTexId = framebufferTextureId!![0]
        glUseProgram(0)
        glBindTexture(GL_TEXTURE_2D, 0)
        // 重新绑定回默认的FBO
        glBindFramebuffer(GL_FRAMEBUFFER, 0)

    }

    // 读取上一帧数据,作为当前帧的第二个纹理(过渡)
    private var readLastFrameBuffer = IntArray(1)
    /**
     * Pass-through program used only for the capture; it is compiled on first use and deleted in
     * onDestroy.
     */
    private var programReadLastFrameId = 0
    /**
     * Draws the current output texture into mTextureId2 through a temporary framebuffer and reads
     * its pixels back into fitData, which becomes the outgoing image of the transition.
     */
    private fun outputTextureData(textureID: Int, width: Int, height: Int, chainRenderBean: ChainRenderBean) {
        // 绑定FBO1,设置输出的FBO
        if (programReadLastFrameId == 0) {
            programReadLastFrameId = CommonGLUtil.linkProgram(
                CommonGLUtil.compileVertexShader(VertexShader_ReadLastFbo),
                CommonGLUtil.compileFragmentShader(FragmentShader_ReadLastFbo)
            )
        }
        // Renders textureID into mTextureId2 so its pixels can be read back from a framebuffer.
        glUseProgram(programReadLastFrameId)
        glGenFramebuffers(1, readLastFrameBuffer, 0)
        glBindFramebuffer(GL_FRAMEBUFFER, readLastFrameBuffer[0])
        // 插值方式
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST.toFloat())
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR.toFloat())
        // With mTextureId2 as the color attachment and textureID drawn into it, glReadPixels below
        // reads textureID's contents.
        glBindTexture(GL_TEXTURE_2D, mTextureId2[0])
        // Allocates empty storage at the frame size before attaching it, since a framebuffer
        // attachment needs defined dimensions.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null)
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, mTextureId2[0], 0)
        glViewport(0, 0, width, height)


        val mTexVertexBuffer = chainRenderBean.mTexVertexBuffer
        val mVertexData = chainRenderBean.mVertexData
        // 取得顶点数据
        val aPosition = glGetAttribLocation(programReadLastFrameId, "a_Position")
        val aTexCoord = glGetAttribLocation(programReadLastFrameId, "a_TexCoord")
        val uTextureUnit = glGetUniformLocation(programReadLastFrameId, "u_TextureUnit")

        mVertexData?.position(0)
        glVertexAttribPointer(aPosition, 2, GL_FLOAT, false, 0, mVertexData)
        glEnableVertexAttribArray(aPosition)
        mTexVertexBuffer?.position(0)
        glVertexAttribPointer(aTexCoord, 2, GL_FLOAT, false, 0, mTexVertexBuffer)
        glEnableVertexAttribArray(aTexCoord)

        glUseProgram(programReadLastFrameId)
        // 绑定纹理
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, textureID)
        glUniform1i(uTextureUnit, 0)
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        // The buffer is allocated once and reused afterwards, with clear resetting position and
        // limit before each read.
        if (fitData == null) {
            fitData =
                ByteBuffer.allocateDirect(width * height * BufferUtil.BYTES_PER_FLOAT)
        } else {
            fitData?.clear()
        }
        fitData?.position(0)
        // 把输出的纹理图保存到buffer里面去
        glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, fitData)
        glBindTexture(GL_TEXTURE_2D, 0)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
        glUseProgram(0)
    }

    /**
     * Builds an ARGB_8888 bitmap from packed int pixels and writes it as a quality-100 JPEG named
     * test.jpg in external storage; it returns true regardless of the write.
     */
    fun saveTextureToImage(data: IntArray, width: Int, height: Int): Boolean {
        var bitmap = Bitmap.createBitmap(
            data,
            width, height, Bitmap.Config.ARGB_8888
        )
        FileUtils.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, Environment.getExternalStorageDirectory().toString() + File.separator + "test.jpg")
        return true
    }

    /**
     * Returns early when nothing was built. Dropping fitData makes a later run capture a fresh
     * outgoing frame, and setting programId to 0 makes a repeated call do nothing.
     */
    override fun onDestroy() {
        if (programId == 0) return
        fitData?.clear()
        fitData = null
        glDeleteProgram(programId)
        glDeleteProgram(programReadLastFrameId)
        glDeleteFramebuffers(1, IntBuffer.wrap(readLastFrameBuffer))
        glDeleteTextures(1, mTextureId2, 0)
        destroyFrameBuffer()
        programId = 0
    }

    companion object {
        const val TRANSITION_ID = 4;
        const val TAG = "DirectionTransGLRender"
        /**
         * Both the position and texture coordinate attributes are read as two floats (x, y) per
         * vertex.
         */
        private const val TEX_VERTEX_COMPONENT_COUNT = 2

        /**
         * Pass-through program used by outputTextureData to copy the current output texture
         * before the transition starts.
         */
        private const val VertexShader_ReadLastFbo =
                """
                attribute vec4 a_Position;
                attribute vec4 a_TexCoord;
                varying vec2 v_TexCoord;
                void main() {
                   gl_Position = a_Position;
                   v_TexCoord = a_TexCoord.xy;
                }
                """

        /**
         * Samples u_TextureUnit at the interpolated coordinate with no change, so the capture is a
         * straight copy.
         */
        private const val FragmentShader_ReadLastFbo =
                """
                precision mediump float;
                varying vec2 v_TexCoord;
                uniform sampler2D u_TextureUnit;
                void main() {
                     gl_FragColor = texture2D(u_TextureUnit, v_TexCoord);
                }
                """

        /**
         * GLSL ES 3.0 vertex stage; u_Matrix applies the y flip set in onSurfaceCreated.
         */
        private const val VERTEX_SHADER =
                """
                #version 300 es
                uniform mat4 u_Matrix;
                in  vec4 aPosition;  
                in  vec4 aTextureCoord; 
                out vec2 textureCoordinate;     
                void main() {
                   gl_Position = u_Matrix * aPosition;                              
                   textureCoordinate = aTextureCoord.xy;  
                }
                """

        /**
         * Shifts each coordinate by progress and shows the captured frame (inputTexture2) where
         * the shifted point stays inside the unit square, else the live frame at its wrapped
         * coordinate. Example at progress 0.25: uv.y 0.5 gives p.y 0.75, showing the captured
         * frame at y 0.75. uv.y 0.9 gives p.y 1.15, showing the live frame at y 0.15.
         */
        private const val FRAGMENT_SHADER =
                """
                #version 300 es
                precision mediump float;
                uniform vec2 direction;
                uniform float progress;
                in vec2 textureCoordinate;
                uniform sampler2D inputTexture1;
                uniform sampler2D inputTexture2;
                out vec4 FragColor;
                vec4 transition (vec2 uv) {
                vec2 p = uv + progress * sign(direction);
                vec2 f = fract(p);
                return mix(
                    texture(inputTexture1, f),
                    texture(inputTexture2, f),
                    step(0.0, p.y) * step(p.y, 1.0) * step(0.0, p.x) * step(p.x, 1.0)
                );
                }
                void main() {
                     FragColor = transition(textureCoordinate);
                }
                """
    }
}
