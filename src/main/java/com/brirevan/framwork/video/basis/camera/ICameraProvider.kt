/*
 * Defines the camera operations a capture pipeline calls: listing cameras, setting the preview
 * config and target texture, opening, switching and releasing a camera, asking for sizes and
 * rotation, and receiving face recognition results through a callback. Several methods are
 * declared to throw CameraAccessException, although implementations may use other camera APIs.
 * CaptureCallBack carries the outcome of a still capture.
 */
package com.brirevan.framwork.video.basis.camera

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.util.Size
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.framwork.video.basis.camera.config.PreviewConfig

/**
 * Callers are expected to set the preview config and texture before opening a camera, and to call
 * destroy once at the end.
 */
interface ICameraProvider {

    /**
     * 获取摄像头
     *
     * @return
     */
    @Throws(CameraAccessException::class)
    fun getCamera() : Array<String>

    /**
     * 设置配置
     */
    @Throws(CameraAccessException::class)
    fun setPreviewConfig(previewConfig: PreviewConfig)

    /**
     * 设置顶层预览的数据
     */
    fun setFaceInfoData(faceInfoCallback : (Array<FaceRecognitionResult>?) -> Unit)

    /**
     * 获取预览分辨率
     *
     * @return
     */
    @Throws(CameraAccessException::class)
    fun getPreviewSize(): Array<Size>


    /**
     * 当前使用的预览分辨率
     */
    fun getCurrentPreviewSize(): Size

    /**
     * 打开摄像头
     */
    @Throws(CameraAccessException::class)
    fun openCamera()

    /**
     * 通过id打开摄像头
     *
     * @param cameraId
     */
    @Throws(CameraAccessException::class)
    fun openCamera(cameraId: String?)

    /**
     * 转换摄像头
     */
    fun switchCamera()

    /**
     * 切换预览分辨率
     *
     * @param width
     * @param height
     */
    fun changePreviewSize(width: Int, height: Int)


    /**
     * 设置帧大小
     *
     * @param width
     * @param height
     */
    fun setFrameSize(width: Int, height: Int)

    /**
     * 设置预览surfaceTexture
     *
     * @param surfaceTexture
     */
    fun setPreviewTexture(surfaceTexture: SurfaceTexture)

    /**
     * 获取旋转角度
     *
     * @return
     */
    fun getRotation(): Int

    /**
     * 设置是否准备好打开摄像头
     *
     * @param isReadyOpenCamera
     */
    fun setReadyOpenCamera(isReadyOpenCamera: Boolean)

    /**
     * 是否准备好打开摄像头
     *
     * @return
     */
    fun isReadyOpenCamera(): Boolean

    /**
     * 获取预览配置
     *
     * @return [PreviewConfig]
     */
    fun getPreviewConfig(): PreviewConfig?


    /**
     * 当前是否是前置摄像头
     *
     * @return
     */
    fun isFront():Boolean

    /**
     * 拍摄照片
     *
     */
    fun capturePic(captureCallBack:CaptureCallBack)


    /**
     * 关闭摄像头
     */
    fun releaseCamera()

    /**
     * Frees resources that outlive a single camera session, such as worker threads and service
     * listeners, after releaseCamera.
     */
    fun destroy()

    /**
     * Reports a still capture: onSucceed receives the picture as a Bitmap and onError the failure;
     * one capture is expected to end in one of the two.
     */
    interface CaptureCallBack {
        fun onError(e: Throwable)
        fun onSucceed(bitmap : Bitmap)
    }
}
