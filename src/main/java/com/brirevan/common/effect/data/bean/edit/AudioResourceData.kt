package com.brirevan.common.effect.data.bean.edit

/**
 * 音频资源的一些参数
 *
 */
class AudioResourceData {
    /**
     * 采样率
     */
    var audioSampleRate: Int = 0
    /**
     * 音频格式
     */
    var sampleFormat: Long = 0
    /**
     * 声道的布局
     */
    var channelLayout: Int = 0
    /**
     * 音频帧率
     */
    var fps: Int = 0
}
