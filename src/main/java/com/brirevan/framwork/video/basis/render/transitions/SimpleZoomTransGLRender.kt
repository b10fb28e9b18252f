/*
 * Plays a zoom transition from a frozen frame into the live frame of a render chain. On the first
 * usable frame, onDrawFrame calls outputTextureData, which draws the incoming texture into
 * mTextureId2 through a temporary framebuffer and reads it back into fitData. That frame passes
 * through unchanged and the clock starts. Each later frame turns elapsed time into progress,
 * uploads fitData to mTextureId2 on unit 0, binds the live texture on unit 1 and draws into the
 * base class framebuffer, whose texture becomes the chain's output. After a frame drawn at
 * progress 1, the renderer stops drawing and the live texture passes through.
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
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 缩放转场
 *
 */
class SimpleZoomTransGLRender(context: Context) : BaseTransitionGLRender(context) {

    /**
     * The fragment shader shrinks the texture coordinates of inputTexture1 toward the centre by
     * smoothstep(0, 0.8, progress) and crossfades to inputTexture2 by smoothstep(0.6, 1.0,
     * progress). At progress 0.4 the zoom amount is 0.5, so uv 0..1 maps to 0.25..0.75 (a 2x zoom)
     * with no blending. At 0.8 the zoom amount is 1, which collapses every pixel to the centre
     * texel, and the blend weight is 0.5.
     */
    companion object {

        const val TAG = "DirectionTransGLRender"
        const val TRANSITION_ID = 1

        /**
         * GLSL:顶点着色器程序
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

        /**
         * GLSL:片段着色器程序
         */
        private const val FRAGMENT_SHADER = """
                #version 300 es
                precision mediump float;
                const float zoom_quickness = 0.8; 
                uniform float progress;
                in vec2 textureCoordinate;
                float nQuick = clamp(zoom_quickness,0.2,1.0);
                uniform sampler2D inputTexture1;
                uniform sampler2D inputTexture2;
                out vec4 FragColor;
                
                vec2 zoom(vec2 uv, float amount) {
                    return 0.5 + ((uv - 0.5) * (1.0-amount));	
                 }
                 
                vec4 transition (vec2 uv) {
                return mix(
                 texture(inputTexture1, zoom(uv, smoothstep(0.0, nQuick, progress))),
                 texture(inputTexture2,uv),
                 smoothstep(nQuick-0.2, 1.0, progress)
                );
                }
                
                void main() {
                     FragColor = transition(textureCoordinate);
                }
                """

        /**
         * Used as the component count for both the position and the texture-coordinate attributes,
         * so the chain's vertex and texture buffers must hold two floats per vertex.
         */
        private const val TEX_VERTEX_COMPONENT_COUNT = 2

    }

    /**
     * Starts as identity and is rebuilt in onSurfaceCreated; it is the only transform applied to
     * aPosition in the zoom program.
     */
    private val mProjectionMatrix = floatArrayOf(
        1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f
    )

    private var mInputTextureLocation1 = 0 //输入纹理索引
    private var mInputTextureLocation2 = 0 //第二个纹理

    private var mTextureCoordLocation = 0 //顶点纹理坐标索引
    private var aPositionLocation = 0 //顶点坐标索引
    private var uMatrixLocation = 0 //变换矩阵索引
    /**
     * Stays null until the first frame is captured; once set, onDrawFrame skips the capture and
     * blends instead.
     */
    private var fitData: ByteBuffer? = null //读取纹理数据
    private var hasInit = false

    /**
     * Location of the progress uniform, which receives a value of at most 1 on every blended
     * frame.
     */
    private var progressHandle = 0

    private var zoomQuicknessHandle = 0

    /**
     * Holds the captured frame: it is the colour attachment while outputTextureData copies into
     * it, and the sampler on unit 0 during blending.
     */
    private var mTextureId2 = IntArray(1) //上一帧画面纹理索引

    /**
     * 用于读取nextRenders的频幕
     */
    private var readLastFrameBuffer = IntArray(1)

    /**
     * Zero until outputTextureData first compiles its copy program; the program is reused
     * afterwards and deleted in onDestroy.
     */
    private var programReadLastFrameId = 0

    /**
     * Returns a new instance so each use gets its own program, textures and captured frame.
     */
    override fun createTransitionGLRender(context: Context): BaseTransitionGLRender {
        return SimpleZoomTransGLRender(context)
    }

    /**
     * Compiles the zoom program, caches its attribute and uniform locations and creates
     * mTextureId2; onDrawFrame also calls it with a null config when no program exists yet.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER) //编译链接GLSL程序
        aPositionLocation = getAttrib("aPosition") //获取属性变量(顶点坐标)的索引
        mTextureCoordLocation = getAttrib("aTextureCoord") //获取属性变量(纹理坐标)的索引
        mInputTextureLocation1 = getUniform("inputTexture1") //获取输入纹理的索引
        mInputTextureLocation2 = getUniform("inputTexture2") //获取第二张纹理的索引
        progressHandle = getUniform("progress")
        uMatrixLocation = getUniform("u_Matrix")
        // Creating the texture here lets outputTextureData attach it to its framebuffer without
        // generating one.
        GLES20.glGenTextures(1, mTextureId2, 0) //生成OpenGL纹理对象
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0]) //绑定纹理
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE
        ) //环绕（超出纹理坐标范围）：截取
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE
        ) //环绕（超出纹理坐标范围）：截取
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        ) //过滤（纹理像素映射到坐标点）：缩小、线性插值
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        ) //过滤（纹理像素映射到坐标点）：放大、线性插值
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // Flips Y once so the frame read back by glReadPixels, which starts at the bottom row, is
        // not drawn upside down. The matrix is reset first, so calling this again keeps one flip.
        Matrix.setIdentityM(mProjectionMatrix, 0)
        Matrix.scaleM(mProjectionMatrix, 0, 1.0f, -1.0f, 1.0f)
        hasInit = true
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        // Once a frame has been drawn at progress 1, later calls return here without touching
        // outputTexId, so the chain keeps the live texture.
        if (progress >= 1f) {
            return
        }
        if (chainRenderBean == null) {
            return
        }
        // Lazy setup when onSurfaceCreated was not called; the viewport is taken from the bean's
        // output size.
        if (programId == 0 && !hasInit) {
            onSurfaceCreated(gl, null, chainRenderBean)
            onSurfaceChanged(gl, chainRenderBean.outputWidth, chainRenderBean.outputHeight, chainRenderBean) // 设置视图窗口
            hasInit = true
        }
        val currentTextureId = chainRenderBean.outputTexId
        val mTexVertexBuffer = chainRenderBean.mTexVertexBuffer
        val mVertexBuffer = chainRenderBean.mVertexData
        val viewPortWidth = chainRenderBean.frameWidth
        val viewPortHeight = chainRenderBean.frameHeight
        // Creates the base class offscreen target at frame size once; its texture,
        // framebufferTextureId, becomes the output below.
        if (framebufferData == null) {
            initFrameBuffer(viewPortWidth, viewPortHeight)
        }

        // A texture id of -1 or a missing vertex buffer skips the frame and leaves outputTexId as
        // it came in.
        if (currentTextureId != -1 && mTexVertexBuffer != null && mVertexBuffer != null) {
            // On the first usable frame, the frame is captured into fitData and passed on
            // unchanged, and startTime is set so the next frame starts near progress 0.
            if (fitData == null) {
                GLES20.glUseProgram(0)
                outputTextureData(
                    currentTextureId, viewPortWidth, viewPortHeight, chainRenderBean
                )
                startTime = System.currentTimeMillis()
                return
            }
            GLES20.glUseProgram(programId)

            var newProgres: Long = System.currentTimeMillis() - startTime
            // A startTime of 0 means no clock is running yet, so progress restarts from 0 rather
            // than being measured from the epoch.
            if (startTime == 0L) {
                startTime = System.currentTimeMillis()
                newProgres = 0
            }
            // With a duration of 1000, 250 ms elapsed gives 0.25. The clamp below keeps the shader
            // input at most 1, and the check at the top then ends the transition on the next call.
            progress = newProgres.toFloat() / duration
            if (progress >= 1f) {
                progress = 1f
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
            GLES20.glViewport(0, 0, viewPortWidth, viewPortHeight) // 设置视图窗口
            // Cleared to green, which shows wherever the quad does not cover the framebuffer.
            GLES20.glClearColor(0f, 1f, 0f, 1.0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glUseProgram(programId)
            GLES20.glUniform1f(progressHandle, progress)

            //添加顶点坐标数据
            mVertexBuffer.position(0)
            //数据、纹理坐标的大小(s、t两个纹理坐标，值为2)、数据类型、是否被归一化(0-1范围)、stride，默认可以传0、数据Buffer
            GLES20.glVertexAttribPointer(
                aPositionLocation, //属性变量的索引值
                TEX_VERTEX_COMPONENT_COUNT, //一个顶点属性的数据数量，必须是1，2，3，或者4
                GLES20.GL_FLOAT,  //数组中每个元素的数据类型
                false,  //是否将数据归一化
                0,  //步长，以字节为单位，而不是以元素个数为单位
                mVertexBuffer //本地坐标数据
            )
            GLES20.glEnableVertexAttribArray(aPositionLocation)
            //添加纹理坐标数据
            mTexVertexBuffer.position(0)
            GLES20.glVertexAttribPointer(
                mTextureCoordLocation,
                TEX_VERTEX_COMPONENT_COUNT,
                GLES20.GL_FLOAT,
                false,
                0,
                mTexVertexBuffer
            )
            GLES20.glEnableVertexAttribArray(mTextureCoordLocation)

            // Applies the Y flip set in onSurfaceCreated to every vertex.
            GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)

            //处理第一张纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glUniform1i(mInputTextureLocation1, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])

            fitData?.let {
                it.position(0)
            }

            // Re-uploads the captured pixels into mTextureId2 on every frame at the current frame
            // size. fitData must hold width × height × 4 bytes, so the frame must not grow past
            // the size it was captured at.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                viewPortWidth,
                viewPortHeight,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                fitData
            )

            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)

            //处理第二张纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glUniform1i(mInputTextureLocation2, 1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTextureId)
            // Four vertices drawn as a triangle strip cover the quad, drawn into the framebuffer
            // bound above.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            //设置纹理id
            chainRenderBean.outputTexId = this.framebufferTextureId!![0]
            // Unbinds the program, texture and framebuffer so the next renderer starts from the
            // default target.
            GLES20.glUseProgram(0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        }
    }

    override fun onDestroy() {
        // A programId of 0 means nothing was created or everything was already released; the reset
        // at the end turns a second call into a no-op.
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
     * Builds an ARGB_8888 bitmap from packed int pixels and writes it as a JPEG at quality 100 to
     * test.jpg in the external storage root; it returns true without checking the write.
     */
    fun saveTextureToImage(data: IntArray, width: Int, height: Int): Boolean {
        val bm = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888)
        val path = Environment.getExternalStorageDirectory().toString() + File.separator + "test.jpg"

        FileUtils.writeBitmap(bm, Bitmap.CompressFormat.JPEG, 100, path)
        return true
    }

    /**
     * Reads textureID back into fitData by drawing it into mTextureId2, attached to a temporary
     * framebuffer, and calling glReadPixels, so the transition keeps a frozen copy of that frame.
     */
    private fun outputTextureData(
        textureID: Int,
        width: Int,
        height: Int,
        renderBean: ChainRenderBean
    ) {
        // The copy program is compiled once; it has no matrix, so positions pass through
        // unflipped.
        if (programReadLastFrameId == 0) {
            val vShader = """
                attribute vec4 aPosition;  
                attribute vec4 aTextureCoord; 
                varying vec2 textureCoordinate;     
                void main() {
                   gl_Position = aPosition;                              
                   textureCoordinate = aTextureCoord.xy;  
                }
                """
            val fShader = """
                precision mediump float;        
                varying vec2 textureCoordinate;
                uniform sampler2D inputTexture; 
                void main() {
                     gl_FragColor = texture2D(inputTexture, textureCoordinate);
                }
                """
            val vSharderId = CommonGLUtil.compileVertexShader(vShader)
            val fSharderId = CommonGLUtil.compileFragmentShader(fShader)
            programReadLastFrameId = CommonGLUtil.linkProgram(vSharderId, fSharderId)
        }
        GLES20.glUseProgram(programReadLastFrameId)
        // The framebuffer name is stored in readLastFrameBuffer, which onDestroy deletes.
        GLES20.glGenFramebuffers(1, readLastFrameBuffer, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, readLastFrameBuffer[0])
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_NEAREST.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        //第五个参数mTextureId2，即锚定的纹理ID
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        // Gives mTextureId2 empty storage at width × height so it can be the framebuffer's colour
        // attachment.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, mTextureId2[0], 0
        )
        GLES20.glViewport(0, 0, width, height)
        val mTexVertexData = renderBean.mTexVertexBuffer
        val mVertexData = renderBean.mVertexData

        //获取复制程序的顶点和纹理坐标ID
        val aPositionHandle = GLES20.glGetAttribLocation(programReadLastFrameId, "aPosition")
        val aTextureHandle = GLES20.glGetAttribLocation(programReadLastFrameId, "aTextureCoord")
        //纹理采样器句柄
        val mTextureHandle = GLES20.glGetUniformLocation(programReadLastFrameId, "inputTexture")

        mVertexData?.let {
            //重置顶点数据读取位置
            it.position(0)
        }

        GLES20.glVertexAttribPointer(
            aPositionHandle, 2, GLES20.GL_FLOAT,
            false, 0, mVertexData
        )
        GLES20.glEnableVertexAttribArray(aPositionHandle)
        mTexVertexData?.let {
            //重置纹理坐标读取位置
            it.position(0)
        }

        GLES20.glVertexAttribPointer(
            aTextureHandle, 2, GLES20.GL_FLOAT,
            false, 0, mTexVertexData
        )
        GLES20.glEnableVertexAttribArray(aTextureHandle)
        GLES20.glUseProgram(programReadLastFrameId)
        //激活绑定
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID)
        //传入片段着色器的TextureID
        GLES20.glUniform1i(mTextureHandle, 0)
        // Draws textureID into mTextureId2, the attached colour target.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // The buffer is sized once from the first capture's width and height times
        // BufferUtil.BYTES_PER_FLOAT. Later captures reuse it after clearing, so they must not be
        // larger.
        if (fitData == null) {
            fitData = ByteBuffer.allocateDirect(width * height * BufferUtil.BYTES_PER_FLOAT)
        } else {
            //清空数据
            fitData?.clear()
        }
        fitData?.let {
            it.position(0)
        }

        // Reads the framebuffer that was bound above, with mTextureId2, now holding textureID's
        // pixels, attached as its colour target.
        GLES20.glReadPixels(
            0,
            0,
            width,
            height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            fitData
        )

        // Restores default bindings so onDrawFrame and later renderers do not draw into the
        // capture framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glUseProgram(0)
    }

}
