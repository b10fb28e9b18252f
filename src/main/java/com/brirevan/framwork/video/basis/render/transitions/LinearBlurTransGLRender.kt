/*
 * Draws a blur-crossfade transition as one step in a chain of renderers that hand textures to each
 * other through a ChainRenderBean. On the first frame it receives, the step only copies the
 * incoming output texture into a CPU-side buffer and starts the clock. On later frames it uploads
 * that frozen copy to texture unit 0, binds the live incoming texture to unit 1, and draws both
 * into its own framebuffer, whose texture becomes the bean's new output. Progress is elapsed
 * wall-clock time divided by duration, and once it reaches 1 the step stops touching the bean. The
 * programs, the second texture and the pixel buffer are built lazily and released by onDestroy.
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
 * Reads and writes base-class state (programId, progress, startTime, duration, framebufferData,
 * framebufferTextureId); progress both drives the shader mix and decides whether onDrawFrame does
 * anything.
 */
class LinearBlurTransGLRender(context: Context) : BaseTransitionGLRender(context) {

    companion object {

        /**
         * Multiplies each position by u_Matrix, which onSurfaceCreated sets to a vertical flip,
         * and passes the xy of the texture coordinate through. It uses GLSL ES 3.00, so it needs
         * an OpenGL ES 3 context.
         */
        private const val VERTEX_SHADER = "\n" +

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
         * Averages a 6×6 grid of samples from each texture, offset by disp·v, then mixes the two
         * averages by progress. disp = 0.1·(0.5 − |0.5 − progress|) is 0 at progress 0 and 1 and
         * peaks at 0.05 at 0.5. At progress 0.25, disp is 0.025; x and y run from −0.5 to +0.333
         * in steps of 1/6, so the farthest samples lie 0.0125 below or left of uv and about 0.0083
         * above or right. At progress 0 the output is inputTexture1 unblurred, and at 1 it is
         * inputTexture2 unblurred.
         */
        private const val FRAGMENT_SHADER = "\n" +
                "                #version 300 es\n" +
                "                precision mediump float;\n" +
                "                const float intensity = 0.1; \n" +
                "                const int passes = 6;\n" +
                "                uniform float progress;\n" +
                "                in vec2 textureCoordinate;\n" +
                "                uniform sampler2D inputTexture1;\n" +
                "                uniform sampler2D inputTexture2;\n" +
                "                out vec4 FragColor;\n" +
                "      \n" +
                "                vec4 transition (vec2 uv) {\n" +
                "                    vec4 c1 = vec4(0.0);\n" +
                "                    vec4 c2 = vec4(0.0);\n" +
                "                    float disp = intensity*(0.5-distance(0.5, progress));\n" +
                "                    for (int xi=0; xi<passes; xi++)\n" +
                "                    {\n" +
                "                      float x = float(xi) / float(passes) - 0.5;\n" +
                "                      for (int yi=0; yi<passes; yi++)\n" +
                "                      {\n" +
                "                          float y = float(yi) / float(passes) - 0.5;\n" +
                "                          vec2 v = vec2(x,y);\n" +
                "                          float d = disp;\n" +
                "                          c1 += texture(inputTexture1,uv + d*v);\n" +
                "                          c2 += texture(inputTexture2,uv + d*v);\n" +
                "                      }\n" +
                "                    }\n" +
                "                    c1 /= float(passes*passes);\n" +
                "                    c2 /= float(passes*passes);\n" +
                "                    return mix(c1,c2,progress);\n" +
                "                }\n" +
                "                \n" +
                "                void main() {\n" +
                "                     FragColor = transition(textureCoordinate);\n" +
                "                }\n" +
                "                "


        //过渡标签
        const val TRANSITION_ID = 2
        const val TAG = "DirectionTransGLRender"
        /**
         * Serves as the component count for both the position and the texture-coordinate
         * attribute, so the bean's vertex buffers must hold 2 floats per vertex.
         */
        private const val TEX_VERTEX_COMPONENT_COUNT = 2 // 2 - x,y

    }


    /**
     * Returns a new instance with no GL objects; it builds them on its own first onSurfaceCreated
     * or onDrawFrame.
     */
    override fun createTransitionGLRender(context: Context): BaseTransitionGLRender {
        return LinearBlurTransGLRender(context);
    }

    /**
     * Overwritten in onSurfaceCreated with diag(1, −1, 1, 1), which u_Matrix applies to every
     * vertex position.
     */
    private val mProjectionMatrix = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )
    /**
     * Serves twice: outputTextureData attaches it to readLastFrameBuffer as the copy target, and
     * onDrawFrame re-uploads fitData into it on every frame as inputTexture1.
     */
    private var mTextureId2 = IntArray(1)//存储第二个参与过渡的Texture的id

    /**
     * Framebuffer that outputTextureData renders into and reads pixels from; onDestroy deletes it.
     */
    private var readLastFrameBuffer: IntArray = IntArray(1)
    /**
     * Pass-through program for the copy pass; 0 means not yet linked, which outputTextureData
     * checks so that it links the program only once.
     */
    private var programReadLastFrameId: Int = 0
    /**
     * RGBA bytes of the frame captured when the transition starts. Null means nothing is captured
     * yet, which makes onDrawFrame capture and return instead of drawing.
     */
    private var fitData: ByteBuffer? = null

    /**
     * Set by onSurfaceCreated and cleared by onDestroy; together with programId == 0 it tells
     * onDrawFrame to build the program itself.
     */
    private var hasInit: Boolean = false;


    /**
     * These locations are looked up once in onSurfaceCreated from the program that makeProgram
     * built.
     */
    private var aPositionLocation = 0
    private var mTextureCoordLocation = 0
    private var mInputTextureLocation1 = 0
    private var mInputTextureLocation2 = 0
    private var progressHandle = 0
    private var uMatrixLocation = 0
    private var zoomQuicknessHandle = 0


    /**
     * Compiles a program and creates a texture, so it must run on the GL thread with a current
     * context. It reads neither config nor chainRenderBean, which lets onDrawFrame call it with a
     * null config.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {

        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)

        aPositionLocation = getAttrib("aPosition");
        mTextureCoordLocation = getAttrib("aTextureCoord");
        //获取着色器中变量id
        mInputTextureLocation1 = getUniform("inputTexture1");
        mInputTextureLocation2 = getUniform("inputTexture2");
        progressHandle = getUniform("progress")
        uMatrixLocation = getUniform("u_Matrix")

        //创建第二个纹理id
        GLES20.glGenTextures(1, mTextureId2, 0)

        //绑定操作纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])

        //设置环绕模式和拉伸模式
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

        //设置缩小加载时使用的插值类型和放大时使用的插值类型
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        )  //缩小用 线性插值
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        ) //放大用 线性插值
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        // Identity scaled by −1 on y gives diag(1, −1, 1, 1), so a vertex at (0.5, 0.5) lands at
        // (0.5, −0.5).
        Matrix.setIdentityM(mProjectionMatrix, 0)
        Matrix.scaleM(mProjectionMatrix, 0, 1f, -1f, 1f)

        hasInit = true;


    }

    /**
     * A call draws a transition frame and points chainRenderBean.outputTexId at this step's
     * framebuffer texture only when progress is below 1, the bean and its buffers are present, and
     * a start frame is already captured. In every other case outputTexId is left as it came in, so
     * the chain shows the incoming texture unchanged.
     */
    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {

        // progress为1，说明动画已结束
        if (progress >= 1.0) return
        if (chainRenderBean == null) return

        // Covers hosts that never called onSurfaceCreated; the bean's output size is passed to
        // onSurfaceChanged.
        if (programId == 0 && !hasInit) {
            onSurfaceCreated(gl, null, chainRenderBean)//兼容量产代码GLSurfaceView 和 chainRenderBean
            onSurfaceChanged(
                gl,
                chainRenderBean.outputWidth,
                chainRenderBean.outputHeight,
                chainRenderBean
            )
            hasInit = true
        }
        //-------------------基类参数-----------------------
        var outputTexId = chainRenderBean.outputTexId;
        var mTexVertexBuffer = chainRenderBean.mTexVertexBuffer;
        var mVertexData = chainRenderBean.mVertexData;

        val frameWidth = chainRenderBean.frameWidth
        val frameHeight = chainRenderBean.frameHeight

        // initFrameBuffer runs only while framebufferData is null, sized from the frame dimensions
        // seen at that moment.
        if (null == framebufferData) {
            initFrameBuffer(frameWidth, frameHeight)
        }
        //保护模式，确保用户配置参数一定存在
        if (outputTexId == -1 || mTexVertexBuffer == null || mVertexData == null) {
            return;
        }
        //获取上一步输出的FBO 纹理为输出，转成byteBuffer从下一步使用
        if (fitData == null) {
            //在这里从纹理转Buffer，输出到对应的顶点坐标，拼成一个新的byteBuffer
            //读取纹理中像素数据，保存到buffer中
            GLES20.glUseProgram(0)
            // glUseProgram(0) above clears the main program because the copy pass binds its own.
            // The capture freezes what outputTexId shows right now: later frames sample this copy
            // as inputTexture1, while outputTexId keeps supplying new content as inputTexture2.
            outputTextureData(outputTexId, frameWidth, frameHeight, chainRenderBean)

            //初始动画开始时间
            startTime = System.currentTimeMillis()
            // Returning skips drawing, so this frame's output is the untouched incoming texture,
            // and timing starts from this moment.
            return
        }
        GLES20.glUseProgram(programId)
        //-------------------自定义参数-----------------------

        fun getOriginDrawProgress() {

            // A startTime of 0 means the clock never started, so it starts now with progress 0.
            // Example: with a duration of 800 ms and 200 ms elapsed, progress is 0.25.
            val currentTime = System.currentTimeMillis()
            var dValue = currentTime - startTime
            if (startTime == 0L) {
                startTime = System.currentTimeMillis()
                dValue = 0
            }
            progress = dValue / duration.toFloat()
        }

        getOriginDrawProgress()
        // Clamping keeps the shader mix at most 1. The frame that reaches 1 is still drawn,
        // showing the full incoming image, and the next call returns at the progress check.
        if (progress >= 1) progress = 1f;

        //将需要渲染的思量缓存到FBO上
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
        GLES20.glViewport(0, 0, frameWidth, frameHeight)
        // Any area of the viewport that the quad from mVertexData does not cover keeps this opaque
        // green.
        GLES20.glClearColor(0f, 1f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(programId)


        GLES20.glUniform1f(progressHandle, progress)
        // glVertexAttribPointer reads from the buffer's current position, and outputTextureData
        // moves through the same bean buffers, so both are rewound first.
        mVertexData.position(0)
        GLES20.glVertexAttribPointer(
            aPositionLocation,
            TEX_VERTEX_COMPONENT_COUNT,
            GLES20.GL_FLOAT,
            false,
            0,
            mVertexData
        );
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        mTexVertexBuffer.position(0)
        GLES20.glVertexAttribPointer(
            mTextureCoordLocation,
            TEX_VERTEX_COMPONENT_COUNT,
            GLES20.GL_FLOAT,
            false,
            0,
            mTexVertexBuffer
        )
        GLES20.glEnableVertexAttribArray(mTextureCoordLocation);
        // 将投影矩阵传递给顶点着色器
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0);
        //第一个纹理 当前绘制效果的纹理绑定mInputTextureLocation1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Unit 0 (inputTexture1) gets the frozen frame. Uploading fitData into mTextureId2 on each
        // frame also replaces the storage that outputTextureData attached to readLastFrameBuffer.
        GLES20.glUniform1i(mInputTextureLocation1, 0) // 这里对应着色器中 纹理1的位置索引
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0]) // 纹理2对应的纹理ID
        fitData?.position(0)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth,
            frameHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, fitData
        )
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        //第二个纹理 要过渡的纹理绑定mInputTextureLocation2
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        // Unit 1 (inputTexture2) samples the previous step's live output, which is what fully
        // shows at progress 1.
        GLES20.glUniform1i(mInputTextureLocation2, 1) // 这里对应着色器中 纹理2的位置索引
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexId) // 纹理2对应的纹理ID

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        //将FBO的纹理作为本步的输出
        chainRenderBean.outputTexId = framebufferTextureId!![0]


        // Unbinding the program, texture and framebuffer leaves the default framebuffer bound for
        // whatever draws next.
        GLES20.glUseProgram(0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }


    /**
     * Does nothing until the main program exists. Otherwise it frees the CPU copy and the GL
     * objects this class created, and resets state so that a later onDrawFrame that passes the
     * progress check rebuilds the program and captures a new start frame.
     */
    override fun onDestroy() {
        if (programId == 0) {
            return
        }
        //销毁所有相关资源
        fitData?.clear()
        fitData = null
        GLES20.glDeleteProgram(programId)
        GLES20.glDeleteProgram(programReadLastFrameId)
        GLES20.glDeleteFramebuffers(1, IntBuffer.wrap(readLastFrameBuffer))
        GLES20.glDeleteTextures(1, mTextureId2, 0)
        destroyFrameBuffer()
        // Resetting both program ids lets a later onDrawFrame set everything up again.
        programId = 0
        programReadLastFrameId = 0
        hasInit = false
    }

    /**
     * 注释：将纹理生成Bitmap保存到本地
     */
    fun saveTextureToImage(data: IntArray, width: Int, height: Int): Boolean {
        // Builds an ARGB_8888 bitmap from one int per pixel, so data must hold at least width ×
        // height entries. It writes the bitmap as a JPEG at quality 100 to test.jpg at the
        // external storage root, overwriting the same file on each call, and returns true whatever
        // the write does.
        val bitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888)
        FileUtils.writeBitmap(
            bitmap,
            Bitmap.CompressFormat.JPEG,
            100,
            Environment.getExternalStorageDirectory().toString() +
                    File.separator + "test.jpg"
        )
        return true
    }

    /**
     * 注释：输出纹理数据
     */
    private fun outputTextureData(
        textureID: Int,
        width: Int,
        height: Int,
        chainRenderBean: ChainRenderBean
    ) {
        // Links a GLSL ES 1.00 pass-through program once. It applies no matrix, so the copy keeps
        // the input orientation and only the main program flips y.
        if (programReadLastFrameId == 0) {
            programReadLastFrameId = CommonGLUtil.linkProgram(
                CommonGLUtil.compileVertexShader(
                    "\n" +
                            "                attribute vec4 aPosition;  \n" +
                            "                attribute vec4 aTextureCoord; \n" +
                            "                varying vec2 textureCoordinate;     \n" +
                            "                void main() {\n" +
                            "                   gl_Position = aPosition;                              \n" +
                            "                   textureCoordinate = aTextureCoord.xy;  \n" +
                            "                }\n" +
                            "                "
                ),
                CommonGLUtil.compileFragmentShader(
                    "\n" +
                            "                precision mediump float;        \n" +
                            "                varying vec2 textureCoordinate;\n" +
                            "                uniform sampler2D inputTexture; \n" +
                            "                void main() {\n" +
                            "                     gl_FragColor = texture2D(inputTexture, textureCoordinate);\n" +
                            "                }\n" +
                            "                "
                )
            )
        }
        GLES20.glUseProgram(programReadLastFrameId)
        // A new framebuffer id is generated on each call; onDrawFrame calls this only while
        // fitData is null.
        GLES20.glGenFramebuffers(1, readLastFrameBuffer, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, readLastFrameBuffer[0])
        // These filter parameters go to whichever texture is bound on the active unit at this
        // point, before mTextureId2 is bound below.
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_NEAREST.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        // Attaching mTextureId2 as the colour target and drawing the incoming texture into it lets
        // glReadPixels read its pixels.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        // Null data allocates width × height RGBA storage without filling it; the draw below fills
        // it.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, mTextureId2[0], 0
        )
        GLES20.glViewport(0, 0, width, height)
        val mTexVertexBuffer = chainRenderBean.mTexVertexBuffer
        val mVertexData = chainRenderBean.mVertexData
        // These locations are queried on every call, unlike the main program's, which
        // onSurfaceCreated caches.
        val aPositionLocation = GLES20.glGetAttribLocation(programReadLastFrameId, "aPosition")
        val aTextureCoordinatesLocation = GLES20.glGetAttribLocation(programReadLastFrameId, "aTextureCoord")
        val uTextureUnitLocation = GLES20.glGetUniformLocation(programReadLastFrameId, "inputTexture")
        mVertexData?.position(0)
        GLES20.glVertexAttribPointer(
            aPositionLocation,
            TEX_VERTEX_COMPONENT_COUNT,
            GLES20.GL_FLOAT,
            false,
            0,
            mVertexData
        )
        GLES20.glEnableVertexAttribArray(aPositionLocation)
        mTexVertexBuffer?.position(0)
        GLES20.glVertexAttribPointer(
            aTextureCoordinatesLocation, TEX_VERTEX_COMPONENT_COUNT,
            GLES20.GL_FLOAT, false, 0, mTexVertexBuffer
        )
        GLES20.glEnableVertexAttribArray(aTextureCoordinatesLocation)
        GLES20.glUseProgram(programReadLastFrameId)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID)
        GLES20.glUniform1i(uTextureUnitLocation, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // BYTES_PER_FLOAT serves as bytes per pixel here. glReadPixels with GL_RGBA and
        // GL_UNSIGNED_BYTE writes 4 bytes per pixel, so 720 × 1280 needs 3,686,400 bytes. On later
        // calls, clear() only resets position and limit, so the capacity stays the same.
        if (fitData == null) {
            fitData = ByteBuffer.allocateDirect(width * height * BufferUtil.BYTES_PER_FLOAT)
        } else {
            fitData?.clear()
        }


        fitData?.position(0)
        // Reads from readLastFrameBuffer, which is still bound, so fitData receives the copy just
        // drawn into mTextureId2, starting at the bottom-left row.
        GLES20.glReadPixels(
            0,
            0,
            width,
            height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            fitData
        )
        // readLastFrameBuffer keeps mTextureId2 attached after this; onDestroy deletes both.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glUseProgram(0)
    }
}
