/*
 * Plays a door-opening transition between a frozen frame and the live video texture, inside a
 * chain of GL renderers that share a ChainRenderBean. On the first usable frame, outputTextureData
 * draws the incoming texture into mTextureId2 through a small pass-through program and reads it
 * back into fitData; that frame is left unchanged and the clock starts. On later frames
 * onDrawFrame turns elapsed time into progress, re-uploads fitData as inputTexture1, binds the
 * live texture as inputTexture2, and draws the door shader into the base class framebuffer, whose
 * texture becomes the bean's output. Once progress reaches 1 the renderer stops drawing, so the
 * input passes through untouched.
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
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 开门转场效果
 * */
class DoorWayTransGLRender(context: Context) : BaseTransitionGLRender(context) {
    /**
     * Attribute and uniform locations in the door program, filled by onSurfaceCreated; they stay 0
     * until that call.
     */
    private var aPositionLocation = 0
    private var mTextureCoordLocation = 0
    private var mInputTextureLocation1 = 0
    private var mInputTextureLocation2 = 0
    private var progressHandle = 0

    /**
     * mProjectionMatrix is column-major; onSurfaceCreated overwrites it with a Y flip, so the
     * identity literal here only holds before that call.
     */
    private var uMatrixLocation = 0
    private val mProjectionMatrix = floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f)

    /**
     * Texture name owned by this renderer: outputTextureData renders the frozen frame into it,
     * onDrawFrame re-uploads fitData into it every frame, and onDestroy deletes it.
     */
    private var mTextureId2 = IntArray(1)


    /**
     * RGBA bytes of the frozen frame read back by glReadPixels; null means no snapshot has been
     * taken yet, and onDrawFrame uses that to choose between capturing and drawing the transition.
     */
    private var fitData: ByteBuffer? = null


    /**
     * Set by onSurfaceCreated; together with programId it keeps the lazy setup in onDrawFrame from
     * running twice.
     */
    private var hasInit = false

    /**
     * Returns a fresh instance rather than this one, so the copy gets its own program, textures
     * and snapshot.
     */
    override fun createTransitionGLRender(context: Context): BaseTransitionGLRender {
        return DoorWayTransGLRender(context)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)

        aPositionLocation = getAttrib("aPosition")
        mTextureCoordLocation = getAttrib("aTextureCoord")
        mInputTextureLocation1 = getUniform("inputTexture1")
        mInputTextureLocation2 = getUniform("inputTexture2")
        progressHandle = getUniform("progress")

        uMatrixLocation = getUniform("u_Matrix")

        // Clamp-to-edge wrapping and non-mipmap filtering keep this texture complete in GLES 2
        // even when the frame size is not a power of two, as with most video frames.
        GLES20.glGenTextures(1, mTextureId2, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        // Flipping Y in the matrix compensates for the snapshot's rows, which glReadPixels returns
        // starting at the bottom. The matrix is reset first, so each call to onSurfaceCreated
        // applies one flip.
        Matrix.setIdentityM(mProjectionMatrix, 0)
        Matrix.scaleM(mProjectionMatrix, 0, 1f, -1f, 1f)
        hasInit = true

    }

    override fun onDrawFrame(gl: GL10, chainRenderBean: ChainRenderBean?) {
        // When the transition has finished or there is no bean, the method returns without
        // touching outputTexId, so the previous renderer's texture flows on unchanged.
        if (progress >= 1) {
            return
        }
        if (chainRenderBean == null) {
            return
        }
        // Lazy setup for when the surface callbacks never reached this renderer: both run with the
        // bean's output size, and only while no program exists and setup has not yet run.
        if (programId == 0 && !hasInit) {
            onSurfaceCreated(gl, null, chainRenderBean)
            onSurfaceChanged(gl, chainRenderBean.outputWidth, chainRenderBean.outputHeight, chainRenderBean)
            hasInit = true
        }
        // outputTexId is the texture left by the previous renderer; it is read here before this
        // renderer replaces it at the end of the draw.
        val inputTexture1 = chainRenderBean.outputTexId
        val mTexVertexBuffer = chainRenderBean.mTexVertexBuffer
        val mVertexData = chainRenderBean.mVertexData
        val width = chainRenderBean.frameWidth
        val height = chainRenderBean.frameHeight

        if (framebufferData == null) {
            initFrameBuffer(width, height)
        }

        // Drawing needs a valid input texture and both vertex buffers; if any is missing the frame
        // is skipped and the bean is left as it was.
        if (inputTexture1 != -1 && mTexVertexBuffer != null && mVertexData != null) {
            // First usable frame: snapshot the incoming texture into fitData and start the clock;
            // this frame itself shows no transition.
            if (fitData == null) {
                GLES20.glUseProgram(0)
                outputTextureData(inputTexture1, width, height, chainRenderBean)
                this.startTime = System.currentTimeMillis()
                return
            }
            GLES20.glUseProgram(programId)

            var escaped: Long = System.currentTimeMillis() - startTime

            // A zero startTime means the clock has not started; that frame counts as zero elapsed,
            // otherwise escaped would be the whole epoch time and progress would jump straight
            // past 1.
            if (this.startTime == 0L) {
                this.startTime = System.currentTimeMillis()
                escaped = 0
            }

            // Example: a duration of 800 with 200 ms elapsed gives progress 0.25; at 900 ms the
            // raw 1.125 is clamped to 1, and the next call returns early.
            progress = escaped / duration.toFloat()
            if (progress >= 1) {
                progress = 1f
            }

            // Renders off-screen into the base class framebuffer at frame size; the clear colour
            // shows only outside the drawn quad.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
            GLES20.glViewport(0, 0, width, height)
            GLES20.glClearColor(0f, 1f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glUseProgram(programId)
            GLES20.glUniform1f(progressHandle, progress)

            // Both buffers are rewound because GL reads client-side arrays from their current
            // position; each vertex has two floats, and four strip vertices form one quad.
            mVertexData.position(0)
            GLES20.glVertexAttribPointer(aPositionLocation, TEX_VERTEX_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, mVertexData)
            GLES20.glEnableVertexAttribArray(aPositionLocation)

            mTexVertexBuffer.position(0)
            GLES20.glVertexAttribPointer(mTextureCoordLocation, TEX_VERTEX_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, mTexVertexBuffer)
            GLES20.glEnableVertexAttribArray(mTextureCoordLocation)

            GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)

            // Unit 0 carries the frozen frame as inputTexture1, the doors that slide apart;
            // fitData is uploaded again at width by height, so it must hold width*height*4 bytes
            // for the current frame size.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glUniform1i(mInputTextureLocation1, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
            fitData?.position(0)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, fitData)
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)

            // Unit 1 carries the live incoming texture as inputTexture2, the scene revealed behind
            // the doors.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glUniform1i(mInputTextureLocation2, 1)

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture1)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            // The framebuffer's texture becomes the next renderer's input; bindings are then reset
            // to 0 so later renderers start from a neutral state.
            chainRenderBean.outputTexId = framebufferTextureId!![0]
            GLES20.glUseProgram(0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        }
    }

    /**
     * Runs once per created program: programId is reset to 0 at the end, so a repeated call
     * returns at the guard. Only the framebuffer name currently stored in readLastFrameBuffer is
     * deleted.
     */
    override fun onDestroy() {
        if (programId == 0) {
            return
        }

        fitData?.clear()
        fitData = null

        GLES20.glDeleteProgram(programId)
        GLES20.glDeleteProgram(programReadLastFrameId)
        GLES20.glDeleteTextures(1, mTextureId2, 0)
        val wrap: IntBuffer = IntBuffer.wrap(readLastFrameBuffer)
        GLES20.glDeleteFramebuffers(1, wrap)
        destroyFrameBuffer()

        programId = 0
    }

    /**
     * Pass-through program compiled on demand by outputTextureData, and the framebuffer name it
     * generates for the snapshot.
     */
    private var programReadLastFrameId: Int = 0
    private var readLastFrameBuffer: IntArray = IntArray(1)


    /**
     * Wraps the packed ARGB ints in a bitmap and writes it as a quality-100 JPEG named test.jpg at
     * the external storage root; data needs at least width*height entries, and true is returned
     * whenever the write call returns.
     */
    fun saveTextureToImage(data: IntArray, width: Int, height: Int): Boolean {
        val bitmap: Bitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888)
        FileUtils.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, Environment.getExternalStorageDirectory().toString() + File.separator + "test.jpg")
        return true
    }


    private val zoomQuicknessHandle: Int = 0
    /**
     * Draws textureID into mTextureId2 through an off-screen framebuffer and copies the result
     * into fitData, giving onDrawFrame a frame that stays fixed while the live texture keeps
     * changing.
     */
    private fun outputTextureData(textureID: Int, width: Int, height: Int, chainRenderBean: ChainRenderBean) {
        if (programReadLastFrameId == 0) {
            // GLSL ES 1.00 pass-through shaders, compiled only while programReadLastFrameId is 0,
            // so the program is built once and reused on later snapshots.
            val vertexShader = "\n                attribute vec4 aPosition;  \n                attribute vec4 aTextureCoord; \n                varying vec2 textureCoordinate;     \n                void main() {\n" +
                    "                   gl_Position = aPosition;                              \n" +
                    "                   textureCoordinate = aTextureCoord.xy;  \n" +
                    "                }\n                "
            val fragmentShader = "\n                precision mediump float;        \n" +
                    "                varying vec2 textureCoordinate;\n" +
                    "                uniform sampler2D inputTexture; \n" +
                    "                void main() {\n" +
                    "                     gl_FragColor = texture2D(inputTexture, textureCoordinate);\n" +
                    "                }\n                "
            programReadLastFrameId = CommonGLUtil.linkProgram(CommonGLUtil.compileVertexShader(vertexShader), CommonGLUtil.compileFragmentShader(fragmentShader))
        }
        GLES20.glUseProgram(programReadLastFrameId)

        // A new framebuffer name is generated on every call and replaces the previous one in
        // readLastFrameBuffer.
        GLES20.glGenFramebuffers(1, readLastFrameBuffer, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, readLastFrameBuffer[0])
        //绑定纹理
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        // mTextureId2 is attached as the colour target; the input texture is drawn into it, so
        // glReadPixels below reads its contents.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId2[0])
        // Passing null allocates storage of the frame size without data, so the texture can be
        // attached as the colour target and filled by the draw below.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTextureId2[0], 0)
        GLES20.glViewport(0, 0, width, height)

        val mTexVertexBuffer = chainRenderBean.mTexVertexBuffer
        val mVertexData = chainRenderBean.mVertexData

        // These names are looked up in programReadLastFrameId.
        val aPositionLocation = GLES20.glGetAttribLocation(programReadLastFrameId, "aPosition")
        val aTextureCoorLocation = GLES20.glGetAttribLocation(programReadLastFrameId, "aTextureCoord")
        val uTextureUnitLocation = GLES20.glGetUniformLocation(programReadLastFrameId, "inputTexture")
        mVertexData?.position(0)
        GLES20.glVertexAttribPointer(aPositionLocation, TEX_VERTEX_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, mVertexData)
        GLES20.glEnableVertexAttribArray(aPositionLocation)

        mTexVertexBuffer?.position(0)
        GLES20.glVertexAttribPointer(aTextureCoorLocation, TEX_VERTEX_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, mTexVertexBuffer)
        GLES20.glEnableVertexAttribArray(aTextureCoorLocation)

        GLES20.glUseProgram(programReadLastFrameId)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID)
        GLES20.glUniform1i(uTextureUnitLocation, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // The buffer is allocated once and reused; glReadPixels with RGBA and unsigned bytes
        // writes four bytes per pixel, so a 720x1280 frame needs 3,686,400 bytes, read from the
        // framebuffer still bound here.
        if (fitData == null) {
            fitData = ByteBuffer.allocateDirect(width * height * BufferUtil.BYTES_PER_FLOAT)
        } else {
            fitData?.clear()
        }
        fitData?.position(0)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, fitData)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glUseProgram(0)
    }

    companion object {
        const val TAG: String = "CrossHatchTransGLRender"

        /**
         * 每个顶点包含的坐标数量(x、y)
         */
        private const val TEX_VERTEX_COMPONENT_COUNT: Int = 2

        const val TRANSITION_ID: Int = 3

        /**
         * Multiplies each position by u_Matrix, which flips Y, and passes texture coordinates
         * through; the 300 es version needs an OpenGL ES 3 context.
         */
        private const val VERTEX_SHADER = "\n                #version 300 es\n" +
                "                uniform mat4 u_Matrix;\n" +
                "                in  vec4 aPosition;  \n" +
                "                in  vec4 aTextureCoord; \n" +
                "                out vec2 textureCoordinate;     \n" +
                "                void main() {\n" +
                "                   gl_Position = u_Matrix * aPosition;                              \n" +
                "                   textureCoordinate = aTextureCoord.xy;  \n" +
                "                }\n                "

        /**
         * middleSlit = 2|x-0.5| - progress is positive on the door panels. At progress 0.2 and x
         * 0.9 it is 0.6, so the right panel samples the frozen frame shifted to x 0.8, with y
         * scaled about d/2 by d = 1/(1+0.4*0.2*0.4), about 0.969. Behind the doors the live frame
         * uses size = 3-2*progress, growing from a third to full size; elsewhere it is black plus
         * a reflection faded by 0.4*(1-y). inBounds is strict, so coordinates 0 and 1 fall
         * outside.
         */
        private const val FRAGMENT_SHADER = "\n                #version 300 es\n" +
                "                precision mediump float;\n" +
                "                const float reflection = 0.4;\n" +
                "                const float perspective =0.4;\n" +
                "                const float depth = 3.0;\n                \n" +
                "                const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "                const vec2 boundMin = vec2(0.0, 0.0);\n" +
                "                const vec2 boundMax = vec2(1.0, 1.0);\n\n" +
                "                uniform float progress;\n" +
                "                in vec2 textureCoordinate;\n" +
                "                uniform sampler2D inputTexture1;\n" +
                "                uniform sampler2D inputTexture2;\n" +
                "                out vec4 FragColor;\n      \n      \n" +
                "                bool inBounds (vec2 p) {\n" +
                "                  return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n" +
                "                }\n                \n" +
                "                vec2 project (vec2 p) {\n" +
                "                  return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n" +
                "                }\n                \n" +
                "                vec4 bgColor (vec2 p, vec2 pto) {\n" +
                "                  vec4 c = black;\n" +
                "                  pto = project(pto);\n" +
                "                  if (inBounds(pto)) {\n" +
                "                    c += mix(black, texture(inputTexture2,pto), reflection * mix(1.0, 0.0, pto.y));\n" +
                "                  }\n                  return c;\n               }\n      \n" +
                "                vec4 transition (vec2 p) {\n" +
                "                vec2 pfr = vec2(-1.), pto = vec2(-1.);\n" +
                "                float middleSlit = 2.0 * abs(p.x-0.5) - progress;\n" +
                "                if (middleSlit > 0.0) {\n" +
                "                  pfr = p + (p.x > 0.5 ? -1.0 : 1.0) * vec2(0.5*progress, 0.0);\n" +
                "                  float d = 1.0/(1.0+perspective*progress*(1.0-middleSlit));\n" +
                "                  pfr.y -= d/2.;\n" +
                "                  pfr.y *= d;\n" +
                "                  pfr.y += d/2.;\n" +
                "                }\n" +
                "                float size = mix(1.0, depth, 1.-progress);\n" +
                "                pto = (p + vec2(-0.5, -0.5)) * vec2(size, size) + vec2(0.5, 0.5);\n" +
                "                if (inBounds(pfr)) {\n" +
                "                  return texture(inputTexture1,pfr);\n" +
                "                }\n" +
                "                else if (inBounds(pto)) {\n" +
                "                  return texture(inputTexture2,pto);\n" +
                "                }\n" +
                "                else {\n" +
                "                  return bgColor(p, pto);\n" +
                "                }\n" +
                "                }\n                \n" +
                "                void main() {\n" +
                "                     FragColor = transition(textureCoordinate);\n" +
                "                }\n                "
    }
}
