/*
 * Drives a Camera2 camera for an Activity. It opens a chosen camera, streams preview frames into a
 * caller-supplied SurfaceTexture and a YUV ImageReader, and takes JPEG stills through a second
 * ImageReader. Control runs openCamera → device onOpened → createCaptureSession → onConfigured →
 * repeating preview request, with every callback on one background HandlerThread, and
 * isReadyOpenCamera stays false from the start of an open until the session is configured or
 * fails. While the video smart service has face recognition switched on, preview frames are
 * converted to NV21 and handed to it, and its results go to faceInfoCallback. setPreviewConfig and
 * setPreviewTexture must run before opening, because size selection dereferences the config and
 * session creation is skipped without a texture.
 */
package com.brirevan.framwork.video.basis.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.support.v4.app.ActivityCompat
import android.util.Range
import android.util.Size
import android.view.Surface
import android.widget.Toast
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig
import com.brirevan.common.effect.data.component.ComponentServices
import com.brirevan.common.effect.data.component.interfaces.IVideoSmartService
import com.brirevan.framwork.video.basis.camera.config.PreviewConfig
import com.brirevan.framwork.video.basis.constant.PreviewConstant
import com.brirevan.framwork.video.basis.util.CameraDataUtil
import com.brirevan.log.LogUtil
import java.util.Arrays
import java.util.Collections

/**
 * Implements the camera provider contract and also receives face recognition start and stop events
 * from the video smart service. The constructor takes an Activity because permission checks,
 * display rotation and toasts all need it.
 */
class Camera2Provider(var context: Activity) : ICameraProvider,
    IVideoSmartService.FaceRecognitionStateListener {
    companion object {
        val TAG = "Camera2Provider"
    }

    // input data & output preview
    private var handlerThread = HandlerThread(TAG)

    // output photo
    private var previewImageReader: ImageReader? = null
    /**
     * Receives JPEG stills for capturePic and is rebuilt on each createImageReader at the current
     * preview size.
     */
    private var imageReader: ImageReader? = null
    private var captureSession: CameraCaptureSession? = null

    /**
     * Bound to handlerThread's looper in init, so every camera, session and image callback runs on
     * that single thread.
     */
    private var handler: Handler
    /**
     * Supplied by setPreviewTexture. Without it createCaptureSession logs and returns, leaving the
     * device open with no session.
     */
    private var captureTexture: SurfaceTexture? = null

    /**
     * Replaced in init by the first id the camera manager lists. getRotation treats "-1" as
     * unknown and returns 0.
     */
    private var mCameraId = "-1"
    /**
     * Cleared when an open starts and set again once the session is configured, fails, or the
     * device disconnects or errors. Preview frames are dropped while it is false.
     */
    private var isReadyOpenCamera = true

    private var previewConfig: PreviewConfig? = null

    /**
     * Chosen by loadPreviewSize or forced by changePreviewSize, and used to size both the texture
     * buffer and the JPEG reader.
     */
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0

    // current camera device
    private var cameraDevice: CameraDevice? = null
    private var cameraManager: CameraManager

    /**
     * Kept from the last capturePic so the JPEG reader's listener, which runs later, can report
     * the decoded bitmap.
     */
    private var captureCallBack: ICameraProvider.CaptureCallBack? = null
    /**
     * Switched by onStartFaceRecognition and onStopFaceRecognition and read on every preview
     * frame.
     */
    var needHandleFaceInfo = false

    private var faceInfoCallback: ((Array<FaceRecognitionResult>) -> Unit)? = null

    private var faceRecognitionConfig = FaceRecognitionConfig()


    /**
     * The thread must be started before its looper is taken, so the first two steps must stay in
     * this order. Index 0 is read directly, so a device that lists no cameras throws here.
     */
    init {
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        mCameraId = getCamera()[0]
        // Registers this instance so the service can switch face handling on and off; destroy
        // unregisters it by passing null.
        ComponentServices.getInstance().videoSmartService.setFaceRecognitionStateListener(this)
    }

    override fun setFaceInfoData(faceInfoCallback: (Array<FaceRecognitionResult>?) -> Unit) {
        this.faceInfoCallback = faceInfoCallback
    }

    override fun getCamera(): Array<String> {
        return cameraManager.cameraIdList
    }

    /**
     * Size selection runs at once, so mCameraId must name a camera whose characteristics can be
     * read.
     */
    override fun setPreviewConfig(previewConfig: PreviewConfig) {
        this.previewConfig = previewConfig
        loadPreviewSize()
    }

    /**
     * Reads the sizes the current camera can output to a SurfaceTexture and copies each into a new
     * Size. The configuration map is asserted non-null.
     */
    override fun getPreviewSize(): Array<Size> {
        val map =
            cameraManager.getCameraCharacteristics(mCameraId)[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
        val sizeList = mutableListOf<Size>()
        for (data in map!!.getOutputSizes(SurfaceTexture::class.java)) {
            sizeList.add(Size(data.width, data.height))
        }
        return sizeList.toTypedArray()
    }

    // get size w * h after handled
    override fun getCurrentPreviewSize(): Size {
        return Size(previewWidth, previewHeight)
    }

    /**
     * Without the CAMERA permission it returns silently and leaves isReadyOpenCamera untouched.
     */
    @SuppressLint("MissingPermission")
    override fun openCamera() {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Drops any messages still queued on the camera thread before a new open begins.
        handler.removeCallbacksAndMessages(null)
        setReadyOpenCamera(false)
        // The readers are built before the device opens so that createCaptureSession, run from
        // onOpened, can add their surfaces.
        createImageReader()
        cameraManager.openCamera(mCameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                LogUtil.i(TAG, "camera onOpened")
                cameraDevice = camera
                // Continues the chain: the session's onConfigured starts the repeating preview and
                // restores readiness.
                createCaptureSession()
            }

            override fun onDisconnected(camera: CameraDevice) {
                LogUtil.i(TAG, "camera onDisconnected")
                // Disconnect and error only restore readiness, so another open can be attempted.
                setReadyOpenCamera(true)
            }

            override fun onError(camera: CameraDevice, error: Int) {
                LogUtil.i(TAG, "camera onError id:$error")
                setReadyOpenCamera(true)
            }
        }, handler)
    }


    /**
     * For each listed camera it reloads the preview size. If the current id string equals the
     * string of one lens-facing constant and that camera faces the other way, it stores the other
     * constant's string as the id, closes the device and reopens. A CameraAccessException is only
     * logged.
     */
    override fun switchCamera() {
        try {
            val cameraIdList = cameraManager.cameraIdList
            for (cameraId in cameraIdList) {
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                loadPreviewSize()
                if (mCameraId == CameraCharacteristics.LENS_FACING_BACK.toString()) {
                    val facing = characteristics[CameraCharacteristics.LENS_FACING]
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        mCameraId = CameraCharacteristics.LENS_FACING_FRONT.toString()
                        cameraDevice!!.close()
                        openCamera()
                        return
                    }
                }
                if (mCameraId == CameraCharacteristics.LENS_FACING_FRONT.toString()) {
                    val facing = characteristics[CameraCharacteristics.LENS_FACING]
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        mCameraId = CameraCharacteristics.LENS_FACING_BACK.toString()
                        cameraDevice!!.close()
                        openCamera()
                        return
                    }
                }
            }
        } catch (e: CameraAccessException) {
            LogUtil.i(TAG, "switchCamera fail message : " + e.message)
        }
    }

    /**
     * Any open device is released first, so a null id still closes the current camera but opens
     * nothing.
     */
    override fun openCamera(cameraId: String?) {
        if (cameraDevice != null) {
            releaseCamera()
        }
        if (cameraId == null) return
        mCameraId = cameraId
        loadPreviewSize()
        openCamera()
    }

    /**
     * Overrides the size loadPreviewSize chose. With an open device the readers and session are
     * rebuilt at once. Otherwise the values wait for the next openCamera() without an id, since
     * openCamera(cameraId) recomputes them.
     */
    override fun changePreviewSize(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
        if (cameraDevice != null) {
            createImageReader()
            createCaptureSession()
        }
    }

    override fun setFrameSize(width: Int, height: Int) {
        TODO("Not yet implemented")
    }

    override fun setPreviewTexture(surfaceTexture: SurfaceTexture) {
        captureTexture = surfaceTexture
    }

    /**
     * Maps display rotation to degrees and combines it with the sensor orientation. Example with
     * sensor 270 and display 90: for id "1" the angle is (270 + 90) % 360 = 0, giving 0; for other
     * ids it is (270 - 90 + 360) % 360 = 180. It returns 0 when the id is "-1" or the sensor
     * orientation is missing.
     */
    override fun getRotation(): Int {
        val displayOrientation =
            when (context.windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }

        if (mCameraId == "-1") {
            return 0
        }
        val sensorOrientation: Int =
            cameraManager.getCameraCharacteristics(mCameraId)[(CameraCharacteristics.SENSOR_ORIENTATION)]
                ?: return 0
        val result: Int
        // Id "1" gets the mirrored formula, matching the id that isFront tests.
        if (mCameraId == "1") {
            val angle = (sensorOrientation + displayOrientation) % 360
            result = (360 - angle) % 360
        } else {
            result = (sensorOrientation - displayOrientation + 360) % 360
        }
        LogUtil.d(TAG, "source orientation :$sensorOrientation final mOrientation :$result")
        return result
    }

    override fun setReadyOpenCamera(isReadyOpenCamera: Boolean) {
        this.isReadyOpenCamera = isReadyOpenCamera
    }

    override fun isReadyOpenCamera(): Boolean {
        return isReadyOpenCamera
    }

    override fun getPreviewConfig(): PreviewConfig? {
        return previewConfig
    }

    override fun isFront(): Boolean {
        return mCameraId == "1"
    }

    /**
     * Does nothing when no device is open. The still request targets only the JPEG reader, and the
     * bitmap arrives later through that reader's listener. A failure while building or sending the
     * request goes to onError and a toast.
     */
    override fun capturePic(captureCallBack: ICameraProvider.CaptureCallBack) {
        val device = cameraDevice ?: return
        this.captureCallBack = captureCallBack
        try {
            val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            builder?.addTarget(imageReader!!.surface)
            val captureRequest = builder.build()
            // Throws inside the try if no session is configured yet, which ends in onError.
            captureSession!!.capture(captureRequest, null, handler)
        } catch (e: Exception) {
            captureCallBack.onError(Throwable(e.localizedMessage))
            Toast.makeText(context, "${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Closes the session before the device; cameraDevice must be non-null here.
     */
    override fun releaseCamera() {
        captureSession?.close()
        captureSession = null
        cameraDevice!!.close()
        cameraDevice = null
    }

    /**
     * Quitting the thread stops delivery of further handler messages. Readiness is set so a later
     * open is not blocked.
     */
    override fun destroy() {
        handlerThread.quit()
        setReadyOpenCamera(true)
        ComponentServices.getInstance().videoSmartService.setFaceRecognitionStateListener(null)
    }

    /**
     * create camera capture session
     */
    private fun createCaptureSession() {
        val texture = captureTexture
        if (texture == null) {
            LogUtil.e(TAG, "createCaptureSession fail,captureTexture is null")
            return
        }
        // The texture buffer is sized to the chosen preview size so the camera outputs that
        // resolution to it.
        texture.setDefaultBufferSize(previewWidth, previewHeight)
        if (captureSession != null) {
            captureSession!!.close()
            captureSession = null
        }
        // Held in a local so the repeating request targets the reader this session was configured
        // with, even if the field is replaced before onConfigured runs.
        val previewImageReaderCall = previewImageReader
        // Requests may only target surfaces listed here: the preview texture, the YUV preview
        // reader and the JPEG reader.
        cameraDevice!!.createCaptureSession(
            listOf(Surface(texture), previewImageReaderCall?.surface, imageReader?.surface),
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    captureSession = session
                    setRepeatingRequest(previewImageReaderCall)
                    setReadyOpenCamera(true)
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    LogUtil.i(TAG, "onConfigureFailed")
                    setReadyOpenCamera(true)
                }
            },
            handler
        )
    }

    /**
     * Builds a continuous preview request to the texture and, if given, the YUV reader. It uses
     * continuous autofocus, the widest FPS range and the current rotation as JPEG orientation,
     * then sets it repeating on the session.
     */
    private fun setRepeatingRequest(previewReader: ImageReader?) {
        val builder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        builder.addTarget(Surface(captureTexture))
        if (previewReader != null) {
            builder.addTarget(previewReader.surface)
        }
        // auto focus
        builder.set(
            CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
        )
        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, loadBestFpsRange())
        val rotation = getRotation()
        builder.set(CaptureRequest.JPEG_ORIENTATION, rotation)
        val request = builder.build()
        captureSession!!.setRepeatingRequest(request, null, handler)
    }

    /**
     *  create image reader
     */
    private fun createImageReader() {
        // Closes the previous JPEG reader before replacing it.
        if (imageReader != null) {
            imageReader!!.close()
            imageReader = null
        }
        // maxImages is 1, so each image must be closed before the next one can be acquired.
        imageReader = ImageReader.newInstance(
            previewWidth, previewHeight, ImageFormat.JPEG, 1
        )
        imageReader!!.setOnImageAvailableListener({ reader: ImageReader? ->
            LogUtil.i(TAG, "ImageAvailable")
            // The bytes are copied out and the image closed before decoding, which frees the
            // single slot early.
            val image = imageReader!!.acquireLatestImage()
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            image.close()
            try {
                val photoBitmap =
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, null)
                val matrix = Matrix()
                // Still bitmaps are rotated by a fixed 90 degrees, whatever getRotation reports.
                matrix.postRotate(90f)
                val bitmap = Bitmap.createBitmap(
                    photoBitmap, 0, 0, photoBitmap.width, photoBitmap.height, matrix, false
                )
                captureCallBack?.onSucceed(bitmap)
            } catch (e: Exception) {
                captureCallBack?.onError(Throwable(e.localizedMessage))
            }
        }, handler)

        if (previewImageReader != null) {
            previewImageReader!!.close()
            previewImageReader = null
        }
        // The YUV reader is sized to the screen in pixels. Width and height are swapped when the
        // sensor is a quarter turn from the display.
        val displayMetrics = context.resources.displayMetrics
        val exchange = exchangeWidthAndHeight(
            context.windowManager.defaultDisplay.rotation,
            cameraManager.getCameraCharacteristics(mCameraId)[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
        )
        previewImageReader = ImageReader.newInstance(
            if (!exchange) displayMetrics.widthPixels else displayMetrics.heightPixels,
            if (!exchange) displayMetrics.heightPixels else displayMetrics.widthPixels, ImageFormat.YUV_420_888, 1
        )
        // For each frame, the NV21 bytes go to face recognition with the two sizes passed in
        // swapped order, and the results go to faceInfoCallback.
        handleCameraPreviewData { cameraData: ByteArray, width: Int, height: Int ->
            val result = ComponentServices.getInstance().videoSmartService
                .handleFaceRecognition(cameraData, height, width, faceRecognitionConfig)
            faceInfoCallback?.invoke(result)
            LogUtil.i(TAG, "handleFaceRecognition face size " + result.size)
        }
    }

    /**
     * Swaps the config's width and height when the sensor is a quarter turn from the display, so
     * the target matches sensor-oriented sizes, then stores the best match. Example: a 720x1280
     * config at ROTATION_0 with sensor 90 becomes a 1280x720 target.
     */
    private fun loadPreviewSize() {
        val exchange = exchangeWidthAndHeight(
            context.windowManager.defaultDisplay.rotation,
            cameraManager.getCameraCharacteristics(mCameraId)[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
        )
        // previewConfig is asserted non-null, so this throws if no config was set.
        val size = loadBestPreviewSize(
            if (!exchange) previewConfig!!.previewWidth else previewConfig!!.previewHeight,
            if (!exchange) previewConfig!!.previewHeight else previewConfig!!.previewWidth,
            getPreviewSize()
        )
        previewWidth = size.width
        previewHeight = size.height
    }

    /**
     * choose best PreviewSize
     * @param w target w
     * @param h target h
     * @param sizeList support size
     */
    private fun loadBestPreviewSize(w: Int, h: Int, sizeList: Array<Size>): Size {
        // Example with target 1280x720 and sizes 1920x1080, 1280x720, 640x360 and 800x600: 800x600
        // fails the ratio test (800*720 = 576000 vs 600*1280 = 768000). The first two cover the
        // target, and the smaller by area, 1280x720, wins. Had only 640x360 matched, the largest
        // non-covering size would be taken. With no match, the first listed size is returned.
        val bigEnough: MutableList<Size> = ArrayList()
        val notBigEnough: MutableList<Size> = ArrayList()
        for (size in sizeList) {
            // Only sizes whose aspect ratio equals the target's pass. They are then split by
            // whether they cover the target.
            if (size.width.toLong() * h == size.height.toLong() * w) {
                if (size.width >= w && size.height >= h) {
                    bigEnough.add(size)
                } else {
                    notBigEnough.add(size)
                }
            }
            LogUtil.i(
                TAG,
                "\u7cfb\u7edf\u652f\u6301\u7684\u5c3a\u5bf8: " + size.width + " * " + size.height + " ,  \u6bd4\u4f8b \uff1a" + (
                    size.width.toFloat() / size.height
                    )
            )
        }
        LogUtil.i(TAG, "\u76ee\u6807\u5c3a\u5bf8 \uff1a$w * $h, \u6bd4\u4f8b \uff1a" + (w.toFloat() / h))
        val size: Size = when {
            bigEnough.size > 0 -> {
                Collections.min(bigEnough, CompareSizesByArea())
            }
            notBigEnough.size > 0 -> {
                Collections.max(notBigEnough, CompareSizesByArea())
            }
            else -> {
                // Throws on an empty size list.
                sizeList[0]
            }
        }
        LogUtil.i(TAG, "\u9009\u62e9\u7684\u6700\u7ec8\u9884\u89c8\u5c3a\u5bf8 width: " + size.width + " height: " + size.height + " ")
        return size
    }

    /**
     * Orders sizes by pixel area, using Long products so large sizes cannot overflow Int.
     */
    private class CompareSizesByArea : Comparator<Size> {
        override fun compare(lhs: Size, rhs: Size): Int {
            return java.lang.Long.signum(
                lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height
            )
        }
    }

    /**
     * True when display rotation and sensor orientation are a quarter turn apart, e.g. ROTATION_0
     * with sensor 90, or ROTATION_90 with sensor 0. An unknown display rotation logs and gives
     * false.
     */
    private fun exchangeWidthAndHeight(displayRotation: Int, orientation: Int): Boolean {
        var exchange = false
        when (displayRotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> if (orientation == 90 ||
                orientation == 270
            ) {
                exchange = true
            }
            Surface.ROTATION_90, Surface.ROTATION_270 ->
                if (orientation == 0 || orientation == 180) {
                    exchange = true
                }
            else -> LogUtil.i(TAG, "Display rotation is invalid: $displayRotation")
        }
        LogUtil.i(TAG, "\u5c4f\u5e55\u65b9\u5411  $displayRotation")
        LogUtil.i(TAG, "\u76f8\u673a\u65b9\u5411  $orientation")
        return exchange
    }

    /**
     * Picks the advertised AE target range with the widest span. Ties replace the current pick, so
     * among equal spans the last listed wins. Example: [15,15], [7,30], [30,30] have spans 0, 23,
     * 0, so [7,30] is selected. The 30-to-30 default survives only for an empty list.
     */
    private fun loadBestFpsRange(): Range<Int> {
        val characteristics = cameraManager.getCameraCharacteristics(mCameraId)
        val availableTargetFpsRanges =
            characteristics[CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES]!!
        LogUtil.i(TAG, Arrays.toString(availableTargetFpsRanges))
        var selectRange: Range<Int> = Range(30, 30)
        var diff = 0
        for (range in availableTargetFpsRanges) {
            var current = Math.abs(range.lower - range.upper)
            if (current >= diff) {
                diff = current
                selectRange = range
            }
        }
        LogUtil.i(TAG, "select best fps $selectRange")
        return selectRange
    }

    var i = 0

    /**
     * Attaches a listener to the current YUV reader. It converts each frame to NV21, rotated by
     * getRotation and mirrored for the front id, and calls previewCallback only while
     * needHandleFaceInfo is set.
     */
    private fun handleCameraPreviewData(previewCallback: (ByteArray, Int, Int) -> Unit) {
        if (previewImageReader == null) return
        LogUtil.i(TAG, "handleCameraPreviewData")
        if (previewImageReader != null) {
            val onImageAvailableListener: ImageReader.OnImageAvailableListener =
                ImageReader.OnImageAvailableListener {
                    LogUtil.i(TAG, "handleCameraPreviewData setOnImageAvailableListener")
                    // Frames are skipped while an open or session setup is in progress.
                    if (!isReadyOpenCamera) {
                        LogUtil.i(TAG, "imageavailable not ready camera ")
                        return@OnImageAvailableListener
                    }
                    // Takes only the newest frame; older queued ones are discarded.
                    val image = previewImageReader!!.acquireLatestImage()
                    val width = image.width
                    val height = image.height
                    LogUtil.i(TAG, "preview data  w = $width , h = $height")
                    val displayOrientation = getRotation()
                    val data = CameraDataUtil.YUV_420_888toNV21(
                        image,
                        displayOrientation,
                        mCameraId == PreviewConstant.CameraDevice.front_camera
                    )
                    if (needHandleFaceInfo) {
                        // The callback swaps the sizes for a 90 or 270 frame; 0 and 180 keep the
                        // image's width and height, so they are passed the other way round.
                        if (displayOrientation == 0 || displayOrientation == 180) previewCallback(data, height, width) else previewCallback(data, width, height)
                    }
                    image.close()
                }
            previewImageReader!!.setOnImageAvailableListener(onImageAvailableListener, handler)
        }
    }

    /**
     * From here on, each preview frame is passed to face recognition.
     */
    override fun onStartFaceRecognition() {
        LogUtil.i(TAG, "onStartFaceRecognition")
        needHandleFaceInfo = true
    }

    /**
     * Frames are still converted, but the callback is no longer called.
     */
    override fun onStopFaceRecognition() {
        LogUtil.i(TAG, "onStopFaceRecognition")
        needHandleFaceInfo = false
    }
}
