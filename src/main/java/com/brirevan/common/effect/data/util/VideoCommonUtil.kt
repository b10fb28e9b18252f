/*
 * Reads a video's duration with MediaMetadataRetriever and returns 0 when the path is null or
 * empty, when the metadata is missing or cannot be parsed, or when reading throws.
 */
package com.brirevan.common.effect.data.util

import android.media.MediaMetadataRetriever
import android.text.TextUtils

object VideoCommonUtil {

    fun getVideoLength(videoPath: String?): Long {
        if (TextUtils.isEmpty(videoPath)) return 0L
        var videoDuration: Long = 0L
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            // The duration metadata is a millisecond count held as a string, so a value such as
            // "12.5" fails to parse and yields the default 0.
            val len = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            if (!TextUtils.isEmpty(len)) {
                videoDuration = convertLong(len!!, 0L)
            }
        } catch (exception: Exception) {
        }
        return videoDuration
    }

    /**
     * Returns defaultValue for any string that toLong rejects, such as "" or one that overflows
     * Long, like "9223372036854775808".
     */
    fun convertLong(value: String, defaultValue: Long): Long {
        return try {
            value.toLong()
        } catch (e: Exception) {
            defaultValue
        }
    }

}
