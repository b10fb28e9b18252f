/*
 * Runs a device camera through the legacy android.hardware.Camera API: it opens a camera by index,
 * picks a preview size from the supported sizes and the PreviewConfig, rotates the display and
 * streams preview frames into a SurfaceTexture. When the video smart service allows face
 * recognition, NV21 frames pass through one reused buffer to a HandlerThreadServe worker. There
 * they are throttled to the configured fps, sent to the service with rotation and flip settings,
 * and the results go to the registered callback. setPreviewConfig and setPreviewTexture are read
 * inside openCamera, so they must come first; the service starts and stops recognition through the
 * listener methods.
 */
package com.brirevan.framwork.video.basis.camera

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.util.DisplayMetrics
import android.util.Size
import android.view.Surface
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig
import com.brirevan.common.effect.data.component.ComponentServices
import com.brirevan.common.effect.data.component.interfaces.IVideoSmartService
import com.brirevan.framwork.video.basis.camera.config.PreviewConfig
import com.brirevan.framwork.video.basis.util.HandlerThreadServe
import com.brirevan.log.LogUtil
import java.io.IOException
import java.util.ArrayList
import java.util.Collections

@Suppress("DEPRECATION")
class CameraProvider(var context: Activity) : ICameraProvider, IVideoSmartService.FaceRecognitionStateListener {


    /**
     * Target of the camera preview; startPreview attaches whatever is set here, so
     * setPreviewTexture has to run before openCamera.
     */
    private var captureTexture: SurfaceTexture? = null

    private var mCamera: Camera? = null
    /**
     * Kept as a string and turned into an Int wherever the legacy API needs an index; switchCamera
     * only ever writes "0" or "1".
     */
    private var mCameraId: String = "-1"
    private var readyOpenCamera = true

    /**
     * Chosen by loadPreviewSize when the camera opens and 0 until then; the same values set the
     * camera parameters, size the frame buffer and go to face recognition.
     */
    private var previewWidth = 0

    private var previewHeight = 0
    private var frameWidth = 0
    private var frameHeight = 0
    private var previewConfig: PreviewConfig? = null

    private var needStartFace = false
    /**
     * Set by releaseCamera and cleared at the end of openCamera, so onStopFaceRecognition skips
     * the closed camera.
     */
    private var isRelease = false
    private var isStartFace = false
    /**
     * One NV21 frame buffer that is handed back to the camera after each frame, so only one frame
     * is in flight at a time.
     */
    private var preViewBuffer: ByteArray? = null

    /**
     * A single config object that every frame overwrites before it goes to the service.
     */
    private var faceRecognitionConfig: FaceRecognitionConfig = FaceRecognitionConfig()

    private var faceHandlerThread = HandlerThreadServe()

    private var faceInfoCallback: ((Array<FaceRecognitionResult>?) -> Unit)? = null

    companion object {
        val TAG: String = "CameraProvider"
    }

    init {
        // Takes the first entry of getCamera, so construction throws when the device reports no
        // camera; the listener registered here is removed in destroy.
        mCameraId = getCamera()[0]
        ComponentServices.getInstance().videoSmartService.setFaceRecognitionStateListener(this)
    }

    override fun getCamera(): Array<String> {
        val cameraCount = Camera.getNumberOfCameras()
        val cameraList: ArrayList<String> = ArrayList()
        // Each entry is the facing constant of the camera at that index as a string, not the index
        // itself.
        for (index in 0 until cameraCount) {
            val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(index, cameraInfo)
            val cameraId = cameraInfo.facing
            cameraList.add(cameraId.toString())
        }
        return cameraList.toTypedArray()
    }

    override fun setPreviewConfig(previewConfig: PreviewConfig) {
        this.previewConfig = previewConfig
    }

    override fun getPreviewSize(): Array<Size> {
        // Needs an open camera, which is why it is only called from loadPreviewSize inside
        // openCamera.
        val parameters = mCamera!!.parameters
        val list: MutableList<Size> = ArrayList()
        for (size in parameters.supportedPreviewSizes) {
            list.add(Size(size.width, size.height))
        }
        return list.toTypedArray()
    }

    override fun getCurrentPreviewSize(): Size {
        val displayRotation = context.windowManager.defaultDisplay.rotation
        val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(mCameraId.toInt(), cameraInfo)
        // Sizes are stored in sensor orientation; for example a back sensor at 90 degrees on a
        // portrait display turns 1280x720 into 720x1280.
        val exchangeWidthAndHeight =
            exchangeWidthAndHeight(displayRotation, cameraInfo.orientation)
        return if (!exchangeWidthAndHeight) {
            Size(previewWidth, previewHeight)
        } else {
            Size(previewHeight, previewWidth)
        }
    }


    override fun openCamera() {
        // Without the CAMERA permission it returns silently and leaves any camera already open
        // untouched.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // The order matters: the old camera is released before the new open, the preview size
        // needs the open camera's supported list, the parameters are set inside startPreview, and
        // the frame callback is installed last, once the buffer size is known.
        setReadyOpenCamera(false)
        releaseCamera()
        mCamera = Camera.open(mCameraId.toInt())
        loadPreviewSize()
        mCamera!!.setDisplayOrientation(getRotation())
        startPreview()
        setPreviewHandle()
        setReadyOpenCamera(true)
        isRelease = false
    }


    override fun openCamera(cameraId: String?) {
        if (cameraId == null) {
            return
        }
        mCameraId = cameraId
        openCamera()
    }

    override fun switchCamera() {
        // Toggles purely on isFront, so any id other than the front one switches to "1".
        mCameraId = if (isFront()) "0" else "1"
        openCamera()
    }

    override fun changePreviewSize(width: Int, height: Int) {
        TODO("Not yet implemented")
    }

    override fun setFrameSize(width: Int, height: Int) {
        frameWidth = width
        frameHeight = height
    }

    override fun setPreviewTexture(surfaceTexture: SurfaceTexture) {
        captureTexture = surfaceTexture
    }

    override fun getRotation(): Int {
        // Turns the display rotation constant into degrees; for an unknown value degrees stays 0.
        val windowRotation: Int = context.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (windowRotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
        val cameraId = mCameraId.toInt()
        Camera.getCameraInfo(cameraId, cameraInfo)
        var result: Int
        // Back camera example: sensor 90 at ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            result = (cameraInfo.orientation - degrees + 360) % 360
        } else {
            // Front camera example: sensor 270 at ROTATION_0 gives (360 - 270) % 360 = 90, which
            // undoes the front mirror.
            result = (cameraInfo.orientation + degrees)
            result = (360 - result % 360) % 360
        }
        return result
    }

    override fun setReadyOpenCamera(isReadyOpenCamera: Boolean) {
        readyOpenCamera = isReadyOpenCamera
    }

    override fun setFaceInfoData(faceInfoCallback: (Array<FaceRecognitionResult>?) -> Unit) {
        this.faceInfoCallback = faceInfoCallback
    }

    override fun isReadyOpenCamera(): Boolean {
        return readyOpenCamera
    }

    override fun getPreviewConfig(): PreviewConfig? {
        return previewConfig
    }

    override fun isFront(): Boolean {
        return mCameraId.toInt() == Camera.CameraInfo.CAMERA_FACING_FRONT
    }

    override fun capturePic(captureCallBack: ICameraProvider.CaptureCallBack) {
        TODO("Not yet implemented")
    }

    override fun releaseCamera() {
        if (null == mCamera) {
            return
        }
        // Runs before isRelease is set so onStopFaceRecognition still clears the frame callback on
        // the live camera.
        onStopFaceRecognition()
        isRelease = true
        faceHandlerThread.stopHandle()
        mCamera!!.stopPreview()
        mCamera!!.release()
        mCamera = null
    }


    override fun destroy() {
        // Ends the worker thread for good, while releaseCamera only stops its current work; the
        // provider is not meant to open again after this.
        faceHandlerThread.quit()
        setReadyOpenCamera(true)
        ComponentServices.getInstance().videoSmartService.setFaceRecognitionStateListener(null)
    }


    private fun loadPreviewSize() {
        // With no PreviewConfig set, the previous preview size stays in place, which is 0x0 on the
        // first open.
        val config = previewConfig ?: return
        val bestSize = loadBestPreviewSize(config.previewWidth, config.previewHeight, getPreviewSize())
        previewWidth = bestSize.width
        previewHeight = bestSize.height
    }

    private fun startPreview() {
        initPreviewParams()
        val camera: Camera = mCamera ?: return
        try {
            // An IOException is only printed, and the preview still starts without a target.
            camera.setPreviewTexture(captureTexture)
            LogUtil.i(TAG, "startPreview captureTexture $captureTexture")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        camera.startPreview()
    }

    private fun initPreviewParams() {
        val camera = mCamera ?: return
        val parameters = camera.parameters
        parameters.setPreviewSize(previewWidth, previewHeight)
        parameters.previewFormat = ImageFormat.NV21
        val focusModes = parameters.supportedFocusModes
        for (value in focusModes) {
            // Picks continuous-picture focus only when a supported mode matches; otherwise the
            // camera's default focus mode stays.
            if (value.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                break
            }
        }
        camera.parameters = parameters
    }


    private fun exchangeWidthAndHeight(displayRotation: Int, sensorOrientation: Int): Boolean {
        var exchange =
            false
        when (displayRotation) {
            // Swaps when the display and sensor differ by 90 degrees; an unknown rotation is only
            // logged and gives no swap.
            Surface.ROTATION_0, Surface.ROTATION_180 -> if (sensorOrientation == 90 || sensorOrientation == 270) {
                exchange = true
            }
            Surface.ROTATION_90, Surface.ROTATION_270 -> if (sensorOrientation == 0 || sensorOrientation == 180) {
                exchange = true
            }
            else -> LogUtil.i(TAG, "Display rotation is invalid: $displayRotation")
        }
        return exchange
    }

    private fun loadBestPreviewSize(width: Int, height: Int, sizeList: Array<Size>): Size {
        val bigEnough: MutableList<Size> = java.util.ArrayList()
        val notBigEnough: MutableList<Size> = java.util.ArrayList()
        for (size in sizeList) {
            var w: Int = size.width % 32
            var h: Int = size.height % 2
            // && binds tighter than ||, so a size qualifies when its width fits, or when its
            // height fits and its integer aspect ratio equals the target's. Target 1280x720 with
            // sizes 1920x1080, 1280x720 and 640x480: 1920x1080 is left out, 1280x720 is big enough
            // and 640x480 is not.
            if (size.width <= width || size.height <= height
                && size.width / size.height == width / height
            ) {
                if (size.width >= width && size.height >= height) {
                    bigEnough.add(size)
                } else {
                    notBigEnough.add(size)
                }
            }
            LogUtil.i(
                TAG,
                "系统支持的尺寸: " + size.width + " * " + size.height + " ,  " + "比例 ：" + size.width.toFloat() / size.height
            )
        }
        LogUtil.i(
            TAG,
            "目标尺寸 ：" + width + " * " + height + ", " + "比例 ：" + width.toFloat() / height
        )
        val bestSize: Size
        // Prefers the smallest size that covers the target, then the largest that does not, then
        // the first supported size; in the example above 1280x720 wins.
        bestSize = if (bigEnough.size > 0) {
            Collections.min(bigEnough, CompareSizesByArea())
        } else if (notBigEnough.size > 0) {
            Collections.max(notBigEnough, CompareSizesByArea())
        } else {
            sizeList[0]
        }
        LogUtil.i(
            TAG,
            "选择的最终预览尺寸 width: " + bestSize.width + " height: " + bestSize.height + " "
        )
        return bestSize
    }

    private class CompareSizesByArea : Comparator<Size> {
        override fun compare(o1: Size, o2: Size): Int {
            // Multiplying by a Long keeps large areas from overflowing Int, and signum reduces the
            // difference to -1, 0 or 1.
            return java.lang.Long.signum(o1.width * o1.height.toLong() - o2.width * o2.height.toLong())
        }
    }

    override fun onStartFaceRecognition() {
        // The service may signal a start more than once; the flag stops a second callback and
        // buffer setup.
        if (isStartFace) {
            LogUtil.i(
                TAG,
                "onStartFaceRecognition but is start face don't handle"
            )
            return
        }
        isStartFace = true
        setPreviewHandle()
    }

    private fun setPreviewHandle() {
        if (!ComponentServices.getInstance().videoSmartService.canRecognitionFace()) {
            LogUtil.i(TAG, "setPreviewHandle but don't need handle")
            return
        }

        // NV21 uses 12 bits per pixel, so 1280x720 needs 1280 * 720 * 3 / 2 = 1,382,400 bytes.
        val bufferSize = previewWidth * previewHeight * 3 / 2
        if (null == preViewBuffer || preViewBuffer!!.size < bufferSize) {
            // The buffer is allocated from the current preview size and is reallocated when a
            // larger preview size needs more bytes.
            preViewBuffer = ByteArray(bufferSize)
        }
        val previewConfig: PreviewConfig = this.previewConfig ?: return
        // Captured by the callback lambda and updated after each frame, so each frame is timed
        // from the end of the previous one.
        var lastRenderTIme: Long = 0
        // The frame interval in ms; a previewFps of 0 or less skips the division, and the fps > 0
        // check in handlePreviewData then skips waiting.
        val previewTIme =
            if (previewConfig.previewFps > 0) 1000 / previewConfig.previewFps else previewConfig.previewFps
        val tempPreViewBuffer: ByteArray = preViewBuffer ?: return
        // With setPreviewCallbackWithBuffer, frames arrive only while a buffer is queued, so
        // handlePreviewData must queue it again.
        mCamera?.addCallbackBuffer(tempPreViewBuffer)
        mCamera?.setPreviewCallbackWithBuffer { bs, camera ->
            faceHandlerThread.handle {
                handlePreviewData(lastRenderTIme, previewConfig, previewTIme, bs, tempPreViewBuffer)
                lastRenderTIme = System.currentTimeMillis()
            }
        }
    }

    private fun handlePreviewData(
        lastRenderTIme: Long,
        previewConfig: PreviewConfig,
        previewTIme: Long,
        bytes: ByteArray,
        tempPreViewBuffer: ByteArray
    ) {
        // Example at 20 fps: the interval is 50 ms; a frame 10 ms after the last one (at most 15
        // ms) sleeps 40 ms, while one after 20 ms goes on at once. The first frame, with
        // lastRenderTIme 0, never waits.
        var curRenderTime: Long = System.currentTimeMillis() - lastRenderTIme
        // 这个时间长于预览时间30% 则不需要等待
        if (previewConfig.previewFps > 0 && curRenderTime <= previewTIme * 0.3 && lastRenderTIme != 0L) {
            val waitTime = previewTIme - curRenderTime
            Thread.sleep(waitTime)
            curRenderTime = System.currentTimeMillis() - lastRenderTIme
            LogUtil.i(
                TAG,
                "PreviewCallback real waitTime = $waitTime   isMain = ${Looper.getMainLooper().thread.id == Thread.currentThread().id}"
            )
        }
        val cameraIdInteger = mCameraId.toInt()
        val previewSize = getCurrentPreviewSize()
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraIdInteger, info)
        // Rotation constants 0 to 3 times 90 give degrees; for example a back sensor at 90 with
        // ROTATION_90 gives an inAngle of 180.
        val windowRotation = context.windowManager.defaultDisplay.rotation * 90
        faceRecognitionConfig.inAngle =
            if (isFront()) (info.orientation + 360 - windowRotation) % 360
            else (info.orientation + windowRotation) % 360
        // Example: a getRotation of 90 gives (360 - 180) % 360 = 180.
        faceRecognitionConfig.outAngle = (360 - (getRotation() + 90) % 360) % 360
        faceRecognitionConfig.outputFlip =
            if (isFront()) FaceRecognitionConfig.FlipType.FLIP_Y else FaceRecognitionConfig.FlipType.FLIP_NONE

        faceRecognitionConfig.faceRecognitionDataAdapter =
            object : FaceRecognitionConfig.FaceRecognitionDataAdapter {
                // Read on every access, so it follows the current display metrics rather than a
                // stored size.
                override val displayPreviewSize: IntArray get() {
                    val outMetrics = DisplayMetrics()
                    context.windowManager.defaultDisplay.getMetrics(outMetrics)
                    val w = outMetrics.widthPixels
                    val h = outMetrics.heightPixels
                    return intArrayOf(w, h)
                }

                override val framePreviewSize: IntArray get() {
                    // Uses the size after the orientation swap, while the raw frame below is
                    // described by the unswapped preview size.
                    return intArrayOf(previewSize.width, previewSize.height)
                }
            }
        val faceData: Array<FaceRecognitionResult> =
            ComponentServices.getInstance().videoSmartService.handleFaceRecognition(
                bytes,
                previewWidth,
                previewHeight,
                faceRecognitionConfig
            )

        faceInfoCallback?.invoke(faceData)
        // Gives the buffer back to the camera so the next frame can be delivered.
        mCamera?.addCallbackBuffer(tempPreViewBuffer)
        LogUtil.i(
            TAG,
            "PreviewCallback real render fps = $curRenderTime   -----"
        )
    }

    override fun onStopFaceRecognition() {
        isStartFace = false
        if (isRelease) {
            return
        }
        LogUtil.i(TAG, "onStopFaceRecognition")
        // Clears the callback so no more frames reach the worker; the flag is reset first, so a
        // later start installs it again.
        mCamera?.setPreviewCallback(null)
    }
}
