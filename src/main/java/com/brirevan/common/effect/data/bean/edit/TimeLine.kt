/*
 * Owns the lists of video tracks, audio tracks and timeline effects, plus shared resource
 * settings. Each appended track gets its own listener that forwards changes to the single timeline
 * listener. Video transitions are first checked against one frame's length taken from
 * videoResourceData.fps, and audio transitions are dropped. Tracks and effects are addressed by
 * their position in these lists. The overall duration is recomputed from all clip durations on
 * each request.
 */
package com.brirevan.common.effect.data.bean.edit

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean
import com.brirevan.log.LogUtil
import java.util.LinkedList

/**
 * 媒体轨道容器。
 * 管理 [VideoTrack]、[AudioTrack]。
 *
 */
class TimeLine {

    companion object {
        val TAG = "TimeLine"
    }

    /**
     * The fps here sets the one-frame margin that is checked when a video transition is added.
     */
    var videoResourceData = VideoResourceData()
    var audioResourceData = AudioResourceData()

    /** 视频轨道容器 */
    private var videoTrackContainer : LinkedList<VideoTrack> = LinkedList()

    /** 音频轨道容器 */
    private var audioTrackContainer : LinkedList<AudioTrack> = LinkedList()

    /** 视频特效容器 */
    private var videoTimeLineEffectContainer : LinkedList<TimeLineMaterialBean> = LinkedList()


    /** 增加视频轨道，返回视频轨道 */
    fun appendVideoTrack(): VideoTrack {
        val video = VideoTrack()
        // The anonymous listener reads timeLineDataChangeListener when each event happens. A
        // timeline listener set after the track is appended therefore still receives its events.
        video.setMediaTrackDataChangeListener(object : MediaTrack.MediaTrackDataChangeListener<ClipInfo> {
            override fun onAddMediaClip() {
                timeLineDataChangeListener?.onVideoClipChange()
            }

            override fun onRemoveMediaClip() {
                timeLineDataChangeListener?.onVideoClipChange()
            }

            override fun onAddMediaTransitions(
                transitionId: Int,
                targetClip: ClipInfo,
                convertClip: ClipInfo,
                inTime: Long,
                duration: Int
            ) {
                // One frame in milliseconds is subtracted: at 25 fps that is 40, so inTime 5000
                // gives 4960. While fps is still 0, the division yields infinity and realInTime
                // becomes negative infinity.
                val realInTime = inTime - (1f / videoResourceData.fps * 1000)
                // A transition that would start before one frame has passed is logged and not
                // forwarded, and this also covers fps 0.
                if (realInTime < 0) {
                    LogUtil.w(TAG, "onAddMediaTransitions realInTime < 0 , time = $realInTime")
                    return
                }
                LogUtil.w(TAG, "onAddMediaTransitions realInTime = $realInTime")
                // The unadjusted inTime is forwarded; realInTime only decides whether to forward.
                timeLineDataChangeListener?.onAddMediaTransitions(transitionId, targetClip, convertClip, inTime, duration)
            }

            override fun onRemoveMediaTransitions(setIndex: Int) {
                timeLineDataChangeListener?.onRemoveMediaTransitions(setIndex)
            }
        })
        videoTrackContainer.addLast(video)
        return video
    }

    /** 增加音频轨道，返回音频轨道 */
    fun appendAudioTrack(): AudioTrack {
        val audio = AudioTrack()
        audio.setMediaTrackDataChangeListener(object : MediaTrack.MediaTrackDataChangeListener<ClipInfo> {
            override fun onAddMediaClip() {
                timeLineDataChangeListener?.onAudioClipChange()
            }

            override fun onRemoveMediaClip() {
                timeLineDataChangeListener?.onAudioClipChange()
            }

            // Audio tracks ignore transition events, so no transition reaches the timeline
            // listener from them.
            override fun onAddMediaTransitions(
                transitionId: Int,
                targetClip: ClipInfo,
                convertClip: ClipInfo,
                inTime: Long,
                duration: Int
            ) {
            }

            override fun onRemoveMediaTransitions(setIndex: Int) {
            }

        })
        audioTrackContainer.addLast(audio)
        return audio
    }

    /** 获取视频轨道，[trackIndex]下标值，通过[appendVideoTrack]自增获取。
     */
    fun getVideoTrack(trackIndex: Int): VideoTrack? {
        // Only the upper bound is checked; a negative index reaches LinkedList, which throws.
        if (videoTrackContainer.size - 1 < trackIndex) {
            return null
        }
        return videoTrackContainer[trackIndex]
    }

    /** 获取音频轨道，[trackIndex]下标值，通过[appendAudioTrack]自增获取。 */
    fun getAudioTrack(trackIndex: Int) : AudioTrack? {
        if (audioTrackContainer.size - 1 < trackIndex) {
            return null
        }
        return audioTrackContainer[trackIndex]
    }

    /**
     * 获取最后一个视频轨道
     */
    fun getVideoTrackLast() : VideoTrack?{
        if (videoTrackContainer.isEmpty()) {
            return null
        }
        return videoTrackContainer.last()
    }

    /**
     * 获取最后一个音频轨道
     */
    fun getAudioTrackLast() : AudioTrack?{
        if (audioTrackContainer.isEmpty()) {
            return null
        }
        return audioTrackContainer.last()
    }

    /** 删除视频轨道，[trackIndex]下标值，通过[appendVideoTrack]自增获取。 */
    fun removeVideoTrack(trackIndex: Int) {
        if (videoTrackContainer.size - 1 < trackIndex) {
            return
        }
        // Removing a track shifts the later tracks down one index. Clearing the listener stops the
        // removed track from forwarding events.
        val removeItem = videoTrackContainer.removeAt(trackIndex)
        removeItem.clearMediaTrackDataChangeListener()
    }

    /** 删除音频轨道，[trackIndex]下标值，通过[appendAudioTrack]自增获取。 */
    fun removeAudioTrack(trackIndex: Int) {
        if (audioTrackContainer.size - 1 < trackIndex) {
            return
        }
        val removeItem = audioTrackContainer.removeAt(trackIndex)
        removeItem.clearMediaTrackDataChangeListener()
    }

    /**
     * 轨道效果
     * @param renderMaterialBean 需要执行的的物料
     * @param renderInTime 物料临时入点
     * @param renderOutTime 物料临时出点
     */
    fun appendTimeLineEffect(renderMaterialBean: BaseMaterialBean, renderInTime: Long, renderOutTime: Long): TimeLineMaterialBean {
        val timeLineMaterialBean = TimeLineMaterialBean()
        timeLineMaterialBean.renderMaterialBean = renderMaterialBean
        timeLineMaterialBean.renderInTime = renderInTime
        timeLineMaterialBean.renderOutTime = renderOutTime
        // Effects are kept in append order, and this position is the index that getTimeLineEffect
        // expects.
        videoTimeLineEffectContainer.addLast(timeLineMaterialBean)
        LogUtil.i(TAG, "appendTimeLineEffect timeLineMaterialBean $timeLineMaterialBean")

        return timeLineMaterialBean
    }

    /** 获取视频特效，[effectIndex]下标值，通过[appendTimeLineEffect]自增获取。
     */
    fun getTimeLineEffect(effectIndex: Int): TimeLineMaterialBean? {
        // Indexes past the end give null, while negative ones reach LinkedList and throw.
        if (videoTimeLineEffectContainer.size - 1 < effectIndex) {
            return null
        }
        return videoTimeLineEffectContainer[effectIndex]
    }

    /**
     * 获取第一个轨道特效
     */
    fun getTimeLineEffectFirst() : TimeLineMaterialBean?{
        if (videoTimeLineEffectContainer.isEmpty()) {
            return null
        }
        return videoTimeLineEffectContainer.first()
    }

    /**
     * 获取最后一个轨道特效
     */
    fun getTimeLineEffectLast() : TimeLineMaterialBean?{
        if (videoTimeLineEffectContainer.isEmpty()) {
            return null
        }
        return videoTimeLineEffectContainer.last()
    }

    /**
     * 获取轨道特效数量
     */
    fun getTimeLineEffectSize() : Int {
        return videoTimeLineEffectContainer.size
    }

    /**
     * 获取时间线持续时间
     */
    private var timelineDuration = 0L
    /**
     * The value is recomputed from scratch on every call and stored in timelineDuration.
     */
    fun getTimeLineDuration() : Long {
        var videoDuration = 0L
        // Clip durations are summed across all video tracks together, not per track, and the same
        // is done for audio.
        videoTrackContainer.forEach {
            it.clipContainer.forEach {
                videoDuration += it.clipDuration
            }
        }
        var audioDuration = 0L
        audioTrackContainer.forEach {
            it.clipContainer.forEach {
                audioDuration += it.clipDuration
            }
        }
        // If either total is 0 the other is used, so video 10000 with audio 0 gives 10000. When
        // both are set, video wins, so video 8000 with audio 12000 gives 8000.
        timelineDuration = if (videoDuration == 0L || audioDuration == 0L) {
            kotlin.math.max(videoDuration, audioDuration)
        } else {
            // 音画时间设置为一样
            videoDuration
        }
        return timelineDuration
    }


    /**
     * 时间线更新的回调(调用 [setTimeLineDataChangeListener] 来更新)
     */
    private var timeLineDataChangeListener: TimeLineDataChangeListener? = null

    /**
     * 轨道修改回调
     */
    interface TimeLineDataChangeListener {


        /** 视频轨道更新回调 */
        fun onVideoClipChange()

        /** 音频轨道更新回调 */
        fun onAudioClipChange()

        /**
         * 添加动画过渡回调
         * @param transitionId 动画id
         * @param targetClip 主片段
         * @param convertClip 转换片段
         * @param inTime 动画叠加input位置
         * @param duration 动画持续时间
         */
        fun onAddMediaTransitions(transitionId: Int, targetClip: ClipInfo, convertClip: ClipInfo, inTime: Long, duration: Int)

        /**
         * 删除动画过渡回调
         * @param setIndex 当前起始片段
         */
        fun onRemoveMediaTransitions(setIndex: Int)
    }

    /**
     * This replaces any earlier listener. Track listeners still attached pick it up at their next
     * event, but tracks cleared by clearTimeLineDataChangeListener do not.
     */
    fun setTimeLineDataChangeListener(timeLineDataChangeListener: TimeLineDataChangeListener) {
        this.timeLineDataChangeListener = timeLineDataChangeListener
    }

    /** 取消监听，同时释放子控件的监听 */
    fun clearTimeLineDataChangeListener() {
        // Track listeners are cleared as well, so existing tracks stop forwarding. Only tracks
        // appended afterwards get a new forwarding listener.
        this.timeLineDataChangeListener = null
        videoTrackContainer.forEach {
            it.clearMediaTrackDataChangeListener()
        }
        audioTrackContainer.forEach {
            it.clearMediaTrackDataChangeListener()
        }
    }
}
