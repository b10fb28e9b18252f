/*
 * Rounds a float to one decimal place, halves away from zero.
 */
package com.brirevan.framwork.video.basis.util

import java.math.BigDecimal

object BigDecimalUtil {
    fun getFloat(data: Float): Float = BigDecimal(data.toDouble())
        .setScale(1,  BigDecimal.ROUND_HALF_UP)
        .toFloat()
}
