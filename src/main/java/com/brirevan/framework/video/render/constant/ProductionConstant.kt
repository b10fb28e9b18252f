/*
 * Groups integer codes into three sets, each held in the companion object of an annotation class:
 * material kinds, asset sources and playback speeds. The annotation classes act as markers for
 * which set a function, property, field or parameter draws its value from, while callers read the
 * numbers through the companion properties.
 */
package com.brirevan.framework.video.render.constant

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

interface ProductionConstant {

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    /**
     * Material codes run from 1 to 10, with -1 reserved for a kind that is not recognised.
     */
    annotation class MaterialType {
        companion object {
            var UN_KNOW_TYPE : Int = -1
            var EFFECT_FOREGROUND : Int = 1
            var EFFECT_FACE : Int = 2
            var EFFECT_FILTER : Int = 3
            var EDIT_MUSIC : Int = 4
            var EDIT_CHANG_SPEED : Int = 5
            var EDIT_TEXT : Int = 6
            var CAPTION_EFFECT : Int = 7
            var BACK_RUN : Int = 8
            var SEQUENCE_EFFECT : Int = 9
            var CUSTOM_EFFECT: Int = 10
        }
    }


    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    /**
     * Its SOURCE retention means the marker is gone after compilation, so nothing checks at
     * runtime that a value is one of these two codes.
     */
    annotation class assetType {
        companion object {
            var TYPE_XTC_ASSET: Int = 1
            var TYPE_MEISHE_ASSET: Int = 2
        }
    }

    /**
     * Unlike the two sets above, it declares no Retention or Target, so Kotlin's defaults apply.
     */
    annotation class SpeedType {
        companion object {
            /**
             * Speed codes start at 0, while the other sets start at 1.
             */
            var NORMAL_SPEED = 0
            var SLOT_SPEED = 1
            var FAST_SPEED = 2
        }
    }


}
