/*
 * Holds the ids of built-in effects as strings in the companion of a runtime-retained annotation
 * class, so callers read them as BuiltID.FILTER_SPILT_SCREEN_FOUR_ID and so on.
 */
package com.brirevan.framework.video.render.built.constant

/**
 * 内置特效常量
 */
interface BuiltEffectConstant {


    /**
     * 内置特效id
     */
    @kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
    annotation class BuiltID {
        /**
         * Every id is declared var, so any code can reassign it at runtime.
         */
        companion object {
            /**
             * 四分屏滤镜
             */
            var FILTER_SPILT_SCREEN_FOUR_ID = "006f32ae-37d1-43eb-aad9-dd01b2e1f110"

            /**
             * 暖色调滤镜
             */
            var FILTER_SPILT_WARM_COLOR_ID = "006f32ae-37d1-43eb-aad9-dd01b2e1f118"


            /**
             * 检测人脸展示emoji表情特效（表情模仿）
             */
            var XtcEmojiParodyRenderEffect = "73cbcda5-3fbe-43e3-a85e-846cce6ecf98"

            /**
             * Smile challenge effect id, kept alongside the emoji challenge ids.
             */
            var XtcSmileChallengeRenderEffect = "6bdb2bcf-5507-4de4-a1b6-044d02034d07"

            /**
             * 检测人脸展示emoji表情特效（表情挑战）
             */
            var XtcEmojiBigChallengeRenderEffect = "7a983e07-f570-4fa3-9290-ce4ed902f8f2"

        }
    }

}
