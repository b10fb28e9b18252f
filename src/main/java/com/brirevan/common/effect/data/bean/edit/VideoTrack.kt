package com.brirevan.common.effect.data.bean.edit

class VideoTrack : MediaTrack<ClipInfo>() {

    /**
     * 添加一个视频片段
     *
     * @param filePath
     * @param trimIn 可选，是否从视频文件的某个位置进行裁剪
     * @param trimOut 可选，是否从视频文件的某个位置进行裁剪
     * @return 返回该视频文件对应的ClipInfo
     */
    @JvmOverloads
    fun appendVideoClip(filePath: String, trimIn: Long = -1, trimOut: Long = -1): ClipInfo {
        // Omitted trims stay -1. @JvmOverloads also gives Java callers overloads without trimIn
        // and trimOut.
        val clipInfo = ClipInfo()
        clipInfo.filePath = filePath
        clipInfo.trimIn = trimIn
        clipInfo.trimOut = trimOut
        appendClip(clipInfo)
        clipInfo.updateVideoClipDuration()
        return clipInfo
    }

    /**
     * 添加一个视频片段（当前实现追加到末尾，insertIndex 未被使用）
     *
     * @param insertIndex 希望插入的位置
     * @param filePath
     * @param trimIn 可选，是否从视频文件的某个位置进行裁剪
     * @param trimOut 可选，是否从视频文件的某个位置进行裁剪
     * @return 返回该视频文件对应的ClipInfo
     */
    @JvmOverloads
    fun insertVideoClip(insertIndex: Int, filePath: String, trimIn: Long = -1, trimOut: Long = -1): ClipInfo {
        val clipInfo = ClipInfo()
        clipInfo.filePath = filePath
        clipInfo.trimIn = trimIn
        clipInfo.trimOut = trimOut
        // This goes through appendClip, so the clip lands at the end of the track whatever
        // insertIndex is.
        appendClip(clipInfo)
        clipInfo.updateVideoClipDuration()
        return clipInfo
    }
}
