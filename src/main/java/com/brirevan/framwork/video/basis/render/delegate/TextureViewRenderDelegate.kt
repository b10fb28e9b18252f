/*
 * Forwards GLTextureView renderer callbacks to a list of renderers while holding the list's lock,
 * and throttles onDrawFrame when a positive interval is given. For each frame it first decides
 * from the time since the last draw whether to sleep. It then draws every renderer whose
 * renderInTime..renderOutTime window contains videoRenderProgress, plus every renderer without a
 * window, and passes the one shared chainRenderBean to all of them.
 */
package com.brirevan.framwork.video.basis.render.delegate

import com.brirevan.common.effect.data.bean.effect.BaseGlRender
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.framwork.video.basis.widget.GLTextureView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * description： 渲染代理类
 */
class TextureViewRenderDelegate : GLTextureView.Renderer {
    /**
     * 渲染引擎对象
     */
    val glRenderContainer: MutableList<BaseGlRender>
        get() = baseGlRenderContainer
    private val baseGlRenderContainer: MutableList<BaseGlRender>

    /**
     *
     * @param baseGlRenderContainer 渲染对象集合
     * @param renderIntervalTime 渲染的间隔时间
     */
    constructor(baseGlRenderContainer: MutableList<BaseGlRender>, renderIntervalTime: Long = -1) {
        this.baseGlRenderContainer = baseGlRenderContainer
        this.renderIntervalTime = renderIntervalTime
        // The zero check avoids division by zero. With the default -1 this gives 1000 / -1 =
        // -1000, but onDrawFrame then skips throttling because renderIntervalTime <= 0; with 40 it
        // gives 25.
        timeBase = if (this.renderIntervalTime != 0L) 1000 / this.renderIntervalTime else 0
    }

    /**
     * 最后一次渲染的时候
     */
    var lastRenderTime: Long = 0

    /**
     * 渲染的间隔时间
     */
    var renderIntervalTime: Long

    /**
     * 由渲染间隔时间换算出的时间基准
     */
    var timeBase: Long

    /**
     * 视频渲染的当前进度
     */
    var videoRenderProgress: Long = 0

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        synchronized(baseGlRenderContainer) {
            var i = 0
            // The list is locked so that another thread synchronizing on it cannot change it
            // between reading the size and finishing the loop.
            val size = baseGlRenderContainer.size
            while (i < size) {
                baseGlRenderContainer[i].onSurfaceCreated(gl, config, null)
                i++
            }
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {

        synchronized(baseGlRenderContainer) {
            var i = 0
            val size = baseGlRenderContainer.size


            while (i < size) {
                baseGlRenderContainer[i].onSurfaceChanged(gl, width, height, null)
                i++
            }
        }
    }

    override fun onDrawFrame(gl: GL10) {

        synchronized(baseGlRenderContainer) {
            val nowTime = System.currentTimeMillis()

            val x1 = nowTime - lastRenderTime
            // Draws at once when throttling is off, on the first frame (lastRenderTime 0), or once
            // more than 80% of timeBase has passed. For example, with timeBase 25 and 10 ms
            // elapsed, 10 is not above 20, so it waits.
            var shouldRender: Boolean = if (renderIntervalTime <= 0 || (x1 > timeBase * 0.8) || lastRenderTime == 0L) {
                true
            } else {
                false
            }

            if (!shouldRender) {
                // 未到渲染时间，等待剩余的时间后再渲染
                Thread.sleep(timeBase - x1)
                System.currentTimeMillis()
                shouldRender = true
            }


            var i = 0
            val size = baseGlRenderContainer.size
            while (i < size) {
                val render = baseGlRenderContainer[i]
                // A renderer with both times set to something other than -1 draws only while
                // videoRenderProgress is in the inclusive range; with in=1000 and out=5000 it
                // draws at 1000 and 5000 but not at 5001. A -1 in either time makes it draw every
                // frame.
                if (render.renderInTime != -1L && render.renderOutTime != -1L) {
                    if (videoRenderProgress in render.renderInTime..render.renderOutTime) {
                        baseGlRenderContainer[i].onDrawFrame(gl, chainRenderBean)
                    }
                } else {
                    baseGlRenderContainer[i].onDrawFrame(gl, chainRenderBean)
                }
                i++
            }


            if (shouldRender) {
                // The time is taken after drawing, so the next frame's elapsed time is measured
                // from the end of this one.
                lastRenderTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * 链式渲染的框架，传递到每个渲染器的数据传递框架
     */
    val chainRenderBean = ChainRenderBean()

    companion object {
        val TAG = "TextureViewRenderDelegate"
    }
}
