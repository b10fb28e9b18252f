/*
 * Groups preview constants as annotation classes whose companion objects hold the values: surface
 * type ints and camera device id strings.
 */
package com.brirevan.framwork.video.basis.constant

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * @desc 预览常量类
 */
interface PreviewConstant {

    /**
     * With SOURCE retention, the annotation is dropped at compile time and cannot be read by
     * reflection.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,
            AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class SurfaceType {

        companion object {

            var surface = 0

            var texture = 1
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,
            AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class CameraDevice {

        companion object {

            /**
             * PreviewConfig.Builder uses this as its default camera id. Being a var, it can be
             * reassigned.
             */
            var unknown_camera = "-1"

            var back_camera = "0"

            var front_camera = "1"

        }

    }
}
