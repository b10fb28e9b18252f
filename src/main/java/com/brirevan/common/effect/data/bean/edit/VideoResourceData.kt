package com.brirevan.common.effect.data.bean.edit

/**
 * 视频资源的一些参数
 *
 */
class VideoResourceData {
    /**
     * 宽
     */
    var frameWidth : Int = 0

    /**
     * 高
     */
    var frameHeight : Int = 0

    /**
     * 视频帧率
     */
    var fps: Int = 0

    /**
     * 视频比特率
     */
    var videoBitRate: Long = 0
}
