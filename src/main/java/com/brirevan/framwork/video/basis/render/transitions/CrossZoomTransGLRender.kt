/*
 * Renders a zoom-blur transition: the first frame it sees is captured as the outgoing picture, and
 * later frames blend that picture into the live incoming texture. On the first draw with no
 * captured data, outputTextureData draws the incoming texture through a pass-through program into
 * an offscreen framebuffer whose colour target is mTextureId2. It then reads the pixels back into
 * fitData and starts the timer. On later draws, progress is elapsed time divided by duration;
 * fitData is re-uploaded into mTextureId2 as inputTexture1, the live texture becomes
 * inputTexture2, and the result is drawn into the base framebuffer and handed on through
 * chainRenderBean.outputTexId. Once progress reaches 1, drawing stops and frames pass through
 * unchanged.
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
 *
 *设计感 十字缩放模糊（转场效果 ID：5）
 */
class CrossZoomTransGLRender(context: Context) : BaseTransitionGLRender(context) {
    /**
     * Attribute and uniform locations of the main program; they are filled in onSurfaceCreated and
     * used by every blended draw.
     */
    private var aPositionLocation = 0
    private var mTextureCoordLocation = 0
    private var mInputTextureLocation1 = 0
    private var mInputTextureLocation2 = 0
    /**
     * Column-major 4x4 identity to begin with; onSurfaceCreated replaces it with a Y flip before
     * the first blended draw.
     */
    private val mProjectionMatrix =
        floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)
    private var uMatrixLocation = 0
    private var progressHandle = 0
    /**
     * Never assigned by the code here, so it stays 0.
     */
    private var zoomQuicknessHandle = 0

    // 上一个画面读回的像素数据
    private var fitData: ByteBuffer? = null

    /**
     * Used twice: as the colour target while the outgoing frame is captured, then as the texture
     * that fitData is uploaded into on each blended frame.
     */
    private var mTextureId2 = IntArray(1)

    /**
     * Program id of the pass-through shader. 0 means it has not been linked yet, so
     * outputTextureData links it on first use.
     */
    private var programReadLastFrameId = 0

    /**
     * Framebuffer used only for the readback in outputTextureData; onDestroy deletes it.
     */
    private var readLastFrameBuffer = IntArray(1)

    /**
     * Guards the lazy setup in onDrawFrame so that onSurfaceCreated is not run a second time.
     */
    private var hasInit = false

    /**
     * Returns a new, unset instance, so nothing from this renderer's GL state is shared with it.
     */
    override fun createTransitionGLRender(context: Context): BaseTransitionGLRender {
        return CrossZoomTransGLRender(context)
    }


    override fun onSurfaceCreated(
        gl: GL10,
        config: EGLConfig?,
        chainRenderBean: ChainRenderBean?
    ) {
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        aPositionLocation = getAttrib("aPosition")
        mTextureCoordLocation = getAttrib("aTextureCoord")
        mInputTextureLocation1 =
            getUniform("inputTexture1")
        mInputTextureLocation2 =
            getUniform("inputTexture2")
        progressHandle = getUniform("progress")
        uMatrixLocation = getUniform("u_Matrix")
        // Texture storage is not allocated here; outputTextureData sizes it to the frame, and each
        // blended draw re-uploads it.
        GLES20.glGenTextures(1, mTextureId2, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        //设置环绕方向S，相当于OpenGL纹理坐标的x轴
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE
        )
        //设置环绕方向T，相当于OpenGL纹理坐标的y轴
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE
        )
        // 设置过滤方式，GL_TEXTURE_MIN_FILTER缩小用，GL_LINEAR线性插值
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        )
        // Unbinding keeps the parameter calls above from leaking into later texture work on this
        // unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // This flips Y in the matrix used by the vertex shader. The matrix is reset first, so each
        // surface creation applies exactly one flip.
        Matrix.setIdentityM(mProjectionMatrix, 0)
        Matrix.scaleM(mProjectionMatrix, 0, 1f, -1f, 1f)
        // Set here too, so a surface callback from outside also stops the lazy setup in
        // onDrawFrame from repeating.
        hasInit = true
    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        // Checked before anything else, so a finished transition costs no GL work and outputTexId
        // passes through as it was given.
        if (progress >= 1f) {
            return
        }
        if (chainRenderBean == null) {
            return
        }
        // Lazy setup for when the surface callbacks never reached this renderer; the output size
        // comes from chainRenderBean.
        if (programId == 0 && !hasInit) {
            onSurfaceCreated(gl, null, chainRenderBean)
            onSurfaceChanged(gl, chainRenderBean.outputWidth, chainRenderBean.outputHeight, chainRenderBean)
            hasInit = true
        }

        val outputFbId = chainRenderBean.outputTexId
        val textureBuffer = chainRenderBean.mTexVertexBuffer
        val vertexArray = chainRenderBean.mVertexData
        val frameWidth = chainRenderBean.frameWidth
        val frameHeight = chainRenderBean.frameHeight
        // The blend target comes from the base class and is created once at frame size, even on a
        // frame that later returns early.
        if (framebufferData == null) {
            initFrameBuffer(frameWidth, frameHeight)
        }
        // -1 means there is no upstream texture to blend; without vertex buffers there is nothing
        // to draw with.
        if (outputFbId == -1 || textureBuffer == null || vertexArray == null) {
            return
        }

        // On this capture frame outputTexId stays unchanged, so the incoming picture is shown as
        // it is. The clock starts only after the readback, so the time the readback takes is not
        // counted as transition time.
        if (this.fitData == null) {
            //一开始读取辅图 赋值而已
            GLES20.glUseProgram(0)
            outputTextureData(outputFbId, frameWidth, frameHeight, chainRenderBean)
            startTime = System.currentTimeMillis()
            return
        }
        GLES20.glUseProgram(programId)
        val currentTime = System.currentTimeMillis()
        var passTime = currentTime - startTime
        // A startTime of 0 means the clock was never started; the time is taken now, so progress
        // starts at 0 and not at a huge value.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
            passTime = 0
        }
        // For example, with a duration of 1000 ms and 250 ms elapsed, progress is 0.25. The clamp
        // keeps the shader input at 1 or below on the last frame.
        progress = passTime.toFloat() / duration
        if (progress >= 1) {
            progress = 1f
        }
        //绑定到FboID
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
        GLES20.glViewport(0, 0, frameWidth, frameHeight)
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(programId)

        // progress is the only uniform that drives the easing curves in FRAGMENT_SHADER.
        GLES20.glUniform1f(progressHandle, progress)
        // Both buffers are rewound because glVertexAttribPointer reads from the buffer's current
        // position.
        vertexArray.position(0)
        GLES20.glVertexAttribPointer(
            aPositionLocation,
            TEX_VERTEX_COMPONENT_COUNT,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexArray
        )
        GLES20.glEnableVertexAttribArray(aPositionLocation)
        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(mTextureCoordLocation,
            TEX_VERTEX_COMPONENT_COUNT,
            GLES20.GL_FLOAT,
            false,
            0,
            textureBuffer)
        //传入上一个Program产生的纹理坐标，否则绘图是空的
        GLES20.glEnableVertexAttribArray(mTextureCoordLocation)
        // Applies the Y flip to the positions of the quad only; both textures are sampled with the
        // same coordinates.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        //前景纹理的单元编号设为0
        GLES20.glUniform1i(mInputTextureLocation1, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        // fitData holds frameWidth*frameHeight RGBA pixels from the capture, so the frame size
        // must not change while the transition runs.
        this.fitData?.position(0)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            frameWidth,
            frameHeight,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            this.fitData
        )
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)

        //背景纹理的单元编号设为1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glUniform1i(mInputTextureLocation2, 1)
        //传入上一个Program产生的纹理ID
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputFbId)

        //顶点数为4，绘制的图形为三角形。三角形最少需要3个顶点
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // Later stages in the chain now read the blended result and not the raw incoming texture.
        chainRenderBean.outputTexId = this.framebufferTextureId!![0]
        //解绑
        GLES20.glUseProgram(0)
        // All bindings are reset so that the next renderer in the chain starts from default state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    override fun onDestroy() {
        // A programId of 0 means nothing was created or it was already destroyed. Setting it to
        // GL_NONE at the end makes a second call do nothing.
        if (programId == 0) {
            return
        }
        this.fitData?.clear()
        // Dropping the buffer means a later draw would capture a fresh outgoing frame.
        this.fitData = null
        GLES20.glDeleteProgram(programId)
        GLES20.glDeleteProgram(programReadLastFrameId)
        GLES20.glDeleteFramebuffers(1, IntBuffer.wrap(readLastFrameBuffer))
        GLES20.glDeleteTextures(1, mTextureId2, 0)
        destroyFrameBuffer()
        programId = GLES20.GL_NONE
    }


    /**
     * Expects ARGB-packed ints, at least width*height of them; the picture is written as a JPEG at
     * quality 100 to a fixed name in external storage, and the method returns true whatever the
     * write does.
     */
    fun saveTextureToImage(data: IntArray, width: Int, height: Int): Boolean {
        val bitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888)
        val filePath = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "test.jpg"
        FileUtils.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, filePath)
        return true
    }

    /**
     * 将上一个画面的纹理读回到 fitData
     */
    private fun outputTextureData(
        textureID: Int,
        width: Int,
        height: Int,
        chainRenderBean: ChainRenderBean
    ) {
        // Linked once and reused. Its shaders use GLSL ES 1.00 syntax, unlike the main program's
        // 300 es shaders.
        if (programReadLastFrameId == 0) {
            val VERTEX_SHADER2 = "\n" +
                    "                attribute vec4 aPosition;  \n" +
                    "                attribute vec4 aTextureCoord; \n" +
                    "                varying vec2 textureCoordinate;     \n" +
                    "                void main() {\n" +
                    "                   gl_Position = aPosition;                              \n" +
                    "                   textureCoordinate = aTextureCoord.xy;  \n" +
                    "                }\n" +
                    "                "
            val FRAGMENT_SHADER2 = "\n" +
                    "                precision mediump float;        \n" +
                    "                varying vec2 textureCoordinate;\n" +
                    "                uniform sampler2D inputTexture; \n" +
                    "                void main() {\n" +
                    "                     gl_FragColor = texture2D(inputTexture, textureCoordinate);\n" +
                    "                }\n" +
                    "                "
            programReadLastFrameId =
                CommonGLUtil.linkProgram(CommonGLUtil.compileVertexShader(VERTEX_SHADER2),
                    CommonGLUtil.compileFragmentShader(FRAGMENT_SHADER2))
        }
        GLES20.glUseProgram(programReadLastFrameId)
        //转场上一个画面的纹理
        GLES20.glGenFramebuffers(1, readLastFrameBuffer, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, readLastFrameBuffer[0])
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_NEAREST.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat())

        // mTextureId2 is the colour target, so the input texture drawn below is not overwritten.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        // A null data pointer only allocates width x height storage; the draw below then defines
        // every pixel.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            width,
            height,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null
        )
        // From here on, draws go into mTextureId2 and not into the texture being sampled.
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            mTextureId2[0],
            0
        )
        // The viewport must match the texture size, or only part of it would be filled or read
        // back.
        GLES20.glViewport(0, 0, width, height)
        //顶点坐标
        val vertexBuffer = chainRenderBean.mTexVertexBuffer
        // The local names are swapped, but the net effect is that aPosition reads mVertexData and
        // aTextureCoord reads mTexVertexBuffer, the same pairing as the blended pass; each vertex
        // has two floats, packed tightly.
        val textureBuffer = chainRenderBean.mVertexData
        // These lookups go to the pass-through program. A location that is not found comes back
        // as -1.
        val vertexAttribute = GLES20.glGetAttribLocation(programReadLastFrameId, "aPosition")
        val textureAttribute = GLES20.glGetAttribLocation(programReadLastFrameId, "aTextureCoord")
        val textureUniform = GLES20.glGetUniformLocation(programReadLastFrameId, "inputTexture")
        textureBuffer?.position(0)
        GLES20.glVertexAttribPointer(
            vertexAttribute,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            textureBuffer
        )
        GLES20.glEnableVertexAttribArray(vertexAttribute)
        vertexBuffer?.position(0)
        GLES20.glVertexAttribPointer(
            textureAttribute,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(textureAttribute)


        GLES20.glUseProgram(programReadLastFrameId)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID)
        GLES20.glUniform1i(textureUniform, 0)
        // Four strip vertices cover the quad, copying the input texture unflipped into
        // mTextureId2.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // The buffer is allocated once and reused. glReadPixels with RGBA and UNSIGNED_BYTE writes
        // 4 bytes per pixel, so a 720x1280 frame needs 3,686,400 bytes.
        if (this.fitData == null) {
            this.fitData =
                ByteBuffer.allocateDirect(width * height * BufferUtil.BYTES_PER_FLOAT)
        } else {
            this.fitData?.clear()
        }
        this.fitData?.position(0)
        // Reads from the framebuffer that is still bound, readLastFrameBuffer, bottom row first.
        // Uploading those rows later with glTexImage2D puts them back in the same order.
        GLES20.glReadPixels(
            0,
            0,
            width,
            height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            this.fitData
        )
        // Rebinding the default framebuffer here is what makes later draws in the frame go to the
        // screen or chain target again.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_NONE)
        GLES20.glUseProgram(GLES20.GL_NONE)

    }

    companion object {
        const val TAG = "DirectionTransGLRender"
        /**
         * Matches the transition id given in the class comment.
         */
        const val TRANSITION_ID = 5

        /**
         * Two floats per vertex, for both positions and texture coordinates.
         */
        private const val TEX_VERTEX_COMPONENT_COUNT = 2

        /**
         * Needs an OpenGL ES 3.0 context because of the 300 es version line. Only the position
         * goes through u_Matrix.
         */
        private const val VERTEX_SHADER =
            "\n" +
                    "                #version 300 es\n" +
                    "                uniform mat4 u_Matrix;\n" +
                    "                in  vec4 aPosition;  \n" +
                    "                in  vec4 aTextureCoord; \n" +
                    "                out vec2 textureCoordinate;     \n" +
                    "                void main() {\n" +
                    "                   gl_Position = u_Matrix * aPosition;                              \n" +
                    "                   textureCoordinate = aTextureCoord.xy;  \n" +
                    "                }\n" +
                    "                "
        /**
         * Samples 41 points from each pixel toward a moving centre. Each point cross-fades the
         * captured frame into the live one, and the points are weighted by 4(p-p²), which peaks at
         * p=0.5. At progress 0.25 the centre x is 0.25+0.5·0.25=0.375, and dissolve is
         * 0.5·2^(10·(0.5-1))≈0.0156, so the result is still mostly the old frame. Strength is 0.2
         * there, peaks at 0.4 when progress is 0.5, and is back at 0 when progress is 1. rand adds
         * a per-pixel offset in [0,1) to the sample positions.
         */
        private const val FRAGMENT_SHADER =
            "\n" +
                    "                #version 300 es\n" +
                    "                precision mediump float;\n" +
                    "                const float strength = 0.4;\n" +
                    "                const float PI = 3.141592653589793;\n" +
                    "            \n" +
                    "                uniform float progress;\n" +
                    "                in vec2 textureCoordinate;\n" +
                    "                uniform sampler2D inputTexture1;\n" +
                    "                uniform sampler2D inputTexture2;\n" +
                    "                out vec4 FragColor;\n" +
                    "                \n" +
                    "              float Linear_ease(in float begin, in float change, in float duration, in float time) {\n" +
                    "                 return change * time / duration + begin;\n" +
                    "              }\n" +
                    "              \n" +
                    "              float Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                    "                if (time == 0.0)\n" +
                    "                    return begin;\n" +
                    "                else if (time == duration)\n" +
                    "                    return begin + change;\n" +
                    "                time = time / (duration / 2.0);\n" +
                    "                if (time < 1.0)\n" +
                    "                    return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n" +
                    "                return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n" +
                    "              }\n" +
                    "              \n" +
                    "              float Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                    "                  return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n" +
                    "              }\n" +
                    "              \n" +
                    "              float rand (vec2 co) {\n" +
                    "                  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                    "              }\n" +
                    "              \n" +
                    "              vec3 crossFade(in vec2 uv, in float dissolve) {\n" +
                    "                  return mix(texture(inputTexture1,uv).rgb, texture(inputTexture2,uv).rgb, dissolve);\n" +
                    "              }\n" +
                    "              \n" +
                    "              \n" +
                    "                 \n" +
                    "                vec4 transition (vec2 uv) {\n" +
                    "                   vec2 texCoord = uv.xy / vec2(1.0).xy;\n" +
                    "                   vec2 center = vec2(Linear_ease(0.25, 0.5, 1.0, progress), 0.5);\n" +
                    "                   float dissolve = Exponential_easeInOut(0.0, 1.0, 1.0, progress);\n" +
                    "\n" +
                    "   \n" +
                    "                   float strength = Sinusoidal_easeInOut(0.0, strength, 0.5, progress);\n" +
                    "                   vec3 color = vec3(0.0);\n" +
                    "                   float total = 0.0;\n" +
                    "                   vec2 toCenter = center - texCoord;\n" +
                    "                   float offset = rand(uv);\n" +
                    "                   for (float t = 0.0; t <= 40.0; t++) {\n" +
                    "                       float percent = (t + offset) / 40.0;\n" +
                    "                       float weight = 4.0 * (percent - percent * percent);\n" +
                    "                       color += crossFade(texCoord + toCenter * percent * strength, dissolve) * weight;\n" +
                    "                       total += weight;\n" +
                    "                   }\n" +
                    "                     return vec4(color / total, 1.0);\n" +
                    "                }\n" +
                    "                \n" +
                    "                void main() {\n" +
                    "                     FragColor = transition(textureCoordinate);\n" +
                    "                }\n" +
                    "                "
    }
}
