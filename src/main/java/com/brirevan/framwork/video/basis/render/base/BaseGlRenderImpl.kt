/*
 * Gives GL renderers a shared base. It compiles and links a shader program, keeps an off-screen
 * framebuffer with a colour texture sized to the frame, and can read rendered pixels back.
 * makeProgram has to run first on a thread with a current GL context, because initFrameBuffer and
 * destroyFrameBuffer do nothing while programId is 0. onSurfaceChanged records the output size
 * that onReadPixel uses by default. Read-back buffers come from frameDataPool, which calls back
 * into newInstance to allocate them and into recycleClearData to reset them.
 */
package com.brirevan.framwork.video.basis.render.base

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import com.brirevan.common.effect.data.bean.effect.BaseGlRender
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.interfaces.RenderCallback
import com.brirevan.common.effect.data.util.DataCacheReusePool
import com.brirevan.framwork.video.basis.util.BufferUtil
import com.brirevan.framwork.video.basis.util.CommonGLUtil
import com.brirevan.log.LogUtil
import java.nio.ByteBuffer
import javax.microedition.khronos.opengles.GL10

/**
 * description：基本render，用来定义一些抽象方法
 */
abstract class BaseGlRenderImpl : BaseGlRender, DataCacheReusePool.InstanceHandle<ByteBuffer, Int> {
    /**
     * Used to create off-screen buffers, which you can then attach to a framebuffer object (FBO)
     */
    var framebufferData: IntArray?=null

    /**
     * Used with the created framebuffer for storing the converted image.
     */
    var framebufferTextureId: IntArray?=null
    /**
     * Shader ids are kept from makeProgram, where they are linked into programId.
     */
    protected var vertexShaderId = 0
    protected var fragmentShaderId = 0
    /**
     * -1 means no framebuffer exists. These hold the framebuffer's size while it exists, so
     * initFrameBuffer can tell when a size change needs a new one.
     */
    var frameWidth = -1
    var frameHeight = -1

    /**
     * 用来缓存读取帧数据的复用池
     */
    var frameDataPool: DataCacheReusePool<ByteBuffer, Int> = DataCacheReusePool(this)

    /**
     * 缓存的渲染宽
     */
    var outputWidth = 0

    /**
     * 缓存的渲染高
     */
    var outputHeight = 0

    /**
     * Program的id
     */

    protected var programId = 0

    /**
     * 是否读取当前渲染帧
     */
    var isReadCurrentFrame = false

    /**
     * Receives frames read by onReadPixel; while it is null no pixels are read.
     */
    var callBack: RenderCallback? = null

    val context: Context

    val LoggerConfig = true

    constructor(context: Context) : super() {
        this.context = context
    }

    /**
     * Only the size is stored. A subclass overriding this should call super so that onReadPixel's
     * default width and height stay current.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int, chainRenderBean: ChainRenderBean?) {
        outputWidth = width
        outputHeight = height
    }

    /**
     * 初始化frame buffer
     */
    fun initFrameBuffer(width: Int, height: Int) {
        LogUtil.i(TAG, "initFrameBuffer width = $width, height = $height")
        // Nothing is created without a linked program; the Exception is logged only to record the
        // call stack.
        if (programId == 0) {
            LogUtil.i(TAG, "initFrameBuffer programId is null", Exception())
            return
        }
        // A framebuffer of another size is deleted first. For example, an existing 1280x720
        // framebuffer and a call with 1920x1080 is destroyed and recreated at 1920x1080, while a
        // repeated 1280x720 call reuses it.
        if (framebufferData != null) {
            if (frameWidth != width || frameHeight != height) {
                destroyFrameBuffer()
            }
        }
        if (framebufferData == null) {
            frameWidth = width
            frameHeight = height
            framebufferData = IntArray(1)
            framebufferTextureId = IntArray(1)
            CommonGLUtil.createFrameBuffer(framebufferData, framebufferTextureId, width, height)
        }
    }

    /**
     * Deletes the texture and the framebuffer, zeroes and drops both arrays, and resets the size
     * to -1 so the next initFrameBuffer builds a fresh one. It is skipped entirely while programId
     * is 0.
     */
    open fun destroyFrameBuffer() {
        if (programId == 0) {
            return
        }
        if (framebufferTextureId != null) {
            GLES20.glDeleteTextures(1, framebufferTextureId, 0)
            framebufferTextureId!![0] = 0
            framebufferTextureId = null
        }
        if (framebufferData != null) {
            GLES20.glDeleteFramebuffers(1, framebufferData, 0)
            framebufferData!![0] = 0
            framebufferData = null
        }
        frameWidth = -1
        frameHeight = -1
    }

    /**
     * Compiles both shaders, links and validates them into programId, and makes that program
     * current; getUniform and getAttrib query this programId.
     */
    protected fun makeProgram(vertexShader: String, fragmentShader: String) {
        vertexShaderId = CommonGLUtil.compileVertexShader(vertexShader)
        fragmentShaderId = CommonGLUtil.compileFragmentShader(fragmentShader)
        programId = CommonGLUtil.linkProgram(vertexShaderId, fragmentShaderId)
        CommonGLUtil.validateProgram(programId)
        GLES20.glUseProgram(programId)
    }

    protected fun getUniform(name: String): Int {
        return GLES20.glGetUniformLocation(programId, name)
    }

    protected fun getAttrib(name: String): Int {
        return GLES20.glGetAttribLocation(programId, name)
    }

    /**
     * OpenGL 读取像素保存
     */
    protected fun onReadPixel(x: Int = 0, y: Int = 0, width: Int = outputWidth, height: Int = outputHeight) {
        // Reading needs both isReadCurrentFrame and a callback, so the pool is not touched
        // otherwise.
        if (!isReadCurrentFrame) {
            return
        }
        callBack?: return
        // The predicate accepts a pooled buffer whose backing array holds at least
        // width*height*BYTES_PER_FLOAT bytes; width and height are passed on as the parameters
        // newInstance uses to size a new buffer.
        val buffer=frameDataPool.obtain({it.array().size>=width*height* BufferUtil.BYTES_PER_FLOAT},width,height)
        // Reads RGBA bytes from the currently bound framebuffer, starting at (x, y); the filled
        // buffer then goes to onRendererDone together with its size.
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        callBack?.onRendererDone(buffer, width, height)
    }

    /**
     * OpenGL 读取像素
     */
    protected fun readPixel(width: Int, height: Int): Bitmap {
        // Uses four bytes per RGBA pixel, so 720x1280 needs 3,686,400 bytes; unlike onReadPixel,
        // each call allocates a fresh heap buffer.
        val rgbaBuf = ByteBuffer.allocate(width * height * 4)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuf)
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Rows are copied in the order glReadPixels returns them, and that order starts from the
        // framebuffer's bottom row.
        bmp.copyPixelsFromBuffer(rgbaBuf)
        return bmp
    }

    /**
     * 按宽、高分配新的帧数据缓冲区
     */
    override fun newInstance(vararg instanceParam: Int?): ByteBuffer {
        // instanceParam[0] is the width and instanceParam[1] the height, as passed from
        // onReadPixel; a null in either makes !! throw.
        val buffer = ByteBuffer.allocateDirect(instanceParam[0]!! * instanceParam[1]!! * BufferUtil.BYTES_PER_FLOAT)
        buffer.position(0)
        return buffer
    }

    /**
     * clear() only resets position and limit; the old bytes stay until the next read overwrites
     * them.
     */
    override fun recycleClearData(data: ByteBuffer) {
        data.clear()
    }

    companion object {
        const val TAG = "BaseGlSurfaceRender"
    }
}
