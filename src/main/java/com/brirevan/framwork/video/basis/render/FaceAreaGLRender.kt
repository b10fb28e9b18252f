/*
 * Copies the chain's output texture into an offscreen framebuffer sized to the display, drawing it
 * through a y-flipping matrix, and then reads back one RGBA block per detected face from that
 * framebuffer. onSurfaceCreated must run first to build the program and matrix. onDrawFrame then
 * creates the framebuffer on its first call, draws, and calls handleFaceAreaPixels while the
 * framebuffer is still bound. Each face's rect goes through toViewPos to get pixel edges and then
 * through calculateNormalizedToGL to get integer sizes. The block is read with glReadPixels and
 * handed to the callback set by setFaceAreaCallback.
 */
package com.brirevan.framwork.video.basis.render

import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.opengl.GLES20
import android.opengl.Matrix
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.common.effect.data.component.ComponentServices
import com.brirevan.framwork.video.basis.render.base.BaseGlRenderImpl
import com.brirevan.log.LogUtil
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FaceAreaGLRender(context: Context) : BaseGlRenderImpl(context) {

    /**
     * Receives the face ID, a newly allocated direct buffer of RGBA bytes, and that block's width
     * and height in pixels; while it is null, no pixels are read.
     */
    private var faceAreaCallback: ((Int?, ByteBuffer, Int, Int) -> Unit)? = null

    companion object {
        val TAG = "FaceAreaGLRender"
        private const val POSITION_COMPONENT_COUNT = 2

        private const val TEX_VERTEX_COMPONENT_COUNT = 2

        private var verticesBuffer: FloatBuffer? = null

        private val POINT_DATA = floatArrayOf(-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f)

        private val TEX_VERTEX = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)

        const val POS_ATTR = "posAttr"

        const val SAMPLER = "sampler"

        const val TEX_COORD_ATTR = "texCoordAttr"

        /**
         * The vertex stage multiplies each position by u_Matrix and passes texture coordinates
         * through unchanged, and the fragment stage copies the sampled texel, so a draw is a plain
         * copy flipped in y.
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

        // 扩张值，稍稍增大人脸数据
        const val EXPAND_VALUE = 25f
    }

    private var mInputTextureLocation = 0  //Shader 中纹理变量索引

    private var mTextureCoordLocation = 0  //Shader 中顶点坐标点索引

    private var aPositionLocation = 0   //Shader 中点坐标顶点坐标点索引

    private var uMatrixLocation = 0     //Shader 中动画矩阵索引

    private var faceInfo: Array<FaceRecognitionResult>? = null

    /**
     * Uploaded as u_Matrix on every draw; onSurfaceCreated resets it to identity and flips y
     * before the first frame.
     */
    private val mProjectionMatrix = floatArrayOf(   //动画矩阵数据
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f)

    /**
     * Frame size and display size, captured together by setWindowPoint; calculateNormalizedToGL
     * divides by their ratio and returns 0 while either is null.
     */
    private var timeLinePoint: Point? = null
    private var windowPoint: Point? = null

    /**
     * Called only right after frameWidth and frameHeight are set to the display metrics, so both
     * points hold the same size and the ratio used later is 1.
     */
    private fun setWindowPoint(){
        timeLinePoint = Point(frameWidth, frameHeight)
        windowPoint = Point(context.resources.displayMetrics.widthPixels,
                context.resources.displayMetrics.heightPixels)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        LogUtil.w(TAG, "FaceAreaGLRender onSurfaceCreated $programId")
        destroyFrameBuffer()
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        aPositionLocation = getAttrib("aPosition")
        mTextureCoordLocation = getAttrib("aTextureCoord")
        mInputTextureLocation = getUniform("inputTexture")
        uMatrixLocation = getUniform("u_Matrix")
        // scaleM mutates the matrix in place, so it is reset to identity first in case
        // onSurfaceCreated runs again on the same instance. The y flip is for the vertical orientation of the offscreen target.
        Matrix.setIdentityM(mProjectionMatrix, 0)
        Matrix.scaleM(mProjectionMatrix, 0, 1f, -1f, 1f)
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        if (programId == 0) {
            LogUtil.w(TAG, "onDrawFrame but programId is null")
            return
        }
        // A null bean gives texture 0, which passes the -1 check below, so only an explicit -1
        // skips the draw.
        val outputTexture = chainRenderBean?.outputTexId ?: 0
        // 传过来的纹理顶点坐标
        val mTexVertexBuffer = chainRenderBean?.mTexVertexBuffer
        // 传过来的顶点坐标
        val mVertexData = chainRenderBean?.mVertexData
        faceInfo = chainRenderBean?.faceInfoData
        // Created only once, at display size rather than any size carried in the bean; the same
        // first call fixes timeLinePoint and windowPoint.
        if (framebufferData == null) {
            frameWidth = context.resources.displayMetrics.widthPixels
            frameHeight = context.resources.displayMetrics.heightPixels
            setWindowPoint()
            initFrameBuffer(frameWidth, frameHeight)
        }
        // The framebuffer above is still created when the texture is -1; only the draw and the
        // read are skipped.
        if (outputTexture == -1) {
            return
        }
        GLES20.glViewport(0, 0, frameWidth, frameHeight)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
        //启用program
        GLES20.glUseProgram(programId)

        // glVertexAttribPointer reads from the buffer's current position, so the bean's buffer is
        // rewound in case it was consumed earlier.
        mVertexData?.position(0)
        GLES20.glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT
                , GLES20.GL_FLOAT, false, 0, mVertexData)

        GLES20.glEnableVertexAttribArray(aPositionLocation)

        mTexVertexBuffer?.position(0)
        GLES20.glVertexAttribPointer(mTextureCoordLocation, TEX_VERTEX_COMPONENT_COUNT
                , GLES20.GL_FLOAT, false, 0, mTexVertexBuffer)

        GLES20.glEnableVertexAttribArray(mTextureCoordLocation)

        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture)

        // Four vertices from the supplied arrays, drawn as a strip, form one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // 在这里将人脸区域数据读出回传
        handleFaceAreaPixels()
        // The program and framebuffer are released only after handleFaceAreaPixels, because
        // glReadPixels reads from whichever framebuffer is bound.
        GLES20.glUseProgram(0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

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


    fun setFaceAreaCallback(callback: (Int?, ByteBuffer, Int, Int) -> Unit) {
        faceAreaCallback = callback
    }

    // 处理人脸区域像素数据
    private fun handleFaceAreaPixels() {
        // Reading happens only while expression recognition is running, a callback is set and at
        // least one face is present.
        if (!ComponentServices.getInstance().videoSmartService.isStartExpRecognition) {
            return
        }
        if (faceAreaCallback == null) {
            return
        }
        if (faceInfo == null) {
            return
        }
        if (faceInfo?.isEmpty() == true) {
            return
        }
        faceInfo?.forEach {
            val rect = it.rect ?: return
            // toViewPos turns each edge into a pixel position clamped to the frame; on a 1080x1920
            // frame with scale 1, left -0.2 and right 0.2 become 431.5 and 647.5, and y is
            // negated, so top 0.3 and bottom -0.1 become 671.5 and 1055.5.
            val newRight = toViewPos(rect.right, frameWidth.toFloat(), frameHeight.toFloat(), true, it.faceScaleX)
            val newLeft = toViewPos(rect.left, frameWidth.toFloat(), frameHeight.toFloat(), true, it.faceScaleX)
            val newBottom = toViewPos(rect.bottom, frameWidth.toFloat(), frameHeight.toFloat(), false, it.faceScaleY)
            val newTop = toViewPos(rect.top, frameWidth.toFloat(), frameHeight.toFloat(), false, it.faceScaleY)
            // 宽高进行以下转换, 得到opengl中的点的距离
            val width = calculateNormalizedToGL(abs(newRight - newLeft), true)
            val height = calculateNormalizedToGL(abs(newBottom - newTop), false)
            val readWidth = min(frameWidth, width)
            val readHeight = min(frameHeight, height)
            val left = calculateNormalizedToGL(max(newLeft, 0f), true)
            // glReadPixels counts rows from the framebuffer's bottom, so the face's lower edge is
            // subtracted from the frame height: 1920 - 1055 = 865 in the example, with left 431.
            val top = max(timeLinePoint!!.y -  calculateNormalizedToGL(max(newBottom, 0f), false), 0)
            // GL_RGBA with GL_UNSIGNED_BYTE takes four bytes per pixel, here 216 * 384 * 4; each
            // face gets its own buffer.
            val byteBuffer = ByteBuffer.allocateDirect(readWidth * readHeight * 4)
            GLES20.glReadPixels(left, top, readWidth, readHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer)
            val faceId = it.faceID
            faceAreaCallback?.invoke(faceId, byteBuffer, readWidth, readHeight)
        }
    }

    // 这是设置扩大归一化边距的函数
    private fun expandNormalizedMargin(left: Float, top: Float, right: Float, bottom: Float):RectF {
        val newLeft = handleLimitExceed(left - EXPAND_VALUE, true)
        val newTop = handleLimitExceed(top - EXPAND_VALUE, false)
        val newRight = handleLimitExceed(right + EXPAND_VALUE, true)
        val newBottom = handleLimitExceed(bottom + EXPAND_VALUE, false)
        return RectF(newLeft, newTop, newRight, newBottom)
    }

    // 处理极限值
    private fun handleLimitExceed(expandValue: Float, isHorizontal: Boolean) : Float{
        if (expandValue < 0) {
            return 0f
        }
        if (isHorizontal) {
            if(expandValue > windowPoint!!.x) {
                return windowPoint!!.x.toFloat()
            }
        }
        if (isHorizontal) {
            return expandValue
        } else {
            if(expandValue > windowPoint!!.y) {
                return windowPoint!!.y.toFloat()
            }
        }
        return expandValue
    }

    // 进行map中x、y的真实值
    private fun calculateNormalizedToGL(value: Float, isHorizontal: Boolean) : Int {
        // Returns 0 until onDrawFrame has captured both sizes.
        if (windowPoint == null || timeLinePoint == null) {
            return 0
        }
        // Divides by the display-to-frame ratio of the chosen axis, truncates toward zero and caps
        // at the frame size; with a ratio of 1, 216.9 becomes 216.
        val glValue = if(isHorizontal) {
            val glEveryMeterLength = windowPoint!!.x / timeLinePoint!!.x.toFloat()
            min((value / glEveryMeterLength).toInt(), timeLinePoint!!.x)
        } else {
            val glEveryMeterLength = windowPoint!!.y / timeLinePoint!!.y.toFloat()
            min((value / glEveryMeterLength).toInt(), timeLinePoint!!.y)
        }
        return glValue
    }

    // 将归一化坐标转换为视图坐标，并限制在宽高范围内
    private fun toViewPos(data: Float, width: Float, height: Float, isX: Boolean, scale: Float): Float  {
        // Maps -1..1 linearly onto 0..size minus half a pixel, then divides by scale; y is negated
        // first, so +1 lands on row 0. A result above the axis size becomes that size, and a
        // negative result becomes 0.
        val position = if(isX) width else height
        val x: Float = if(isX) data else -data
        val newPos = position * ((x + 1.0f) / 2.0f) - 0.5f
        val pos = newPos / scale
        if (pos > width && isX) {
            return width
        }
        if (pos > height && !isX) {
            return height
        }
        if (pos < 0) {
            return 0f
        }
        return pos
    }
}
