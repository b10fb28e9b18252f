/*
 * Renders a cross-warp transition between a frozen frame and the live input. On the first usable
 * frame it draws the incoming texture through a pass-through program into an offscreen framebuffer
 * and reads it back with glReadPixels into fitData. On later frames that snapshot is uploaded as
 * inputTexture1, blended with the live texture as inputTexture2 by the warp shader, and the
 * blend's framebuffer texture replaces outputTexId in the ChainRenderBean. Progress grows with
 * wall-clock time since the snapshot, and drawing stops once it reaches 1. onDestroy releases both
 * programs, the texture, and both framebuffers.
 */
package com.brirevan.framwork.video.basis.render.transitions

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Environment
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.framwork.video.basis.util.BufferUtil
import com.brirevan.framwork.video.basis.util.CommonGLUtil
import com.brirevan.utils.storage.FileUtils
import java.io.File
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Registered in BuiltTransitionServe under TRANSITION_ID, and each use gets its own instance
 * through createTransitionGLRender.
 */
class CrossWarpTransGLRender(context: Context) : BaseTransitionGLRender(context) {
    private var aPositionLocation = 0
    private var mTextureCoordLocation = 0
    private var mInputTextureLocation1 = 0
    private var mInputTextureLocation2 = 0
    private var progressHandle = 0
    private var zoomQuicknessHandle = 0
    private var uMatrixLocation = 0
    /**
     * Reset to identity in onSurfaceCreated and then scaled by -1 on y, so only the blend pass
     * flips positions vertically; the snapshot pass uses no matrix.
     */
    private val mProjectionMatrix = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f)
    /**
     * Both passes use this texture: the snapshot pass renders into it as a framebuffer attachment,
     * and the blend pass re-uploads fitData into it as inputTexture1.
     */
    private var mTextureId2 = IntArray(1)
    private var hasInit = false

    override fun createTransitionGLRender(context: Context): BaseTransitionGLRender {
        return CrossWarpTransGLRender(context)
    }

    /**
     * Compiles the blend program and looks up its handles, then creates the snapshot texture with
     * clamped, linear sampling.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        aPositionLocation = getAttrib("aPosition")
        mTextureCoordLocation = getAttrib("aTextureCoord")
        mInputTextureLocation1 = getUniform("inputTexture1")
        mInputTextureLocation2 = getUniform("inputTexture2")
        progressHandle = getUniform("progress")
        uMatrixLocation = getUniform("u_Matrix")
        GLES20.glGenTextures(1, mTextureId2, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        Matrix.setIdentityM(mProjectionMatrix, 0)
        Matrix.scaleM(mProjectionMatrix, 0, 1f, -1f, 1f)
        hasInit = true
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        // Once progress reaches 1, outputTexId is left untouched, so the chain's input passes
        // through unchanged.
        if (progress >= 1.0f) {
            return
        }
        if (chainRenderBean == null) {
            return
        }
        // Allows drawing without a prior onSurfaceCreated call by doing the setup here, sized from
        // the bean's output dimensions.
        if (programId == 0 && !hasInit) {
            onSurfaceCreated(gl, null, chainRenderBean)
            onSurfaceChanged(gl, chainRenderBean.outputWidth, chainRenderBean.outputHeight, chainRenderBean)
            hasInit = true
        }
        val outputTextureId = chainRenderBean.outputTexId
        val mTexVertexBuffer = chainRenderBean.mTexVertexBuffer
        val mVertexData = chainRenderBean.mVertexData
        val frameWidth = chainRenderBean.frameWidth
        val frameHeight = chainRenderBean.frameHeight
        // The blend target is allocated only while absent, so later changes to frameWidth or
        // frameHeight do not resize it.
        if (framebufferData == null) {
            initFrameBuffer(frameWidth, frameHeight)
        }
        if (outputTextureId != -1 && mTexVertexBuffer != null && mVertexData != null) {
            // The first frame only takes the snapshot and starts the clock; outputTexId keeps the
            // live texture for this frame.
            if (fitData == null) {
                GLES20.glUseProgram(0)
                outputTextureData(outputTextureId, frameWidth, frameHeight, chainRenderBean)
                startTime = System.currentTimeMillis()
            } else {
                GLES20.glUseProgram(programId)
                var framesDuration = System.currentTimeMillis() - startTime
                // A zero startTime, as left by clearFitVideoFrame while fitData is kept, would
                // make the elapsed time huge, so timing restarts from this frame.
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                    framesDuration = 0
                }
                // duration must be positive. Example: duration 500 with 250 ms elapsed gives 0.5,
                // and 600 ms gives 1.2, which is clamped to 1.
                progress = framesDuration / duration.toFloat()
                if (progress >= 1) {
                    progress = 1f
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
                GLES20.glViewport(0, 0, frameWidth, frameHeight)
                GLES20.glClearColor(0f, 1.0f, 0f, 1f)
                // 清除颜色缓冲
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                GLES20.glUseProgram(programId)
                GLES20.glUniform1f(progressHandle, progress)
                mVertexData.position(0)
                GLES20.glVertexAttribPointer(aPositionLocation,
                    TEX_VERTEX_COMPONENT_COUNT,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    mVertexData
                )
                GLES20.glEnableVertexAttribArray(aPositionLocation)
                mTexVertexBuffer.position(0)
                GLES20.glVertexAttribPointer(mTextureCoordLocation,
                    TEX_VERTEX_COMPONENT_COUNT,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    mTexVertexBuffer
                )
                GLES20.glEnableVertexAttribArray(mTextureCoordLocation)
                GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                //截取的上一帧画面
                GLES20.glUniform1i(mInputTextureLocation1, 0)
                // glTexImage2D reallocates the texture at frame size each frame, which needs
                // fitData to hold a snapshot read at the same frameWidth and frameHeight.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
                fitData?.position(0)
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_RGBA,
                    frameWidth,
                    frameHeight,
                    0,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    fitData
                )
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                //当前输入画面
                GLES20.glUniform1i(mInputTextureLocation2, 1)
                // The live input is bound on unit 1, matching inputTexture2.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

                // Later renderers in the chain read the blended result from the framebuffer's
                // texture.
                chainRenderBean.outputTexId = framebufferTextureId!![0]
                GLES20.glUseProgram(0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            }
        }
    }

    /**
     * RGBA bytes of the snapshot frame; glReadPixels with GL_RGBA and GL_UNSIGNED_BYTE writes 4
     * bytes per pixel into it.
     */
    private var fitData: ByteBuffer? = null
    /**
     * The pass-through program is compiled lazily on the first snapshot and reused after that.
     */
    private var programReadLastFrameId = 0
    private var readLastFrameBuffer = IntArray(1)
    /**
     * A zero programId means nothing was set up, so no GL names are freed. Otherwise this drops
     * the snapshot buffer, deletes both programs, the read framebuffer and the texture, and then
     * the base framebuffer.
     */
    override fun onDestroy() {
        if (programId == 0) {
            return
        }
        fitData?.clear()
        fitData = null
        GLES20.glDeleteProgram(programId)
        GLES20.glDeleteProgram(programReadLastFrameId)
        GLES20.glDeleteFramebuffers(1, IntBuffer.wrap(readLastFrameBuffer))
        GLES20.glDeleteTextures(1, mTextureId2, 0)
        destroyFrameBuffer()
        programId = 0
    }

    /**
     * Wraps the ARGB ints in a bitmap and writes it as a JPEG at quality 100 to test.jpg in the
     * external storage root, returning true unconditionally.
     */
    fun saveTextureToImage(data: IntArray, width: Int, height: Int): Boolean {
        FileUtils.writeBitmap(Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888),
            Bitmap.CompressFormat.JPEG, 100,
            Environment.getExternalStorageDirectory().toString() + File.separator + "test.jpg")
        return true
    }

    /**
     * Draws textureID unflipped into mTextureId2 through the pass-through program and copies the
     * pixels into fitData. It unbinds the texture, framebuffer and program before returning.
     */
    private fun outputTextureData(
        textureID: Int,
        width: Int,
        height: Int,
        chainRenderBean: ChainRenderBean
    ) {
        if (programReadLastFrameId == 0) {
            val vertexShader = """
                attribute vec4 aPosition;  
                attribute vec4 aTextureCoord; 
                varying vec2 textureCoordinate;     
                void main() {
                   gl_Position = aPosition;                              
                   textureCoordinate = aTextureCoord.xy;  
                }
                """
            val fragmentShader = """
                precision mediump float;        
                varying vec2 textureCoordinate;
                uniform sampler2D inputTexture; 
                void main() {
                     gl_FragColor = texture2D(inputTexture, textureCoordinate);
                }
                """
            val vertexShader1: Int = CommonGLUtil.compileVertexShader(vertexShader)
            val fragmentShader1: Int = CommonGLUtil.compileFragmentShader(fragmentShader)
            programReadLastFrameId = CommonGLUtil.linkProgram(vertexShader1, fragmentShader1)
        }
        GLES20.glUseProgram(programReadLastFrameId)
        // The generated name is stored in readLastFrameBuffer, which onDestroy deletes.
        GLES20.glGenFramebuffers(1, readLastFrameBuffer, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, readLastFrameBuffer[0])
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_NEAREST.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat())

        // Attaches mTextureId2 to the framebuffer; the incoming texture is drawn into it so
        // glReadPixels below reads its contents.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        // A null data pointer allocates storage of the given size without contents, so the texture
        // can serve as the color target.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            width,
            height,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null
        )
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            mTextureId2[0],
            0)
        GLES20.glViewport(0, 0, width, height)
        val mTexVertexBuffer = chainRenderBean.mTexVertexBuffer
        val mVertexData = chainRenderBean.mVertexData
        val aPositionLocation = GLES20.glGetAttribLocation(programReadLastFrameId, "aPosition")
        val aTextureCoordinatesLocation = GLES20.glGetAttribLocation(programReadLastFrameId, "aTextureCoord")
        val u_TextureUnitLocation = GLES20.glGetUniformLocation(programReadLastFrameId, "inputTexture")
        mVertexData?.position(0)
        GLES20.glVertexAttribPointer(aPositionLocation,
            TEX_VERTEX_COMPONENT_COUNT,
            GLES20.GL_FLOAT,
            false,
            0,
            mVertexData
        )
        GLES20.glEnableVertexAttribArray(aPositionLocation)
        mTexVertexBuffer?.position(0)
        GLES20.glVertexAttribPointer(aTextureCoordinatesLocation,
            TEX_VERTEX_COMPONENT_COUNT,
            GLES20.GL_FLOAT,
            false,
            0,
            mTexVertexBuffer
        )

        // Enable generic vertex attribute array
        GLES20.glEnableVertexAttribArray(aTextureCoordinatesLocation)
        GLES20.glUseProgram(programReadLastFrameId)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID)

        //将纹理单元0关联到u_TextureUnit
        GLES20.glUniform1i(u_TextureUnitLocation, 0)
        // Render Square
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // The buffer is allocated once and reused later; clear resets only its position and limit,
        // not its contents.
        if (fitData == null) {
            fitData = ByteBuffer.allocateDirect(width * height * BufferUtil.BYTES_PER_FLOAT)
        } else {
            fitData?.clear()
        }
        fitData?.position(0)
        // Reads from the framebuffer that is still bound, which is readLastFrameBuffer with
        // mTextureId2 attached, so the snapshot holds exactly what was just drawn.
        GLES20.glReadPixels(0,
            0,
            width,
            height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            fitData)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glUseProgram(0)
    }

    companion object {
        const val TAG = "DirectionTransGLRender"
        /**
         * Must stay in step with the key that BuiltTransitionServe uses to look this renderer up.
         */
        const val TRANSITION_ID = 6
        /**
         * Both the position and texture-coordinate buffers are read as 2 floats per vertex.
         */
        private const val TEX_VERTEX_COMPONENT_COUNT = 2  //顶点属性数量
        /**
         * 片元着色器
         */
        private const val FRAGMENT_SHADER = """
                #version 300 es
                precision mediump float;
                uniform float progress;
                in vec2 textureCoordinate;
                uniform sampler2D inputTexture1;
                uniform sampler2D inputTexture2;
                out vec4 FragColor;
      
                vec4 transition (vec2 p) {
                     float x = progress;
                     x=smoothstep(.0,1.0,(x*2.0+p.x-1.0));
                     return mix(texture(inputTexture1,(p-.5)*(1.-x)+.5), texture(inputTexture2,(p-.5)*x+.5), x);
                }
                
                void main() {
                     FragColor = transition(textureCoordinate);
                }
                """
        /**
         * u_Matrix carries the y-flip from mProjectionMatrix, and texture coordinates pass through
         * as given.
         */
        private const val VERTEX_SHADER = """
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
    }
}
