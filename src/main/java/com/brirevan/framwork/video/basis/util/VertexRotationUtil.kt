/*
 * Reorders four two-component vertices, packed as eight floats, to rotate or flip a quad's
 * coordinates in 90-degree steps. Integer angles are first mapped to the Rotation enum, and each
 * case permutes whole vertex pairs into a new array. flip always copies first, so it never changes
 * its input.
 */
package com.brirevan.framwork.video.basis.util

object VertexRotationUtil {
    enum class Rotation {
        NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
    }
    /**
     * Any angle other than 0, 90, 180 or 270, including negatives and 360, falls back to NORMAL.
     */
    fun getRotation(rotation: Int): Rotation {
        when (rotation) {
            0 -> return Rotation.NORMAL
            90 -> return Rotation.ROTATION_90
            180 -> return Rotation.ROTATION_180
            270 -> return Rotation.ROTATION_270
        }
        return Rotation.NORMAL
    }
    fun rotate(srcArray: FloatArray, rotation: Int): FloatArray {
        return rotate(getRotation(rotation), srcArray)
    }

    /**
     * NORMAL returns srcArray itself, so changing that result also changes the input; every other
     * case returns a new eight-float array, and srcArray needs at least eight elements.
     */
    fun rotate(rotation: Rotation, srcArray: FloatArray): FloatArray {
        var rotatedData: FloatArray = srcArray
        when (rotation) {
            Rotation.NORMAL -> rotatedData = srcArray
            // Vertices v0..v3 come out as v2, v0, v3, v1; applying this twice gives v3, v2, v1,
            // v0, which matches the 180 case.
            Rotation.ROTATION_90 -> rotatedData = floatArrayOf(
                    srcArray[4], srcArray[5],
                    srcArray[0], srcArray[1],
                    srcArray[6], srcArray[7],
                    srcArray[2], srcArray[3])
            Rotation.ROTATION_180 -> rotatedData = floatArrayOf(
                    srcArray[6], srcArray[7],
                    srcArray[4], srcArray[5],
                    srcArray[2], srcArray[3],
                    srcArray[0], srcArray[1])
            Rotation.ROTATION_270 -> rotatedData = floatArrayOf(
                    srcArray[2], srcArray[3],
                    srcArray[6], srcArray[7],
                    srcArray[0], srcArray[1],
                    srcArray[4], srcArray[5])
        }
        return rotatedData
    }

    fun flip(srcArray: FloatArray, isVertical: Boolean = false, isHorizontal: Boolean = false): FloatArray {
        var rotatedData: FloatArray
        rotatedData = floatArrayOf(
                srcArray[0], srcArray[1],
                srcArray[2], srcArray[3],
                srcArray[4], srcArray[5],
                srcArray[6], srcArray[7]
        )
        // The vertical flip swaps vertex 0 with 1 and vertex 2 with 3.
        if (isVertical) {
            rotatedData = floatArrayOf(
                    rotatedData[2], rotatedData[3],
                    rotatedData[0], rotatedData[1],
                    rotatedData[6], rotatedData[7],
                    rotatedData[4], rotatedData[5])
        }
        // Swaps vertices 0 with 2 and 1 with 3, applied after any vertical swap, so both flags together
        // compose the two permutations.
        if (isHorizontal) {
            rotatedData = floatArrayOf(
                    rotatedData[4], rotatedData[5],
                    rotatedData[6], rotatedData[7],
                    rotatedData[0], rotatedData[1],
                    rotatedData[2], rotatedData[3])
        }
        return rotatedData
    }
}
