/*
 * A process-wide entry point for expression recognition that pairs an SDK service with one
 * background handler thread. startRecognition initializes the service with the expression types to
 * listen for. handleExpRecognition wraps each frame in a task queued on the thread, and the task
 * hands the frame to the service unless the service reports itself released. stopRecognition
 * clears queued tasks and then releases the SDK, and isStartRecognition makes repeated starts or
 * stops do nothing.
 */
package com.brirevan.framework.video.smart.exprecognition

import android.content.Context
import com.brirevan.common.effect.data.bean.expressionrecognition.FaceInfoBean
import com.brirevan.common.effect.data.util.DataCacheReusePool
import com.brirevan.log.LogUtil
import java.nio.ByteBuffer

/**
 * 关于表情识别
 */
class XTCExpressionRecognitionContext(var context: Context) {

    private var expressionRecognitionServe: XTCExpressionRecognitionServe? = null

    private var expressionRecognitionThread: XTCExpressionRecognitionThread? = null

    /**
     * Becomes true once initSdk has been called and returns to false in stopRecognition, so a
     * later start builds the SDK again.
     */
    var isStartRecognition = false
        private set

    init {
        expressionRecognitionServe = XTCExpressionRecognitionServe(context)
        expressionRecognitionThread = XTCExpressionRecognitionThread()
    }

    /**
     * 开始识别
     */
    fun startRecognition(allExpressionType: Set<Int>) {
        LogUtil.i(TAG, "startRecognition")
        if (isStartRecognition) {
            return
        }
        // initSdk returns Unit, so the elvis return fires only when the service is null, which
        // leaves the flag false.
        expressionRecognitionServe?.initSdk(context, allExpressionType) ?: return
        isStartRecognition = true
    }

    /**
     * 结束识别
     */
    fun stopRecognition() {
        LogUtil.i(TAG, "stopRecognition")
        if (!isStartRecognition) {
            return
        }
        expressionRecognitionThread ?: return
        expressionRecognitionServe ?: return
        // Queued tasks are dropped before the SDK is released so they cannot deliver frames
        // afterwards; a task that is already running relies on its isRelease check instead.
        expressionRecognitionThread!!.stopRecognition()
        expressionRecognitionServe!!.releaseRecognition()
        isStartRecognition = false
    }

    /**
     * 处理识别数据
     */
    fun handleExpRecognition(faceId: Int, data: ByteBuffer, width: Int, height: Int) {
        if (expressionRecognitionThread == null) return
        // The task keeps a reference to data and reads its backing array only when it runs on the
        // recognition thread.
        val task: Runnable = RecognitionTask(faceId, data, width, height, null)
        expressionRecognitionThread!!.handleRecognition(task)
    }

    private inner class RecognitionTask() : Runnable {

        private var faceId = 0
        private var byteBuffer: ByteBuffer? = null
        private var width = 0
        private var height = 0

        constructor(faceId: Int, byteBuffer: ByteBuffer, width: Int, height: Int, pool: DataCacheReusePool<ByteBuffer?, Int?>?) : this() {
            this.faceId = faceId
            this.byteBuffer = byteBuffer
            this.width = width
            this.height = height
        }

        fun setFaceId(faceId: Int) {
            this.faceId = faceId
        }

        fun setByteBuffer(byteBuffer: ByteBuffer?) {
            this.byteBuffer = byteBuffer
        }

        fun setWidth(width: Int) {
            this.width = width
        }

        fun setHeight(height: Int) {
            this.height = height
        }

        fun setReusePool(pool: DataCacheReusePool<ByteBuffer, Int>?) {

        }

        /**
         * Runs on the handler thread; array() needs byteBuffer to be non-null and backed by an
         * accessible array.
         */
        override fun run() {
            expressionRecognitionServe ?: return
            if (expressionRecognitionServe!!.isRelease()) {
                LogUtil.d(TAG, "recognitionServe isRelease， don't deal recognizeData")
                return
            }
            expressionRecognitionServe!!.recognizeData(FaceInfoBean(faceId, byteBuffer!!.array(), width, height))
        }
    }

    companion object {
        val TAG: String = "XTCExpressionRecognitionContext"
        private var instance: XTCExpressionRecognitionContext? = null
        @JvmStatic
        operator fun get(context: Context): XTCExpressionRecognitionContext {
            if (instance == null) {
                instance = XTCExpressionRecognitionContext(context)
            }
            return instance!!
        }
    }
}
