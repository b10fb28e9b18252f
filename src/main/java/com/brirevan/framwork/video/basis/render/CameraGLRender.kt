/*
 * Draws camera preview frames from an external OES texture into an offscreen framebuffer and hands
 * the result to the next render stage through a ChainRenderBean. onSurfaceCreated builds the
 * shader program, creates the OES texture and its SurfaceTexture and gives that SurfaceTexture to
 * ICameraRenderHandle. onSurfaceChanged sizes the framebuffer from the camera preview size. Each
 * onDrawFrame latches the newest camera frame, applies SurfaceTexture's transform matrix, draws a
 * rotated quad and fills the bean with the framebuffer texture, buffers, sizes and rotation.
 * switchCamera only sets a flag, so texture recreation and the device switch run inside the next
 * onDrawFrame, where the GL context is current.
 */
package com.brirevan.framwork.video.basis.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.framwork.video.basis.constant.PreviewConstant
import com.brirevan.framwork.video.basis.render.base.BaseGlRenderImpl
import com.brirevan.framwork.video.basis.util.BufferUtil
import com.brirevan.framwork.video.basis.util.CommonGLUtil
import com.brirevan.framwork.video.basis.util.VertexRotationUtil
import com.brirevan.framwork.video.basis.window.interfaces.ICameraRenderHandle
import com.brirevan.log.LogUtil
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The handle supplies preview size, preview config, camera facing, rotation and face data, and
 * receives each new SurfaceTexture.
 */
class CameraGLRender(context : Context, var cameraRenderHandle : ICameraRenderHandle) : BaseGlRenderImpl(context), SurfaceTexture.OnFrameAvailableListener {

    companion object{
        val TAG = "CameraGLRender"

        /**
        代表矩形四个点的坐标。
         */
        private val POINT_DATA = floatArrayOf(-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f)

        /**
        纹理坐标，注意和顶点坐标的区别
         */
        private val TEX_VERTEX = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)

        /**
         * a_TexCoord gets only two components per vertex, so GLSL fills z with 0 and w with 1,
         * which lets the translation part of transformMatrix take effect.
         */
        private const val VERTEX_SHADER = """
                uniform mat4 transformMatrix;
                attribute vec4 a_Position;
                attribute vec4 a_TexCoord;
                varying vec2 v_TexCoord;
                void main() {
                    gl_Position = a_Position;
                    v_TexCoord = (transformMatrix * a_TexCoord).xy;
                }
                """

        /**
         * samplerExternalOES and its extension are needed because SurfaceTexture writes to a
         * GL_TEXTURE_EXTERNAL_OES target, not a plain 2D texture.
         */
        private const val FRAGMENT_SHADER = """
                #extension GL_OES_EGL_image_external : require
                precision mediump float;
                varying vec2 v_TexCoord;
                uniform samplerExternalOES u_TextureUnit;
                void main() {
                    gl_FragColor = texture2D(u_TextureUnit, v_TexCoord);
                }
                """

        /**
         * Two floats per vertex with stride 0, meaning tightly packed (x, y) pairs.
         */
        private const val POSITION_COMPONENT_COUNT = 2;
        private const val TEX_VERTEX_COMPONENT_COUNT = 2;

    }

    private var aPositionLocation = 0
    private var uTextureUnitLocation = 0
    private var mTransformMatrixLocation = 0
    /**
     * mMatrix receives SurfaceTexture's matrix, and mTransformMatrix is the copy uploaded to
     * transformMatrix each frame.
     */
    private val mTransformMatrix = FloatArray(16)
    private val mMatrix = FloatArray(16)
    var surfaceTexture : SurfaceTexture? = null


    /**
    OES_EGL纹理ID
     */
    private var textureId = 0

    private var updateSurface = false

    private var isSwitchCamera = false
    private var switchCameraDevice: (() -> Unit)? = null

    private var mVertexData: FloatBuffer = BufferUtil.createFloatBuffer(POINT_DATA)
    private var mTexVertexBuffer: FloatBuffer = BufferUtil.createFloatBuffer(TEX_VERTEX)
    /**
     * Rotation last applied to the quad, later turned into the rotation reported in the bean.
     */
    private var currentRotation = 0

    override fun onSurfaceCreated(glUnused: GL10, config: EGLConfig?, chainRenderBean: ChainRenderBean?) {
        LogUtil.w(TAG, "CameraGLRender onSurfaceCreated $programId")
        destroyFrameBuffer()
        makeProgram(VERTEX_SHADER, FRAGMENT_SHADER)

        aPositionLocation = getAttrib("a_Position")

        uTextureUnitLocation = getUniform("u_TextureUnit")

        createOESTextureId()
        mVertexData.position(0)
        //设置顶点数据
        GLES20.glVertexAttribPointer(
            aPositionLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT,
            false, 0, mVertexData
        )
        //启动顶点的句柄
        GLES20.glEnableVertexAttribArray(aPositionLocation)
        //设置顶点和纹理坐标数据
        setPointVertex()
        setTexVertex()

        // Blending assumes premultiplied alpha in the source colour.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        mTransformMatrixLocation = GLES20.glGetUniformLocation(programId, "transformMatrix")

        callBack?.onRenderCreated()
    }

    /**
     * If glGenTextures yields 0 it returns silently, keeping the previous textureId and
     * surfaceTexture.
     */
    private fun createOESTextureId() {
        val textureIds = IntArray(1)
        GLES20.glGenTextures(1, textureIds, 0)
        CommonGLUtil.checkGlError("createOESTextureId glGenTextures")
        if (textureIds[0] == 0) {
            return
        }
        textureId = textureIds[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0])
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR
        )
        // External OES textures accept only CLAMP_TO_EDGE wrapping.
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE.toFloat().toInt()
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE.toFloat().toInt()
        )

        // Camera frames written to this SurfaceTexture appear in textureId after updateTexImage.
        surfaceTexture = SurfaceTexture(textureIds[0])

        surfaceTexture!!.setOnFrameAvailableListener(this)
        cameraRenderHandle.handleNewPreviewTexture(surfaceTexture!!)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int, chainRenderBean: ChainRenderBean?) {
        LogUtil.i(TAG, "camera base surface width :$width height:$height")
        super.onSurfaceChanged(gl, width, height, chainRenderBean)

        // The framebuffer is sized from the preview size, not the surface size, so output keeps
        // the camera resolution. The !! throws if the handle has no preview size yet.
        val previewSize = cameraRenderHandle.handleGetCurrentPreviewSize()
        initFrameBuffer(previewSize!!.width, previewSize.height)

        // frameWidth and frameHeight are set by initFrameBuffer and reported back to the handle.
        cameraRenderHandle.handleRenderFrameSize(frameWidth,frameHeight)

        setPointVertex()
    }

    override fun onDrawFrame(glUnused: GL10, chainRenderBean: ChainRenderBean?) {
        if (programId == 0 || framebufferData == null){
            LogUtil.w(TAG, "onDrawFrame but programId is null or framebufferData is null")
            return
        }
        GLES20.glUseProgram(programId)

        // The order matters: the new texture and SurfaceTexture go to the handle first, then the
        // device switch runs, then the vertices are recomputed for the new facing and rotation.
        if (isSwitchCamera){
            isSwitchCamera = false
            createOESTextureId()
            switchCameraDevice?.invoke()
            setPointVertex()
        }

        GLES20.glViewport(0, 0, frameWidth, frameHeight)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_STENCIL_BUFFER_BIT)

        // Latches the latest camera frame into textureId. It must run on this GL thread.
        surfaceTexture!!.updateTexImage()

        surfaceTexture!!.getTransformMatrix(mMatrix)

        setTextureTransformMatrix(mMatrix)

        GLES20.glUniformMatrix4fv(mTransformMatrixLocation, 1, false, mTransformMatrix, 0)

        // Draws into the offscreen framebuffer rather than the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferData!![0])
        //激活纹理单元0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        //将此纹理单元与u_TextureUnit的location'0'(因为之前激活的是纹理单元0)'绑定起来
        GLES20.glUniform1i(uTextureUnitLocation, 0)

        // 8 floats / 2 = 4 vertices, so the strip forms two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, POINT_DATA.size / 2)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        /**回调给外部*/
        chainRenderBean?.let {
            // The framebuffer's colour texture becomes both input and output, so the next stage
            // reads this frame.
            it.inputTexId = framebufferTextureId!![0]

            it.outputTexId = it.inputTexId

            it.mTexVertexBuffer = mTexVertexBuffer
            it.mVertexData = mVertexData

            it.frameWidth = frameWidth
            it.frameHeight = frameHeight

            it.outputWidth = outputWidth
            it.outputHeight = outputHeight

            // For currentRotation 0 this gives 360 - 90 = 270, for 90 it gives 180, and for 270 it
            // gives 360 - 0 = 360, not 0.
            it.rotation = 360 - (currentRotation + 90) % 360

            it.faceInfoData = cameraRenderHandle.handleFaceInfoData()
        }

        GLES20.glUseProgram(0)
    }

    override fun onDestroy() {
        // Returns early when programId is 0, so a second call does nothing.
        if (programId == 0){
            return
        }
        GLES20.glDeleteProgram(programId)
        destroyFrameBuffer()
        programId = 0
        LogUtil.i(TAG, "onDestroy")
    }


    /**
     * Takes rotation from the handle, overriding it with the preview config's rotation when
     * needRotationDeviceId matches the current facing. It then rotates the quad, flips it if
     * configured and rebinds it to a_Position.
     */
    private fun setPointVertex(){
        val previewConfig = cameraRenderHandle.handlePreviewData()

        val front = cameraRenderHandle.handleIsCameraFront()
        currentRotation = 0
        var cameraRotation = cameraRenderHandle.handleGetCameraRotation()

        /*开启前后置自定义旋转角度时，对前后置自定义旋转角度*/
        previewConfig!!.needRotationDeviceId.let { index ->
            if (index != PreviewConstant.CameraDevice.unknown_camera
                && ((index == PreviewConstant.CameraDevice.front_camera && front)
                        || (index == PreviewConstant.CameraDevice.back_camera && !front))) {
                // A custom rotation of 450 becomes 90.
                cameraRotation = previewConfig.rotation % 360
                LogUtil.i(TAG, "need custom rotation device id $index , custom rotation: ${previewConfig.rotation}")
            }
        }

        val rotationData = VertexRotationUtil.rotate(POINT_DATA, cameraRotation)

        LogUtil.i(TAG, "camera rotation:$cameraRotation")
        LogUtil.i(TAG, "previewConfig:${previewConfig}")

        val rotatedData = if (previewConfig.isFrontCameraFlip) {
            // The facing flag is passed through, so flip can treat front and back cameras
            // differently.
            VertexRotationUtil.flip(rotationData, front)
        } else {
            rotationData
        }

        // The buffer is kept in a field because a client-side vertex array is read at draw time,
        // not when glVertexAttribPointer is called.
        mVertexData = BufferUtil.createFloatBuffer(rotatedData)
        mVertexData.position(0)
        GLES20.glVertexAttribPointer(
            aPositionLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT,
            false, 0, mVertexData
        )
        //启动顶点的句柄
        GLES20.glEnableVertexAttribArray(aPositionLocation)

        currentRotation = cameraRotation
    }


    /**
     * Rebuilds the texture-coordinate buffer and binds it to a_TexCoord, which has no fixed
     * location, so it is looked up by name.
     */
    private fun setTexVertex(){
        val aTextureLocation = getAttrib("a_TexCoord")
        mTexVertexBuffer = BufferUtil.createFloatBuffer(TEX_VERTEX)
        mTexVertexBuffer.position(0)
        GLES20.glVertexAttribPointer(
            aTextureLocation, TEX_VERTEX_COMPONENT_COUNT, GLES20.GL_FLOAT,
            false, 0, mTexVertexBuffer
        )
        //启动纹理坐标的句柄
        GLES20.glEnableVertexAttribArray(aTextureLocation)
    }

    /**
    有新数据产生需要更新到纹理
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // May be called on any thread, so it does no GL work; it only notifies callBack, and
        // updateTexImage waits for onDrawFrame.
        callBack?.onRenderFrame()
    }

    /**
     * Safe to call from non-GL threads because it only stores the flag and the callback for
     * onDrawFrame to consume.
     */
    fun switchCamera(switchCameraDevice: () -> Unit){
        isSwitchCamera = true
        this.switchCameraDevice = switchCameraDevice
    }

    /**
     * Copies the transform matrix reported by SurfaceTexture.getTransformMatrix
     * into mTransformMatrix.
     *
     * @param transformMatrix 16 element matrix, from SurfaceTexture or equivalent
     */
    private fun setTextureTransformMatrix(transformMatrix: FloatArray) {
        // Copies every element of the input, so an array longer than 16 throws
        // IndexOutOfBoundsException.
        val N = transformMatrix.size
        for (i in 0 until N) {
            mTransformMatrix[i] = transformMatrix[i]
        }
    }
}
