/*
 * Declares the contract for recognizing faces in a raw frame buffer of a given width and height,
 * using a default config if none is given, and for releasing the recognizer afterwards.
 */
package com.brirevan.framework.video.smart.facerecognition

import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig

/**
 * 描述：人脸识别上下文接口
 */
interface IFaceRecognitionContext {
    fun handleRecognition(
        data: ByteArray,
        width: Int,
        height: Int,
        config: FaceRecognitionConfig = FaceRecognitionConfig()
    ): Array<FaceRecognitionResult?>?

    fun releaseRecognition()
}
