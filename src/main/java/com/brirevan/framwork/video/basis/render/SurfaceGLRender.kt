/*
 * Draws the texture named by a ChainRenderBean's outputTexId onto the current surface as a
 * full-viewport quad. It uses the vertex and texture-coordinate buffers the bean carries rather
 * than its own. onSurfaceCreated builds the program and caches its attribute and uniform
 * locations, and onDrawFrame binds those locations every frame. onDestroy deletes the program and
 * resets programId to 0, after which onDrawFrame returns without drawing. The private
 * outputTextureData attaches a texture to a temporary framebuffer, draws once, and deletes that
 * framebuffer again.
 */
package com.brirevan.framwork.video.basis.render

import android.content.Context
import android.opengl.GLES20
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.framwork.video.basis.render.base.BaseGlRenderImpl
import com.brirevan.log.LogUtil
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class SurfaceGLRender(context: Context) : BaseGlRenderImpl(context) {
    companion object {
        val TAG = "SurfaceGLRender"

        private val POINT_DATA = floatArrayOf(
                -1f, 1f,
                -1f, -1f,
                1f, 1f,
                1f, -1f
        )

        private val TEX_VERTEX = floatArrayOf(
                0f, 0f,
                1f, 0f,
                0f, 1f,
                1f, 1f

        )
        const val VERTEX_SHADER = """
                attribute vec4 aPosition;  
                attribute vec4 aTextureCoord; 
                varying vec2 textureCoordinate;     
                void main() {
                   gl_Position = aPosition;                              
                   textureCoordinate = aTextureCoord.xy;  
                }
                """

        const val FRAGMENT_SHADER = """
                precision mediump float;        
                varying vec2 textureCoordinate;
                uniform sampler2D inputTexture; 
                void main() {
                     gl_FragColor = texture2D(inputTexture, textureCoordinate);
                }
                """

        const val POSITION_COMPONENT_COUNT = 2
        const val TEX_VERTEX_COMPONENT_COUNT = 2

    }

    /**
     * Locations cached by onSurfaceCreated from the program it builds; they stay 0 until then, and
     * onDrawFrame uses them only with the same programId.
     */
    private var aPositionLocation: Int = 0
    private var mTextureCoordLocation: Int = 0
    private var mInputTextureLocation: Int = 0

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        LogUtil.w(TAG, "SurfaceGLRender onSurfaceCreated $programId")
        destroyFrameBuffer()
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        aPositionLocation = getAttrib("aPosition")

        mTextureCoordLocation = getAttrib("aTextureCoord")
        // onDrawFrame sets this sampler to unit 0, which matches the GL_TEXTURE0 unit the input
        // texture is bound to there.
        mInputTextureLocation = getUniform("inputTexture")
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        // onDestroy resets programId to 0, so a draw arriving after destruction stops here.
        if (programId == 0) {
            LogUtil.w(TAG, "onDrawFrame but programId is null")
            return
        }


        // With a null bean every value here becomes null or 0, and the null buffers make the check
        // below return before any GL call.
        val textureId = chainRenderBean?.outputTexId ?: 0
        val texVertex = chainRenderBean?.mTexVertexBuffer
        val vertexData = chainRenderBean?.mVertexData
        val surWidth = chainRenderBean?.outputWidth ?: 0
        val surHeight = chainRenderBean?.outputHeight ?: 0
        val imgWidth = chainRenderBean?.frameWidth
        val imgHeight = chainRenderBean?.frameHeight
        // The bean's values are used only when the texture id is not -1 and both geometry buffers
        // from the earlier stage are present.
        if (textureId == -1 || texVertex == null || vertexData == null) {
            /**
             * 错误数据不绘制
             */
            return
        }

        // The quad is mapped onto the bean's output size, not onto frameWidth and frameHeight.
        GLES20.glViewport(0, 0, surWidth, surHeight)
        GLES20.glUseProgram(programId)

        // These buffers come from an earlier stage and may be read by others too;
        // glVertexAttribPointer reads from a buffer's current position, so each one is rewound
        // first.
        vertexData.position(0)
        GLES20.glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, vertexData)
        GLES20.glEnableVertexAttribArray(aPositionLocation)

        texVertex.position(0)
        GLES20.glVertexAttribPointer(mTextureCoordLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, texVertex)
        GLES20.glEnableVertexAttribArray(mTextureCoordLocation)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(mInputTextureLocation, 0)

        // Four vertices drawn as a triangle strip make two triangles; with the order (-1,1),
        // (-1,-1), (1,1), (1,-1) they are top-left, bottom-left, top-right and then bottom-left,
        // top-right, bottom-right, which together cover the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // No program is left current, so a later renderer must call glUseProgram itself.
        GLES20.glUseProgram(0)
    }

    override fun onDestroy() {
        // A second onDestroy finds programId already 0 and does nothing.
        if (programId == 0) {
            return
        }
        GLES20.glDeleteProgram(programId)
        destroyFrameBuffer()
        // With programId at 0, onDrawFrame returns at its first check.
        programId = 0
        LogUtil.i(TAG, "onDestroy")
    }

    /**
     * 使用简单的用EGLSurface输出方式不会返回数据。需要用此方式拿到texture数据
     */
    private fun outputTextureData(textureID: Int, width: Int, height: Int, chainRenderBean: ChainRenderBean) {
        // The framebuffer exists only for this call. textureID becomes its colour attachment, so
        // the draw below writes into that texture.
        val frameBuf = IntArray(1)
        GLES20.glGenFramebuffers(1, frameBuf, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuf[0])
        // These filter settings act on whatever texture is currently bound to GL_TEXTURE_2D,
        // because this method binds none before them.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureID, 0)


        val pointDataBuffer = chainRenderBean.mTexVertexBuffer
        val mVertexData = chainRenderBean.mVertexData
        val aPositionLocation = getAttrib("a_Position")
        val uMatrixLocation = getUniform("u_Matrix")
        val aTextureCoordLocation = getAttrib("a_TexCoord")
        val uTextureUnitLocation = getUniform("u_TextureUnit")

        mVertexData?.position(0)
        GLES20.glVertexAttribPointer(
                aPositionLocation, SurfaceGLRender.POSITION_COMPONENT_COUNT,
                GLES20.GL_FLOAT, false,
                0, mVertexData)
        GLES20.glEnableVertexAttribArray(aPositionLocation)

        pointDataBuffer?.position(0)
        GLES20.glVertexAttribPointer(
                aTextureCoordLocation, TEX_VERTEX_COMPONENT_COUNT,
                GLES20.GL_FLOAT, false,
                0, pointDataBuffer)

        GLES20.glEnableVertexAttribArray(aTextureCoordLocation)
        GLES20.glUseProgram(programId)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuf[0])
        GLES20.glUniform1i(uTextureUnitLocation, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glUseProgram(0)

        // IntBuffer.wrap shares frameBuf's array, so the name deleted is the one generated at the
        // start.
        val buffer = IntBuffer.wrap(frameBuf)
        GLES20.glDeleteFramebuffers(1, buffer)
        // Rebinding framebuffer 0 sends later draws to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

    }
}
