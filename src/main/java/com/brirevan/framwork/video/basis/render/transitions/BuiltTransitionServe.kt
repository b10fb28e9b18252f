/*
 * Keeps one prototype renderer per integer id, fills the table lazily on first query, and hands
 * out new instances by calling createTransitionGLRender on the stored prototype. Any id that is
 * absent or maps to null falls back to the prototype under id 1.
 */
package com.brirevan.framwork.video.basis.render.transitions

import android.content.Context

/**
 * 过渡动画加载
 */
object BuiltTransitionServe {
    /**
     * LinkedHashMap keeps ids in insertion order, 1 through 6 after loading.
     */
    private val transitionMap: MutableMap<Int, BaseTransitionGLRender?> = LinkedHashMap()
    /**
     * 获取内置过渡
     * @param transId 过渡id 如果不存在则默认返回第一个过渡
     */
    fun getBuiltTransition(context: Context, transId: Int): BaseTransitionGLRender {
        if (transitionMap.isEmpty()) {
            loadTransitionData(context)
        }
        if (transitionMap.containsKey(transId)) {
            var render: BaseTransitionGLRender?
            render = transitionMap[transId]
            if (render == null) {
                render = transitionMap[1]!!.createTransitionGLRender(context)
            }
            // The stored prototype is never returned; each call builds a new renderer, so callers
            // own its GL state and timing.
            return render.createTransitionGLRender(context)
        } else {
            val render: BaseTransitionGLRender? = transitionMap[1]
            return  render!!.createTransitionGLRender(context)
        }
    }

    /**
     * 获取过渡个数
     */
    fun getBuiltTransitionSize(context: Context):Int{
        if (transitionMap.isEmpty()) {
            loadTransitionData(context)
        }
        return transitionMap.size
    }

    /**
     * Only the loading is synchronized; the emptiness checks in both public methods run outside
     * the lock.
     */
    @Synchronized
    private fun loadTransitionData(context: Context) {
        transitionMap[1] = SimpleZoomTransGLRender(context)
        transitionMap[2] = LinearBlurTransGLRender(context)
        transitionMap[3] = DoorWayTransGLRender(context)
        transitionMap[4] = DirectionTransGLRender(context)
        transitionMap[5] = CrossZoomTransGLRender(context)
        // CrossWarp registers under its own constant, which is 6, so getBuiltTransitionSize
        // reports 6 once loaded.
        transitionMap[CrossWarpTransGLRender.TRANSITION_ID] = CrossWarpTransGLRender(context)
    }
}
