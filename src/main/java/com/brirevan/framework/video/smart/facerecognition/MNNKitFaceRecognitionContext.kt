/*
 * Runs face detection on raw image frames through an MNNKit FaceDetector and turns each detection
 * report into a FaceRecognitionResult. A shared instance comes from get. initFaceDetector must
 * finish its asynchronous creation before handleRecognition returns anything other than an empty
 * array. For each frame, the config is translated into MNNKit format, action-bit and flip values
 * and passed to inference. The reports are then copied as they are or, when the config carries a
 * data adapter, scaled into preview space and optionally normalized to [-1, 1]. releaseRecognition
 * frees the detector so that a later init builds a new one.
 */
package com.brirevan.framework.video.smart.facerecognition

import android.content.Context
import android.graphics.RectF

import com.alibaba.android.mnnkit.actor.FaceDetector
import com.alibaba.android.mnnkit.entity.FaceDetectionReport
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat
import com.alibaba.android.mnnkit.entity.MNNFlipType
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener
import com.alibaba.android.mnnkit.monitor.MNNMonitor
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig.DataFormat
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig.FaceRecognitionDataAdapter
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig.FlipType
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig.TypeFaceAction
import com.brirevan.log.LogUtil

/**
 * 描述：mnnKit实现人脸识别
 */
class MNNKitFaceRecognitionContext(context: Context) :
    IFaceRecognitionContext {
    companion object {
        val TAG = "MNNKitFaceRecognitionContext"
        private var instance: MNNKitFaceRecognitionContext? = null

        @JvmStatic
        fun get(context: Context): MNNKitFaceRecognitionContext {
            // The first call creates the instance and later calls return that same object, so the
            // context passed on later calls is not used.
            return instance ?: MNNKitFaceRecognitionContext(context).also { instance = it }
        }
    }

    /**
     * Set only by a successful asynchronous creation and cleared by releaseRecognition; while it
     * is null, handleRecognition yields an empty array.
     */
    private var mFaceDetector: FaceDetector? = null

    /**
     * 初始化face detector 检测器
     */
    fun initFaceDetector(context: Context, listener: InstanceCreatedListener<FaceDetector>) {
        // 避免重新创建实例
        if (mFaceDetector != null) {
            // An existing detector is handed back synchronously, so the listener may run before
            // this method returns.
            listener.onSucceeded(mFaceDetector!!)
            return
        }
        val config = FaceDetector.FaceDetectorCreateConfig()
        // Creation is asynchronous: the detector is stored and the caller notified on the
        // library's callback, while a failure leaves mFaceDetector null so a later call tries
        // again.
        FaceDetector.createInstanceAsync(context.applicationContext, config, object :
            InstanceCreatedListener<FaceDetector> {
            override fun onSucceeded(faceDetector: FaceDetector) {
                LogUtil.i(TAG, "faceDetector create succeed")
                mFaceDetector = faceDetector
                listener.onSucceeded(faceDetector)
            }

            override fun onFailed(i: Int, error: Error?) {
                LogUtil.i(TAG, "faceDetector create fail, code $i , error msg ${error?.message}")
                listener.onFailed(i, error)
            }
        })
    }

    init {
        // Turns off MNNKit monitoring each time an instance is constructed, before any detector
        // exists.
        MNNMonitor.setMonitorEnable(false)
    }

    override fun handleRecognition(
        data: ByteArray,
        width: Int,
        height: Int,
        config: FaceRecognitionConfig
    ): Array<FaceRecognitionResult?>? {
        if (mFaceDetector == null) {
            LogUtil.i(TAG, "handleRecognition but faceDetector is null,check your init log")
            // Returns an empty array rather than null, so callers see the same result as for a
            // frame with no faces.
            return emptyArray()
        }
        // Combines the requested actions into one bit mask; for example, EYE_BLINK and MOUTH_AH
        // give 2 or 4 = 6, and an empty or unrecognised list gives 0.
        var actionFaceAction = 0L
        config.apply {
            faceAction.forEach {
                actionFaceAction = actionFaceAction or convertFaceActionToMNNKit(it)
            }
        }
        // Frame width and height go both to inference and to the converter, which needs them to
        // compute the preview scale factors.
        return convertFaceResultToMNNKit(mFaceDetector?.inference(
            data,
            width,
            height,
            convertDataFormatToMNNKit(config.dataFormat),
            actionFaceAction,
            config.inAngle,
            config.outAngle,
            convertFlipToMNNKit(config.outputFlip)
        ), width, height, config)
    }

    /**
     * With no detector this only logs and returns; otherwise the detector is released and the
     * field cleared, so initFaceDetector will create a fresh one.
     */
    override fun releaseRecognition() {
        if (mFaceDetector == null) {
            LogUtil.i(TAG, "handleRecognition but faceDetector is null,check your init log")
            return
        }
        LogUtil.i(TAG, "releaseRecognition")
        mFaceDetector?.release()
        mFaceDetector = null
    }

    /**
     * Unknown format values fall back to RGBA rather than failing.
     */
    private fun convertDataFormatToMNNKit(dataFormat: Int): MNNCVImageFormat {
        return when (dataFormat) {
            DataFormat.BGR -> MNNCVImageFormat.BGR
            DataFormat.BGRA -> MNNCVImageFormat.BGRA
            DataFormat.GRAY -> MNNCVImageFormat.GRAY
            DataFormat.RGB -> MNNCVImageFormat.RGB
            DataFormat.RGBA -> MNNCVImageFormat.RGBA
            DataFormat.YUV_NV21 -> MNNCVImageFormat.YUV_NV21
            else -> MNNCVImageFormat.RGBA
        }
    }

    // 转换为MNNKit的动作位标记
    private fun convertFaceActionToMNNKit(faceAction: Long): Long {
        // Each action maps to a distinct single-bit value so that several can be OR-ed into the
        // mask built in handleRecognition; unknown actions map to 0 and add nothing.
        return when (faceAction) {
            TypeFaceAction.ACTION_TYPE_BROW_JUMP -> 32L
            TypeFaceAction.ACTION_TYPE_EYE_BLINK -> 2L
            TypeFaceAction.ACTION_TYPE_HEAD_PITCH -> 16L
            TypeFaceAction.ACTION_TYPE_HEAD_YAW -> 8L
            TypeFaceAction.ACTION_TYPE_MOUTH_AH -> 4L
            else -> 0L
        }
    }

    /**
     * Unknown flip values fall back to no flip.
     */
    private fun convertFlipToMNNKit(flipType: Int): MNNFlipType {
        return when (flipType) {
            FlipType.FLIP_NONE -> MNNFlipType.FLIP_NONE
            FlipType.FLIP_X -> MNNFlipType.FLIP_X
            FlipType.FLIP_Y -> MNNFlipType.FLIP_Y
            FlipType.FLIP_XY -> MNNFlipType.FLIP_XY
            else -> MNNFlipType.FLIP_NONE
        }
    }

    private fun convertFaceResultToMNNKit(
        faceDetections: Array<FaceDetectionReport>?,
        width: Int,
        height: Int,
        config: FaceRecognitionConfig
    ): Array<FaceRecognitionResult?>? {
        // A null or empty report array becomes an empty result array; otherwise there is one
        // result per report, in the same order.
        return if (faceDetections == null || faceDetections.isEmpty()) emptyArray() else Array(faceDetections.size) {
            convertFaceResultToMNNKit(
                width,
                height,
                faceDetections[it],
                config
            )
        }
    }

    private fun convertFaceResultToMNNKit(
        width: Int,
        height: Int,
        faceDetection: FaceDetectionReport,
        config: FaceRecognitionConfig
    ): FaceRecognitionResult {
        val faceRecognitionResult = FaceRecognitionResult()
        faceRecognitionResult.let {
            //如果是没有适配器的状态，则使用原始数据回调
            var y_p = faceDetection.rect?.top?.times(1.0f) ?: 0f
            var x_p = faceDetection.rect?.left?.times(1.0f) ?: 0f
            var y_q = faceDetection.rect?.bottom?.times(1.0f) ?: 0f
            var x_q = faceDetection.rect?.right?.times(1.0f) ?: 0f
            val faceRecognitionDataAdapter = config.faceRecognitionDataAdapter
            // Without an adapter the result keeps frame-pixel coordinates and the default scale
            // factors of 1.
            if (faceRecognitionDataAdapter == null) {
                handleOriginalData(faceRecognitionResult, faceDetection, x_p, y_p, x_q, y_q)
                return faceRecognitionResult
            }
            handleAdapterFaceData(
                faceRecognitionResult,
                faceRecognitionDataAdapter,
                config,
                width,
                height,
                y_p,
                x_p,
                y_q,
                x_q,
                faceDetection
            )
        }
        return faceRecognitionResult
    }

    /**
     * Copies the report's fields onto the result with the given box; the scale parameters default
     * to 1 for the path without an adapter.
     */
    private fun handleOriginalData(
        it: FaceRecognitionResult,
        faceDetection: FaceDetectionReport,
        x_p: Float,
        y_p: Float,
        x_q: Float,
        y_q: Float,
        faceScaleX: Float = 1.0f,
        faceScaleY: Float = 1.0f
    ) {
        it.faceAction = faceDetection.faceAction
        it.faceActionMap = faceDetection.faceActionMap
        it.faceID = faceDetection.faceID
        it.keyPoints = faceDetection.keyPoints
        it.pitch = faceDetection.pitch
        it.rect = RectF(x_p, y_p, x_q, y_q)
        it.roll = faceDetection.roll
        it.score = faceDetection.score
        it.visibilities = faceDetection.visibilities
        it.yaw = faceDetection.yaw
        it.faceScaleX = faceScaleX
        it.faceScaleY = faceScaleY
    }

    private fun handleAdapterFaceData(
        it: FaceRecognitionResult,
        faceRecognitionDataAdapter: FaceRecognitionDataAdapter,
        config: FaceRecognitionConfig,
        width: Int,
        height: Int,
        y_p: Float,
        x_p: Float,
        y_q: Float,
        x_q: Float,
        faceDetection: FaceDetectionReport
    ) {
        //有适配器则对坐标进行缩放
        val displayPreviewSize = faceRecognitionDataAdapter.displayPreviewSize
        val previewSize = faceRecognitionDataAdapter.framePreviewSize
        // framePreviewSize is read as width at index 0 and height at index 1.
        val previewWidth = previewSize[0] * 1f
        val previewHeight = previewSize[1] * 1f
        var faceScaleX = 1f
        var faceScaleY = 1f
        // Only inAngle picks the branch; outAngle plays no part in the scale factors.
        config.inAngle.let {
            faceScaleX = 1f
            faceScaleY = 1f
            // At 90 or 270 degrees the frame's width and height swap relative to the preview, so
            // preview width is divided by frame height. For example, a 640x480 frame with a
            // 1080x1440 preview gives scaleX = 1080/480 = 2.25 and scaleY = 1440/640 = 2.25. At
            // other angles preview width is divided by frame width, and height by height.
            if (it == 90 || it == 270) {
                faceScaleX = previewWidth / height
                faceScaleY = previewHeight / width
            } else {
                // For example, a 640x480 frame shown in a 1280x960 preview gives a factor of 2.0
                // on both axes.
                faceScaleX = previewWidth / width
                faceScaleY = previewHeight / height
            }
        }
        // Top and bottom use the Y factor and left and right the X factor, which moves the box
        // from frame pixels into preview pixels.
        var scaledTop = y_p * faceScaleY
        var scaledLeft = x_p * faceScaleX
        var scaledBottom = y_q * faceScaleY
        var scaledRight = x_q * faceScaleX
        // Normalization divides by the preview size because the values are already in preview
        // pixels; left and right are treated as x, while top and bottom are treated as y and so
        // come out sign-flipped.
        scaledTop = if (config.needNormalized) {
            toNormalizedPos(scaledTop, previewWidth, previewHeight, false)
        } else {
            scaledTop
        }
        scaledLeft = if (config.needNormalized) {
            toNormalizedPos(scaledLeft, previewWidth, previewHeight, true)
        } else {
            scaledLeft
        }
        scaledBottom = if (config.needNormalized) {
            toNormalizedPos(scaledBottom, previewWidth, previewHeight, false)
        } else {
            scaledBottom
        }
        scaledRight = if (config.needNormalized) {
            toNormalizedPos(scaledRight, previewWidth, previewHeight, true)
        } else {
            scaledRight
        }
        //对关键点位置进行调整
        val keyPoints: FloatArray = faceDetection.keyPoints ?: floatArrayOf(0f, 0f)
        // keyPoints holds interleaved x, y pairs, so the loop steps by two and scales each pair
        // with the X and Y factors.
        var i = 0
        while (i < keyPoints.size) {
            // The report's own array is overwritten in place, and handleOriginalData then assigns
            // that same array to the result, which is how the scaled points reach the caller.
            faceDetection.keyPoints[i] = keyPoints[i] * faceScaleX
            faceDetection.keyPoints[i + 1] = keyPoints[i + 1] * faceScaleY
            if (config.needNormalized) {
                faceDetection.keyPoints[i] =
                    toNormalizedPos(faceDetection.keyPoints[i], previewWidth, previewHeight, true)
                faceDetection.keyPoints[i + 1] =
                    toNormalizedPos(faceDetection.keyPoints[i + 1], previewWidth, previewHeight, false)
            }
            i += 2
        }
        // Arguments go in left, top, right, bottom order to match the x_p, y_p, x_q, y_q
        // parameters, and the computed scale factors replace the defaults of 1.
        handleOriginalData(
            it,
            faceDetection,
            scaledLeft,
            scaledTop,
            scaledRight,
            scaledBottom,
            faceScaleX, faceScaleY
        )

    }

    /**
     * 将坐标转换为[-1, 1]区间的归一化坐标，y轴方向取反
     * @param normalX 是否需要处理x轴坐标
     */
    private fun toNormalizedPos(
        data: Float,
        previewWidth: Float,
        previewHeight: Float,
        normalX: Boolean
    ): Float {
        // For example, with previewWidth 1080, x = 539.5 gives (540 / 1080) * 2 - 1 = 0. With
        // previewHeight 1440, y = 0 gives 0.5 / 1440 * 2 - 1 ≈ -0.9993, which the y branch negates
        // to about 0.9993, so the top of the preview lands near +1.
        val result = (data + 0.5f) / (if (normalX) previewWidth else previewHeight) * 2 - 1
        return if (normalX) result else -result
    }
}
