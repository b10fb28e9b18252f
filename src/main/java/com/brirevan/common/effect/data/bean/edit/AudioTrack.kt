/*
 * Creates ClipInfo entries for an audio track from a file path, optional trim points and a loop
 * flag. Each entry is added at the end or at an index through MediaTrack, and then its duration is
 * filled in. The duration comes from the trim range, or from the file length reported by
 * VideoCommonUtil when trimOut is -1.
 */
package com.brirevan.common.effect.data.bean.edit

import com.brirevan.common.effect.data.util.VideoCommonUtil

/**
 * 音频轨道。
 *
 */
class AudioTrack : MediaTrack<ClipInfo>() {

    /**
     * 加载音频资源
     * @param needAudioLoop 是否需要循环
     */
    @JvmOverloads
    fun appendAudioClip(filePath: String,
                       trimIn: Long = -1,
                       trimOut: Long = -1,
                       needAudioLoop : Boolean = true) : ClipInfo {
        val mediaClipInfo = ClipInfo()
        mediaClipInfo.filePath = filePath
        mediaClipInfo.trimIn = trimIn
        mediaClipInfo.trimOut = trimOut
        mediaClipInfo.isNeedAudioLoop = needAudioLoop
        // The track listener fires inside appendClip, before clipDuration is set below, so during
        // that callback the clip still carries the duration ClipInfo starts with.
        super.appendClip(mediaClipInfo)

        // clipDuration
        if (trimOut == -1L) {
            val videoDuration = VideoCommonUtil.getVideoLength(filePath)
            mediaClipInfo.clipDuration = if (videoDuration == 0L) mediaClipInfo.clipDuration else videoDuration
        } else {
            // With trimIn 1000 and trimOut 4000 the duration is 3000. A zero or negative
            // difference keeps the previous clipDuration, as does a file length of 0 in the branch
            // above.
            mediaClipInfo.clipDuration = (mediaClipInfo.trimOut - mediaClipInfo.trimIn)
                    .let { if (it > 0) it else mediaClipInfo.clipDuration }
        }
        return mediaClipInfo
    }

    /**
     * 加载音频资源
     * @param needAudioLoop 是否需要循环
     */
    @JvmOverloads
    fun insertAudioClip(insertIndex: Int, filePath: String,
                        trimIn: Long = -1,
                        trimOut: Long = -1,
                        needAudioLoop : Boolean = true) : ClipInfo {
        val mediaClipInfo = ClipInfo()
        mediaClipInfo.filePath = filePath
        mediaClipInfo.trimIn = trimIn
        mediaClipInfo.trimOut = trimOut
        mediaClipInfo.isNeedAudioLoop = needAudioLoop
        // insertIndex must lie in 0..size of the clip list, or the LinkedList insert throws before
        // any duration is set.
        super.insertClip(insertIndex, mediaClipInfo)

        // clipDuration
        if (trimOut == -1L) {
            val videoDuration = VideoCommonUtil.getVideoLength(filePath)
            mediaClipInfo.clipDuration = if (videoDuration == 0L) mediaClipInfo.clipDuration else videoDuration
        } else {
            mediaClipInfo.clipDuration = (mediaClipInfo.trimOut - mediaClipInfo.trimIn)
                    .let { if (it > 0) it else mediaClipInfo.clipDuration }
        }
        return mediaClipInfo
    }
}
