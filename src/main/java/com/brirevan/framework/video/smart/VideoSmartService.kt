/*
 * Puts a face recognition context and an expression recognition context behind IVideoSmartService,
 * with one instance shared through get. Face recognition is reference counted: each
 * startFaceRecognition adds one user and each releaseFaceRecognition removes one, and only the
 * release that brings the count to zero frees the context and sets it to null. Until the next
 * start, handleFaceRecognition then returns empty arrays and canRecognitionFace returns false. The
 * result of creating the detector reaches the registered state listener. The expression context is
 * created on first start and then kept, and stopping only forwards the call to it.
 */
package com.brirevan.framework.video.smart

import android.content.Context
import com.alibaba.android.mnnkit.actor.FaceDetector
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig
import com.brirevan.common.effect.data.component.interfaces.IVideoSmartService
import com.brirevan.framework.video.smart.exprecognition.XTCExpressionRecognitionContext
import com.brirevan.framework.video.smart.facerecognition.MNNKitFaceRecognitionContext
import com.brirevan.log.LogUtil
import java.nio.ByteBuffer

class VideoSmartService(private val context: Context): IVideoSmartService {
    companion object {

        /**
         * Built from the application context on the first call, so the static instance holds only
         * that context.
         */
        @JvmStatic
        fun get(context: Context): VideoSmartService {
            return instance ?: VideoSmartService(context.applicationContext).also {
                instance = it
            }
        }
        val TAG = VideoSmartService::class.java.simpleName
        private var instance: VideoSmartService? = null
    }

    // Created on start, dropped once the last user has released it
    private var faceRecognitionContext: MNNKitFaceRecognitionContext? = null
    /**
     * Counts starts not yet matched by a release. For example, two starts and one release leave 1,
     * and the context stays alive.
     */
    private var useCount = 0
    private var faceRecognitionStateListener: IVideoSmartService.FaceRecognitionStateListener?=null

    private var xtcExpressionRecognitionContext: XTCExpressionRecognitionContext? = null
    /**
     * Reuses the current context or fetches one, then initialises the detector on every call.
     */
    override fun startFaceRecognition() {
        LogUtil.i(TAG, "startFaceRecognition useCount  = $useCount")
        val recognitionContext = faceRecognitionContext
            ?: MNNKitFaceRecognitionContext.get(context).also { faceRecognitionContext = it }
        recognitionContext.initFaceDetector(context.applicationContext,  object: InstanceCreatedListener<FaceDetector> {
            override fun onSucceeded(result: FaceDetector) {
                faceRecognitionStateListener?.onStartFaceRecognition()
            }

            // Only the listener is told. The context and useCount stay as they are, so this start
            // still needs a matching release.
            override fun onFailed(p0: Int, p1: Error?) {
                faceRecognitionStateListener?.onStopFaceRecognition()
            }
        })
        // Incremented whether or not detector creation later succeeds.
        useCount++
    }

    override fun releaseFaceRecognition() {
        useCount--
        LogUtil.i(TAG, "releaseFaceRecognition useCount  = $useCount")
        // With two users, the first release leaves 1 and changes nothing, and the second one tears
        // everything down.
        if (useCount == 0) {
            faceRecognitionStateListener?.onStopFaceRecognition()
            faceRecognitionContext?.releaseRecognition()
            faceRecognitionContext = null
        }
    }

    override fun handleFaceRecognition(data: ByteArray?, width: Int, height: Int, config: FaceRecognitionConfig): Array<FaceRecognitionResult?>? {
        if (data == null) return arrayOf()
        // The elvis operator also covers a null result from handleRecognition, so callers always
        // get an array.
        return faceRecognitionContext?.handleRecognition(data, width, height,  config) ?: arrayOf()
    }

    override fun canRecognitionFace(): Boolean {
        return faceRecognitionContext != null
    }

    override fun setFaceRecognitionStateListener(faceRecognitionStateListener: IVideoSmartService.FaceRecognitionStateListener?) {
        // A null argument is ignored, so passing null keeps the previous listener rather than
        // clearing it.
        if (faceRecognitionStateListener == null) return
        this.faceRecognitionStateListener = faceRecognitionStateListener
    }

    /**
     * The context is created once and kept after stop, so later starts only pass the new set of
     * expression types.
     */
    override fun startExpRecognition(allExpressionType: Set<Int>) {
        val recognitionContext = xtcExpressionRecognitionContext
            ?: XTCExpressionRecognitionContext.get(context).also { xtcExpressionRecognitionContext = it }
        recognitionContext.startRecognition(allExpressionType)
    }

    override fun stopExpRecognition() {
        xtcExpressionRecognitionContext?.stopRecognition()
    }

    override fun isStartExpRecognition(): Boolean {
        // False before the first start, since no context exists yet.
        return xtcExpressionRecognitionContext?.isStartRecognition ?: false
    }

    override fun handleExpRecognition(faceId: Int, data: ByteBuffer, width: Int, height: Int) {
        // Does nothing if expression recognition was never started.
        xtcExpressionRecognitionContext?.handleExpRecognition(faceId,  data,  width,  height)
    }
}
