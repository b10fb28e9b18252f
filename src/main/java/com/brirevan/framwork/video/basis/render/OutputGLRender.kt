/*
 * Draws the chain's output texture through a y-flipping matrix into an offscreen framebuffer the
 * size of the current frame, then hands the whole frame to onReadPixel. onSurfaceCreated builds
 * the program and matrix and must run before onDrawFrame. onDrawFrame does nothing unless
 * isReadCurrentFrame is set, and it rebuilds the framebuffer when the bean's frame size differs
 * from the stored one. The framebuffer stays bound through onReadPixel and is unbound afterward.
 * onDestroy frees the program and framebuffer.
 */
package com.brirevan.framwork.video.basis.render

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.framwork.video.basis.render.base.BaseGlRenderImpl
import com.brirevan.log.LogUtil
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 读取当前帧像素的底层OpenGL 渲染实现
 */
class OutputGLRender(context: Context) : BaseGlRenderImpl(context) {

    companion object {


        private const val POSITION_COMPONENT_COUNT = 2

        private const val TEX_VERTEX_COMPONENT_COUNT = 2

        private var verticesBuffer: FloatBuffer? = null

        private val POINT_DATA = floatArrayOf(-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f)

        private val TEX_VERTEX = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)

        const val POS_ATTR = "posAttr"

        const val SAMPLER = "sampler"

        const val TEX_COORD_ATTR = "texCoordAttr"

        /**
         * Scales positions by u_Matrix and passes texture coordinates through; the fragment stage
         * copies each texel unchanged.
         */
        private const val VERTEX_SHADER = """
                uniform mat4 u_Matrix;
                attribute vec4 aPosition;  
                attribute vec4 aTextureCoord; 
                varying vec2 textureCoordinate;     
                void main() {
                   gl_Position = u_Matrix * aPosition;                              
                   textureCoordinate = aTextureCoord.xy;  
                }
                """

        private const val FRAGMENT_SHADER = """
                precision mediump float;        
                varying vec2 textureCoordinate;
                uniform sampler2D inputTexture; 
                void main() {
                     gl_FragColor = texture2D(inputTexture, textureCoordinate);
                }
                """

        const val TAG = "OutputGLRender"


    }

    private var mInputTextureLocation = 0  //Shader 中纹理变量索引

    private var mTextureCoordLocation = 0  //Shader 中顶点坐标点索引

    private var aPositionLocation = 0   //Shader 中点坐标顶点坐标点索引

    private var uMatrixLocation = 0     //Shader 中动画矩阵索引

    /**
     * Uploaded as u_Matrix on each draw; onSurfaceCreated resets it and flips y.
     */
    private val mProjectionMatrix = floatArrayOf(   //动画矩阵数据
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f)

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        LogUtil.w(TAG, "OutputGLRender onSurfaceCreated $programId")
        // Any framebuffer from an earlier surface is released before the new program is built.
        destroyFrameBuffer()
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        aPositionLocation = getAttrib("aPosition")
        mTextureCoordLocation = getAttrib("aTextureCoord")
        mInputTextureLocation = getUniform("inputTexture")
        uMatrixLocation = getUniform("u_Matrix")
        // scaleM flips y in place on this instance's matrix. It is reset first, so repeated surface
        // creation keeps a single flip.
        Matrix.setIdentityM(mProjectionMatrix, 0)
        Matrix.scaleM(mProjectionMatrix, 0, 1f, -1f, 1f)
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        if (programId == 0) {
            LogUtil.w(TAG, "onDrawFrame but programId is null")
            return
        }
        // Without the read flag, the frame is neither drawn nor read here.
        if (!isReadCurrentFrame) {
            return
        }
        val outputTexture = chainRenderBean?.outputTexId ?: 0
        // These locals shadow the base class frameWidth and frameHeight, and the this. references
        // below compare against the stored size. A null bean yields 0.
        val frameWidth = chainRenderBean?.frameWidth ?: 0
        val frameHeight = chainRenderBean?.frameHeight ?: 0
        // 传过来的纹理顶点坐标
        val mTexVertexBuffer = chainRenderBean?.mTexVertexBuffer
        // 传过来的顶点坐标
        val mVertexData = chainRenderBean?.mVertexData
        // A -1 in either size skips the frame entirely, before the texture check.
        if (frameWidth != -1 && frameHeight != -1) {
            if (outputTexture == -1) {
                return
            }
            // The framebuffer is created at the frame's size, and initFrameBuffer recreates it when
            // the size changes, so it always matches the viewport.
            if (framebufferData == null || this.frameWidth != frameWidth || this.frameHeight != frameHeight) {
                initFrameBuffer(frameWidth , frameHeight)
            }
            // If no framebuffer exists after that call, the frame is skipped.
            if (framebufferData == null) {
                return
            }
            GLES20.glViewport(0, 0, frameWidth, frameHeight)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
            //启用program
            GLES20.glUseProgram(programId)
            // The bean's buffer is rewound because glVertexAttribPointer reads from its current
            // position.
            mVertexData?.position(0)
            GLES20.glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT, false
                    , 0, mVertexData)

            GLES20.glEnableVertexAttribArray(aPositionLocation)

            mTexVertexBuffer?.position(0)
            GLES20.glVertexAttribPointer(mTextureCoordLocation, TEX_VERTEX_COMPONENT_COUNT, GLES20.GL_FLOAT, false
                    , 0, mTexVertexBuffer)

            GLES20.glEnableVertexAttribArray(mTextureCoordLocation)

            GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture)

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            // Reads the full frame from origin 0,0 while this framebuffer is still bound, so it
            // must come before the unbind below.
            onReadPixel(0,0,frameWidth, frameHeight)

            GLES20.glUseProgram(0)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        }
    }

    // 释放资源
    override fun onDestroy() {
        // A zero programId means nothing is held, so a repeated onDestroy does nothing.
        if (programId == 0) {
            return
        }
        GLES20.glDeleteProgram(programId)
        destroyFrameBuffer()
        programId = 0
        LogUtil.i(TAG, "onDestroy")
    }

}
