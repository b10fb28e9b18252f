/*
 * Holds the timing state shared by transition renderers. setTransData derives maxFrame from
 * duration and timeBase, subclasses advance progress from startTime while drawing, and
 * clearFitVideoFrame resets progress and startTime so the transition can start over.
 * createTransitionGLRender lets a registered instance produce fresh renderers of its own kind.
 */
package com.brirevan.framwork.video.basis.render.transitions

import android.content.Context
import com.brirevan.framwork.video.basis.render.base.BaseGlRenderImpl
import com.brirevan.log.LogUtil

/**
 * BaseTransitionGLRender
 * 如果activity -> A{ 播放视频1 }  -> B{调转到B并发送消息让B调用当前过渡动画开始} -> C{播放视频2完成结束}
 * 则B activity后续要继续实现过渡动画并发送消息过渡完成通知或取件上个视频数据继续c
 * 实现的过渡要不支持透明度和模板所有每个过渡都需要实现截取过渡前渲染图片 以及指定模板效果的两个过渡图片渲染
 * @ClassName BaseTransitionGLRender
 */
abstract class BaseTransitionGLRender(context: Context) : BaseGlRenderImpl(context) {
    /**
     * //过渡时间
     */
    var duration: Long = 0

    /**
     * 每帧的时间
     */
    var timeBase = 0f

    /**
     * 过渡最大帧
     */
    var  maxFrame = 0
    var startTime: Long = 0

    /**
     * 过渡帧
     */
    var progress = 0f

    /**
     * 设置过渡时间
     * @param duration  过渡时间
     * @param timeBase  每帧持续时间
     */
    fun setTransData(duration: Long, timeBase: Float) {
        this.duration = duration
        this.timeBase = timeBase
        // Long divided by Float yields a Float that is rounded to the nearest frame count, e.g.
        // duration 1000 and timeBase 33.3 give 30.03, stored as 30.
        this.maxFrame = Math.rint((duration / timeBase).toDouble()).toFloat().toInt()
        LogUtil.i(TAG, "setTransData duration = $duration timeBase =$timeBase maxFrame = $maxFrame")
    }

    fun clearFitVideoFrame() {
        progress = 0f
        startTime = 0
    }

    abstract fun createTransitionGLRender(context: Context): BaseTransitionGLRender
    companion object {
        val TAG = "BaseTransitionGLRender"
    }
}
