package com.brirevan.video.editor.generate

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.brirevan.common.effect.data.bean.edit.ClipInfo
import com.brirevan.common.effect.data.bean.edit.TimeLine
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender
import com.brirevan.log.LogUtil
import com.brirevan.video.editor.callback.VideoGenerateCallBack
import java.nio.ByteBuffer

/**
 * 视频合成服务：把时间轴主视频轨的片段按顺序（含裁剪）合成为一个文件，
 * 时间轴特效交给虚拟渲染器挂到虚拟surface上
 */
class VideoGenerateServe(
    private val surfaceController: ISurfaceVideoController?,
    context: Context
) {
    /**
     * Stored as the application context, so the serve does not keep an Activity alive.
     */
    private val context: Context = context.applicationContext

    private var timeLine: TimeLine? = null

    private var videoGenerateCallBack: VideoGenerateCallBack? = null

    private var virtualVideoEffectRender: IVirtualVideoEffectRender? = null

    @Volatile
    private var isGenerating = false

    @Volatile
    private var isCancel = false

    private var isSurfaceInit = false

    fun setGenerateData(timeLine: TimeLine) {
        this.timeLine = timeLine
    }

    fun clearGenerateData() {
        timeLine = null
    }

    fun setVideoGenerateCallback(callBack: VideoGenerateCallBack?) {
        videoGenerateCallBack = callBack
    }

    fun setVirtualVideoEffectRender(renderHandler: IVirtualVideoEffectRender?) {
        virtualVideoEffectRender = renderHandler
    }

    /**
     * isGenerating is volatile, so any thread sees the worker clear it.
     */
    fun isGeneratingVideo(): Boolean = isGenerating

    /**
     * 开始合成，同一时间只能有一个合成任务
     */
    @Synchronized
    fun generateVideo(outputPath: String) {
        // timeLine is read once. toList copies the clips, so later edits to the time line do not
        // reach the running task.
        val data = timeLine
        val clips = data?.getVideoTrack(0)?.clipContainer?.toList()
        // A rejected call sends only onVideoGenerateError; no start callback follows.
        if (isGenerating || clips.isNullOrEmpty()) {
            LogUtil.w(TAG, "generateVideo isGenerating = $isGenerating , no clip = ${clips.isNullOrEmpty()}")
            videoGenerateCallBack?.onVideoGenerateError(if (isGenerating) "is generating" else "no video clip")
            return
        }
        // Set under the lock before the worker starts, so a second call is rejected. The worker
        // clears it in finally.
        isGenerating = true
        // Clears a cancel left by an earlier destroyServe so it cannot stop this run.
        isCancel = false
        // Effects are loaded on the calling thread before the worker starts.
        loadTimeLineEffect(data)
        Thread({ runGenerate(clips, outputPath) }, TAG).start()
    }

    /**
     * 停止合成并释放编辑特效
     */
    fun destroyServe() {
        // This only raises the flag. The worker stops after its current sample, still stops the
        // muxer, and reports finish with needUpdate true. The render is released at once.
        isCancel = true
        virtualVideoEffectRender?.releaseRender()
        LogUtil.i(TAG, "destroyServe")
    }

    /**
     * 时间轴上的特效交给虚拟渲染器，由它挂到虚拟surface的渲染链上
     */
    private fun loadTimeLineEffect(data: TimeLine) {
        // With no render, surface setup and effect loading are skipped.
        val render = virtualVideoEffectRender ?: return
        surfaceController?.let {
            // The virtual surface builds its render chain once, so effects have a chain to join.
            if (!isSurfaceInit) {
                it.initSurface(context)
                isSurfaceInit = true
            }
            render.setVirtualSurfaceController(it)
        }
        // Effects are applied in time line index order; null entries are skipped.
        for (index in 0 until data.getTimeLineEffectSize()) {
            data.getTimeLineEffect(index)?.let { render.renderEditVideoEffect(it) }
        }
    }

    private fun runGenerate(clips: List<ClipInfo>, outputPath: String) {
        videoGenerateCallBack?.onVideoGenerateStart()
        var muxer: MediaMuxer? = null
        try {
            // The output file is created or truncated here.
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // Tracks are taken from the first clip; later clips write into the track of the same kind.
            val trackMap = HashMap<String, Int>()
            val firstExtractor = MediaExtractor().apply { setDataSource(clips[0].filePath) }
            // Only the first track of each kind in the first clip gets a muxer track. Samples of
            // later clips go into tracks described by the first clip's formats, and kinds missing
            // from the first clip are dropped.
            for (i in 0 until firstExtractor.trackCount) {
                val kind = trackKind(firstExtractor.getTrackFormat(i)) ?: continue
                if (!trackMap.containsKey(kind)) {
                    trackMap[kind] = muxer.addTrack(firstExtractor.getTrackFormat(i))
                }
            }
            firstExtractor.release()
            // Every addTrack must come before start; no track can be added afterwards.
            muxer.start()
            // The minimum of 1 keeps the progress division from dividing by zero when every
            // duration is 0.
            val totalUs = clips.sumOf { clipDurationUs(it) }.coerceAtLeast(1L)
            var offsetUs = 0L
            for (clip in clips) {
                // Cancel is checked between clips here and between samples in writeClip.
                if (isCancel) break
                // The offset grows by the planned clip duration, not the last sample time. Clips
                // of 3000 ms and 2000 ms start at 0 and 3,000,000 us.
                offsetUs += writeClip(muxer, trackMap, clip, offsetUs, totalUs)
            }
            // A cancelled run still stops the muxer and reports finish, with the clips written so
            // far.
            muxer.stop()
            LogUtil.i(TAG, "generate finish isCancel = $isCancel path = $outputPath")
            videoGenerateCallBack?.onVideoGenerateFinish(outputPath, isCancel)
        } catch (e: Exception) {
            // Any exception, including an unreadable first clip, reports an error and no finish.
            LogUtil.e(TAG, "generate fail", e)
            videoGenerateCallBack?.onVideoGenerateError(e.message ?: "generate fail")
        } finally {
            try {
                muxer?.release()
            } catch (e: Exception) {
                LogUtil.w(TAG, "muxer release fail", e)
            }
            // Cleared in finally so a failed run does not block the next generateVideo.
            isGenerating = false
        }
    }

    /**
     * 写入一个片段的裁剪区间，返回写入的时长(us)
     */
    private fun writeClip(muxer: MediaMuxer, trackMap: Map<String, Int>, clip: ClipInfo, offsetUs: Long, totalUs: Long): Long {
        // trimIn and clipDuration are in ms; a negative trimIn counts as 0. A trimIn of 1500 gives
        // 1,500,000 us.
        val trimInUs = if (clip.trimIn < 0) 0L else clip.trimIn * 1000
        val durationUs = clipDurationUs(clip)
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(clip.filePath)
            // One buffer is reused for every sample; a sample larger than 1 MiB makes
            // readSampleData fail.
            val buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE)
            val info = MediaCodec.BufferInfo()
            // Tracks are copied one after another: all video samples of the clip, then all audio
            // samples.
            for (i in 0 until extractor.trackCount) {
                val kind = trackKind(extractor.getTrackFormat(i)) ?: continue
                val muxerTrack = trackMap[kind] ?: continue
                extractor.selectTrack(i)
                // Seeking to the previous sync frame can start before trimIn; those samples are
                // clamped to the clip start below.
                extractor.seekTo(trimInUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                while (!isCancel) {
                    info.size = extractor.readSampleData(buffer, 0)
                    if (info.size < 0) break
                    val sampleUs = extractor.sampleTime - trimInUs
                    // A sample exactly at durationUs is still written. With trimIn 1000 ms and
                    // duration 2000 ms, source times from 1.0 s to 3.0 s are copied.
                    if (sampleUs > durationUs) break
                    info.offset = 0
                    // Pre-roll samples from the sync seek all get offsetUs, so several can share
                    // one timestamp.
                    info.presentationTimeUs = offsetUs + sampleUs.coerceAtLeast(0L)
                    // Only the sync flag carries over, as the key-frame flag.
                    info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(muxerTrack, buffer, info)
                    if (kind == KIND_VIDEO) {
                        // Progress comes only from video samples and can dip below 0 for pre-roll
                        // samples of the first clip.
                        videoGenerateCallBack?.onVideoGenerateProgress((offsetUs + sampleUs).toFloat() / totalUs)
                    }
                    extractor.advance()
                }
                extractor.unselectTrack(i)
            }
        } finally {
            extractor.release()
        }
        // Returns the planned duration even when the source ends early or the run is cancelled.
        return durationUs
    }

    private fun clipDurationUs(clip: ClipInfo): Long = clip.clipDuration * 1000

    private fun trackKind(format: MediaFormat): String? {
        val mime = format.getString(MediaFormat.KEY_MIME) ?: return null
        return when {
            // Prefix match: "video/avc" counts as video; tracks of other kinds are ignored.
            mime.startsWith(KIND_VIDEO) -> KIND_VIDEO
            mime.startsWith(KIND_AUDIO) -> KIND_AUDIO
            else -> null
        }
    }

    companion object {
        const val TAG = "VideoGenerateServe"
        private const val KIND_VIDEO = "video/"
        private const val KIND_AUDIO = "audio/"
        private const val MAX_SAMPLE_SIZE = 1024 * 1024
    }
}
