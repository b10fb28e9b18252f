/*
 * Holds camera preview settings (size, rotation, the camera id that rotation applies to,
 * front-camera mirroring and frame rate) and is created only through the nested Builder. Callers
 * chain the Builder setters, then call build(), whose private constructor copies each value
 * through a Builder getter into the primary constructor. Every property is a var, so a built
 * config can still be changed. After build() returns, the Builder and the config do not affect
 * each other.
 */
package com.brirevan.framwork.video.basis.camera.config

import com.brirevan.framwork.video.basis.constant.PreviewConstant

/**
 * @desc 预览的配置文件
 */
class PreviewConfig private constructor(
        /**预览宽度 */
        var previewWidth: Int,

        /**预览高度 */
        var previewHeight: Int,

        /** 预览的角度 */
        var rotation: Int,

        /* 设置哪个cameraId需要旋转 */
        var needRotationDeviceId: String,

        /**设置前置camera是否需要需要镜像翻转 */
        var isFrontCameraFlip: Boolean,

        /** 预览帧率 */
        var previewFps: Long) {


    /**
     * Reads the Builder getters in order, so any value never set keeps its Builder default; for
     * example previewFps stays -1 and rotation stays 0.
     */
    private constructor(builder: Builder) :
            this(builder.getPreviewWidth(), builder.getPreviewHeight(), builder.getRotation(), needRotationDeviceId = builder.getNeedRotationDeviceId(),
                    isFrontCameraFlip = builder.isFrontCameraFlip(),
                    previewFps = builder.getPreviewFps()
            )

    class Builder {
        private var previewWidth: Int = 0
        private var previewHeight: Int = 0
        private var rotation: Int = 0

        // The default is read from the companion var when the Builder is created, so reassigning
        // that var affects only Builders made afterwards.
        private var needRotationDeviceId: String = PreviewConstant.CameraDevice.unknown_camera

        private var isFrontCameraFlip = false

        /** 预览帧率 */
        private var previewFps = -1L

        fun getPreviewWidth(): Int {
            return previewWidth
        }

        fun getPreviewHeight(): Int {
            return previewHeight
        }

        fun getRotation(): Int {
            return rotation
        }

        fun getNeedRotationDeviceId(): String {
            return needRotationDeviceId
        }

        fun isFrontCameraFlip(): Boolean {
            return isFrontCameraFlip
        }

        fun getPreviewFps(): Long {
            return previewFps
        }

        fun setPreviewWidth(previewWidth: Int): Builder {
            this.previewWidth = previewWidth
            return this
        }

        fun setPreviewHeight(previewHeight: Int): Builder {
            this.previewHeight = previewHeight
            return this
        }

        // The Builder has no separate rotation setter, so here a rotation is always given together
        // with its camera id; a second call overwrites both.
        fun setRotation(needRotationDeviceId: String, rotation: Int): Builder {
            this.needRotationDeviceId = needRotationDeviceId
            this.rotation = rotation
            return this
        }

        fun setPreviewFps(previewFps: Long): Builder {
            this.previewFps = previewFps
            return this
        }

        fun isFrontCameraFlip(isFrontCameraFlip: Boolean): Builder {
            this.isFrontCameraFlip = isFrontCameraFlip
            return this
        }


        fun build(): PreviewConfig {
            return PreviewConfig(this)
        }

    }



    override fun toString(): String {
        return "PreviewConfig(previewWidth=$previewWidth, previewHeight=$previewHeight, rotation=$rotation, needRotationDeviceId='$needRotationDeviceId', isFrontCameraFlip=$isFrontCameraFlip)"
    }

}
