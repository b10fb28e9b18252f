/*
 * Runs recognition tasks on one HandlerThread started at construction: posted runnables run one at
 * a time in posting order, and stopRecognition drops any that are still queued.
 */
package com.brirevan.framework.video.smart.exprecognition

import android.os.Handler
import android.os.HandlerThread

/**
 * describe: 关于表情识别线程
 */
class XTCExpressionRecognitionThread {
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    fun handleRecognition(runnable: Runnable) {
        handler!!.post(runnable)
    }

    fun stopRecognition() {
        // A null token removes all pending callbacks and messages; a task that is already running
        // is not interrupted.
        handler!!.removeCallbacksAndMessages(null)
    }

    companion object {
        val TAG: String = "XTCExpressionRecognitionThread"
    }

    init {
        handlerThread = HandlerThread(TAG)
        handlerThread!!.start()
        handler = Handler(handlerThread!!.looper)
    }
}
