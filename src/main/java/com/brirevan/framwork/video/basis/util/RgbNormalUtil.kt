/*
 * Divides target by the sum of the three colour channels.
 */
package com.brirevan.framwork.video.basis.util

/**
 * * RGB浮点格式化
 */

object RgbNormalUtil {

    fun normalRGB(r: Float, g: Float, b: Float, target: Float):Float{
        return (target / (r + g + b))
    }
}
