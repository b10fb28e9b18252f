/*
 * Turns raw RGBA frames into a texture that later render stages can consume. onRenderVideoFrame
 * copies each frame into currentData, stores its size and asks callBack for a redraw. onDrawFrame
 * uploads those bytes into mTextureId, draws them with a vertically flipped full-screen quad into
 * a framebuffer sized to the frame, and writes that framebuffer's texture, the quad buffers and
 * the sizes into the ChainRenderBean. onSurfaceCreated must run before drawing, because it builds
 * the program, creates mTextureId and sets the flip matrix. onDestroy deletes the shaders and the
 * program and resets programId to 0.
 */
package com.brirevan.framwork.video.basis.render

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.framwork.video.basis.render.base.BaseGlRenderImpl
import com.brirevan.framwork.video.basis.util.BufferUtil
import com.brirevan.framwork.video.basis.util.CommonGLUtil
import com.brirevan.log.LogUtil
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 通用绘制器，完成单一渲染任务
 *
 * 直接将数据通过FrameBuffer生成有效的texture
 */
class VideoGLRender(context: Context) : BaseGlRenderImpl(context) {
    companion object {
        const val TAG = "VideoGLRender"
        private val POINT_DATA = floatArrayOf(
                -1f, 1f,
                -1f, -1f,
                1f, 1f,
                1f, -1f
        )

        private val TEX_VERTEX = floatArrayOf(
                0f, 0f,
                0f, 1f,
                1f, 0f,
                1f, 1f
        )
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
        private var verticesBuffer: FloatBuffer? = null
        private const val FRAGMENT_SHADER = """
                precision mediump float;        
                varying vec2 textureCoordinate;
                uniform sampler2D inputTexture; 
                void main() {
                     gl_FragColor = texture2D(inputTexture, textureCoordinate);
                }
                """
        private const val POSITION_COMPONENT_COUNT = 2
        private const val TEX_VERTEX_COMPONENT_COUNT = 2
    }

    /**
     * 自带数据
     */
    private var currentData: ByteBuffer? = null
    /**
     * These hold the size of the last frame passed to onRenderVideoFrame. onDrawFrame uploads with
     * them and waits while either one is -1.
     */
    private var width: Int = 0
    private var height: Int = 0

    private var aPositionLocation: Int = 0
    private var mTextureCoordLocation: Int = 0
    private var mInputTextureLocation: Int = 0
    private var uMatrixLocation = 0
    /**
     * Starts as identity; onSurfaceCreated turns it into diag(1, -1, 1, 1), so vertex (-1, 1) is
     * drawn at (-1, -1) and the image is flipped top to bottom.
     */
    private val mProjectionMatrix = floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    )
    /**
     * Holds the texture name generated in onSurfaceCreated; every frame's bytes are uploaded into
     * this one texture.
     */
    private var mTextureId = IntArray(1)
    /**
     * Built once per renderer and assigned by reference to the ChainRenderBean in onDrawFrame, so
     * later stages read these same buffer objects; that is why readers rewind their position
     * before use.
     */
    private var mVertexData: FloatBuffer = BufferUtil.createFloatBuffer(POINT_DATA)
    /**
     * These pair with POINT_DATA in order: top-left (-1,1) takes (0,0), bottom-left takes (0,1),
     * top-right takes (1,0) and bottom-right takes (1,1).
     */
    private var mTexVertexBuffer: FloatBuffer = BufferUtil.createFloatBuffer(TEX_VERTEX)


    /**
     * 渲染视频数据帧
     *
     * @param data   视频帧数据
     * @param width  图像宽
     * @param height 图像高
     */
    fun onRenderVideoFrame(data: ByteArray, width: Int, height: Int) {
        // The buffer is sized by the first frame and is recreated when a later frame is larger.
        if (null == currentData || currentData!!.capacity() < data.size) {
            currentData = BufferUtil.createByteBuffer(data)
        } else {
            // clear sets position to 0 and limit to capacity, then put copies the frame from the
            // start. For a smaller frame, the bytes past data.size keep the older frame's content.
            // put leaves position at data.size.
            currentData?.clear()
            currentData?.put(data)
        }
        // glTexImage2D in onDrawFrame reads width * height * 4 bytes, so data must hold at least
        // that many; a 640x480 frame needs 1,228,800.
        this.width = width
        this.height = height
        /**
         * 数据更新， 触发更新
         */
        callBack?.onRenderFrame()
    }


    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        LogUtil.w(TAG, "VideoGLRender onSurfaceCreated $programId")
        destroyFrameBuffer()
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        // All four locations are looked up once here and reused on every draw.
        aPositionLocation = getAttrib("aPosition")

        mTextureCoordLocation = getAttrib("aTextureCoord")
        mInputTextureLocation = getUniform("inputTexture")
        uMatrixLocation = getUniform("u_Matrix")

        /**
         * 绑定
         */
        GLES20.glGenTextures(1, mTextureId, 0)
        // Unit 0 is the unit the inputTexture sampler reads in onDrawFrame. The texture gets no
        // storage here; glTexImage2D allocates it on each draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // The tex parameters act on mTextureId, which is bound before these calls.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE)
        // mProjectionMatrix is reset and the y axis is flipped once per surface creation.
        Matrix.setIdentityM(mProjectionMatrix, 0)
        Matrix.scaleM(mProjectionMatrix, 0, 1f, -1f, 1f)

        // callBack is told only after the program, the texture and the flip matrix are ready.
        callBack?.onRenderCreated()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int, chainRenderBean: ChainRenderBean?) {
        // A -1 in either dimension marks a size that is not yet known, and super.onSurfaceChanged
        // is skipped entirely.
        if (width == -1 || height == -1) {

            /**
             * 等待无效的大小信息
             */
            return
        }
        LogUtil.i(TAG, "video render surface width :$width height:$height")
        super.onSurfaceChanged(gl, width, height, chainRenderBean)
        // The clear colour is context state, so this white is what glClear uses in onDrawFrame.
        GLES20.glClearColor(1f, 1f, 1f, 1f)
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        if (programId == 0) {
            LogUtil.w(TAG, "onDrawFrame but programId is null")
            return
        }
        // currentData stays null until the first onRenderVideoFrame call, so nothing is drawn
        // before a frame has arrived.
        val byteBuffer = currentData
        if (byteBuffer == null) {
            /**
             * 错误数据不绘制
             */
            return
        }
        val imgWidth = width
        val imgHeight = height

        // width and height start at 0, not -1, but before any frame arrives the null check above
        // has already returned.
        if (imgWidth == -1 || imgHeight == -1) {
            /**
             * 等待无效的大小信息
             * 需要在数据请求到之后进行绘制
             */
            return
        }

        // The framebuffer is created lazily from the frame's size, and initFrameBuffer recreates it
        // when the size changes.
        if (framebufferTextureId == null || frameWidth != imgWidth || frameHeight != imgHeight) {
            initFrameBuffer(imgWidth, imgHeight)
        }
        /**
         * 使用framebuffer
         */
        GLES20.glViewport(0, 0, imgWidth, imgHeight)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // The matrix uniform further down is set after this call, because glUniform calls act on
        // the program currently in use.
        GLES20.glUseProgram(programId)
        mVertexData.position(0)
        GLES20.glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, mVertexData)
        GLES20.glEnableVertexAttribArray(aPositionLocation)

        mTexVertexBuffer.position(0)
        GLES20.glVertexAttribPointer(mTextureCoordLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, mTexVertexBuffer)
        GLES20.glEnableVertexAttribArray(mTextureCoordLocation)

        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)

        /**
         * 定位frameBuffer
         * 做为第一次绘制
         */
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
        // onSurfaceCreated unbound mTextureId with GL_NONE, so it is bound again here before the
        // upload.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId[0])
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // put in onRenderVideoFrame left position at the end of the data, and the upload reads
        // from the current position, so the buffer is rewound to 0 first.
        byteBuffer.position(0)

        // The texture is reallocated at the frame's size on every draw. At 4 bytes per pixel, a
        // 1280x720 frame reads 3,686,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, imgWidth, imgHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer)
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
        // The quad goes into the framebuffer bound above, not into the default one.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // Later draws go to the default framebuffer, not this one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        /**
         * 存储最后渲染的数据
         */
        if (chainRenderBean != null) {
            // Both ids point to the framebuffer texture, so a following stage that reads either
            // one gets this frame.
            chainRenderBean.inputTexId = framebufferTextureId!![0]
            chainRenderBean.outputTexId = chainRenderBean.inputTexId
            // These are references to this renderer's own buffers, not copies.
            chainRenderBean.mTexVertexBuffer = mTexVertexBuffer
            chainRenderBean.mVertexData = mVertexData
            chainRenderBean.frameWidth = frameWidth
            chainRenderBean.frameHeight = frameHeight
            chainRenderBean.outputWidth = outputWidth
            chainRenderBean.outputHeight = outputHeight
            // rotation and needMirror get the same fixed values on every frame, whatever the frame
            // data.
            chainRenderBean.rotation = 180
            chainRenderBean.needMirror = true
        }
        GLES20.glUseProgram(0)

    }

    override fun onDestroy() {
        if (programId == 0) {
            return
        }
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0)
        CommonGLUtil.validateProgram(programId)
        //删除着色器
        GLES20.glDeleteShader(vertexShaderId)
        GLES20.glDeleteShader(fragmentShaderId)

        //释放对应的program
        GLES20.glDeleteProgram(programId)

        val finallyLinkStatus = IntArray(1)
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, finallyLinkStatus, 0)
        CommonGLUtil.validateProgram(programId)

        destroyFrameBuffer()
        // With programId at 0, onDrawFrame returns at its first check and a second onDestroy
        // returns at the top.
        programId = 0
        LogUtil.d(TAG, "onDestroy")
    }
}
