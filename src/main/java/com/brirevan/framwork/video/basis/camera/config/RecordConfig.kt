/*
 * Holds video recording settings (output path, frame size, encoder type, bitrate and frame rate)
 * and is built through the nested Builder's chained setters and build(). The private constructor
 * pulls each value from the Builder getters. Anything left unset keeps its default: an empty path,
 * or zero for every number. No value is checked, and every property stays a mutable var after
 * build.
 */
package com.brirevan.framwork.video.basis.camera.config

/**
 * @desc 录制参数的配置文件
 */
class RecordConfig private constructor(
        /** 视频路径 */
        var videoPath: String,
        var recordWidth: Int,
        var recordHeight: Int,
        var encoderType: Int,
        var bitrate: Long,
        var fps: Int) {

    /**
     * Arguments are passed by position, so their order must match the primary constructor: path,
     * width, height, encoder type, bitrate, fps.
     */
    private constructor(builder: Builder) : this(builder.getVideoPath(), builder.getRecordWidth(), builder.getRecordHeight(), builder.getEncoderType(), builder.getBitrate(), builder.getFps())

    class Builder {

        private var videoPath: String = ""
        private var recordWidth: Int = 0
        private var recordHeight: Int = 0
        private var encoderType: Int = 0
        // Unlike the other numbers, this is a Long, so bitrates above Int.MAX_VALUE fit.
        private var bitrate: Long = 0
        private var fps: Int = 0

        fun getVideoPath(): String {
            return videoPath
        }

        fun getRecordWidth(): Int {
            return recordWidth
        }

        fun getRecordHeight(): Int {
            return recordHeight
        }

        fun getEncoderType(): Int {
            return encoderType
        }

        fun getBitrate(): Long {
            return bitrate
        }

        fun getFps(): Int {
            return fps
        }

        fun setVideoPath(videoPath: String): Builder {
            this.videoPath = videoPath
            return this
        }

        fun setRecordWidth(recordWidth: Int): Builder {
            this.recordWidth = recordWidth
            return this
        }

        fun setRecordHeight(recordHeight: Int): Builder {
            this.recordHeight = recordHeight
            return this
        }

        fun setEncoderType(encoderType: Int): Builder {
            this.encoderType = encoderType
            return this
        }

        fun setBitrate(bitrate: Long): Builder {
            this.bitrate = bitrate
            return this
        }

        fun setFps(fps: Int): Builder {
            this.fps = fps
            return this
        }

        // Each call makes a new RecordConfig from the current Builder values, so one Builder can
        // produce several configs.
        fun build(): RecordConfig {
            return RecordConfig(this)
        }

    }

    override fun toString(): String {
        return "RecordConfig(videoPath='$videoPath', recordWidth=$recordWidth, recordHeight=$recordHeight, encoderType=$encoderType, bitrate=$bitrate, fps=$fps)"
    }
}
