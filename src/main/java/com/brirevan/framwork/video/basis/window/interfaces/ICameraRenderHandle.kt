/*
 * Declares what a camera render needs from its host: the host receives the frame size and a new
 * preview SurfaceTexture, and supplies preview config, face results, whether the camera is
 * front-facing, rotation and a nullable preview size.
 */
package com.brirevan.framwork.video.basis.window.interfaces

import android.graphics.SurfaceTexture
import android.util.Size
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.framwork.video.basis.camera.config.PreviewConfig

interface ICameraRenderHandle {

    /**
     * 处理Render的大小
     */
    fun handleRenderFrameSize(width: Int, height: Int)

    fun handleNewPreviewTexture(surfaceTexture: SurfaceTexture)

    fun handlePreviewData(): PreviewConfig

    fun handleFaceInfoData(): Array<FaceRecognitionResult>

    fun handleIsCameraFront(): Boolean

    fun handleGetCameraRotation() : Int

    fun handleGetCurrentPreviewSize() : Size?
}
