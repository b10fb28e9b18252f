/*
 * Holds the ordered clips of one track, plus transitions keyed by the index of the clip they start
 * from, and reports changes to one optional listener. Clip positions in clipContainer and keys in
 * clipTransition must move together. Removing a clip drops its own transition and shifts later
 * keys down by one, and pulls their times back by the removed clip's duration. Transition times
 * come from summed clip durations, computed before the listener hears about them.
 */
package com.brirevan.common.effect.data.bean.edit

import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * 单个媒体轨道。存放[T]片段。
 *
 */
open class MediaTrack<T: ClipInfo> {

    /**
     * Clip order here defines the indexes used as keys in clipTransition. Editing this list
     * directly bypasses both the key shifting and the listener calls.
     */
    var clipContainer : LinkedList<T> = LinkedList()
    /** 当前轨道动画 起始片段下标:TransitionBean*/
    var clipTransition : MutableMap<Int, TransitionBean> = LinkedHashMap()

    /**
     * 尾插法，增加轨道中片段。（同时回调 [mediaTrackDataChangeListener]的[MediaTrackDataChangeListener.onAddMediaClip]）
     */
    fun appendClip(obj: T) : T {
        clipContainer.addLast(obj)
        mediaTrackDataChangeListener?.onAddMediaClip()
        return obj
    }

    /**
     * 插入法，增加轨道中片段。（同时回调 [mediaTrackDataChangeListener]的[MediaTrackDataChangeListener.onAddMediaClip]）
     */
    fun insertClip(insertIndex: Int, obj: T) : T {
        // Only the clip list changes here; clipTransition keys are left as they were.
        clipContainer.add(insertIndex, obj)
        mediaTrackDataChangeListener?.onAddMediaClip()
        return obj
    }

    /**
     * 删除轨道中片段。（同时回调 [mediaTrackDataChangeListener]的[MediaTrackDataChangeListener.onRemoveMediaClip]）
     */
    fun removeClip(clipIndex: Int) {
        // Out-of-range indexes return quietly, without touching transitions or calling the
        // listener.
        if (clipIndex < 0 || clipContainer.size - 1 < clipIndex) {
            return
        }
        val removed = clipContainer.removeAt(clipIndex)
        if (clipTransition.containsKey(clipIndex)) {
            clipTransition.remove(clipIndex)
        }
        // The removed clip's own transition is dropped first, so the entry shifted down from
        // clipIndex + 1 can take its key.
        shiftTransitionsAfter(clipIndex, removed.clipDuration)
        mediaTrackDataChangeListener?.onRemoveMediaClip()
    }

    /**
     * Moves each transition after the removed clip down one index, and its times back by the
     * removed clip's duration.
     */
    private fun shiftTransitionsAfter(clipIndex: Int, removedDuration: Long) {
        // filterKeys builds a separate map, so the live map can be edited while walking it. For
        // example, removing index 1 with duration 2000 moves key 2 with inTime 7000 to key 1 with
        // inTime 5000.
        val moved = clipTransition.filterKeys { it > clipIndex }
        // Every moved key is cleared before reinserting, so the highest old key does not survive
        // next to its shifted copy.
        moved.keys.forEach { clipTransition.remove(it) }
        moved.forEach { (key, value) ->
            value.inTime -= removedDuration
            value.outTime -= removedDuration
            clipTransition[key - 1] = value
        }
    }

    /**
     * 删除轨道中头片段。（同时回调 [mediaTrackDataChangeListener]的[MediaTrackDataChangeListener.onRemoveMediaClip]）
     */
    fun removeFirst() {
        // LinkedList.removeFirst throws on an empty track, so this needs at least one clip.
        val removed = clipContainer.removeFirst()
        if (clipTransition.containsKey(0)) {
            clipTransition.remove(0)
        }
        shiftTransitionsAfter(0, removed.clipDuration)
        mediaTrackDataChangeListener?.onRemoveMediaClip()
    }

    /**
     * 删除轨道中尾片段。（同时回调 [mediaTrackDataChangeListener]的[MediaTrackDataChangeListener.onRemoveMediaClip]）
     */
    fun removeLast() {
        // After the removal, size - 1 is the new last clip, whose transition led into the removed
        // clip. An empty list throws before this point.
        clipContainer.removeLast()
        if (clipTransition.containsKey(clipContainer.size - 1)) {
            clipTransition.remove(clipContainer.size - 1)
        }
        mediaTrackDataChangeListener?.onRemoveMediaClip()
    }

    fun getClipSize(): Int {
        return clipContainer.size
    }

    /**
     * 媒体轨道更新的回调(调用 [setMediaTrackDataChangeListener] 来更新)
     */
    private var mediaTrackDataChangeListener: MediaTrackDataChangeListener<T>? = null

    /**
     * 轨道修改回调
     */
    interface MediaTrackDataChangeListener<T> {

        /** 添加片段回调 */
        fun onAddMediaClip()

        /**
         * 添加动画过渡回调
         * @param transitionId 动画id
         * @param targetClip 主片段
         * @param convertClip 转换片段
         * @param inTime 动画叠加input位置
         * @param duration 动画持续时间
         */
        fun onAddMediaTransitions(transitionId: Int, targetClip: T, convertClip: T, inTime: Long, duration: Int)

        /**
         * 删除动画过渡回调
         * @param setIndex 当前起始片段
         */
        fun onRemoveMediaTransitions(setIndex: Int)

        /** 删除片段回调 */
        fun onRemoveMediaClip()
    }

    fun setMediaTrackDataChangeListener(mediaTrackDataChangeListener: MediaTrackDataChangeListener<T>) {
        this.mediaTrackDataChangeListener = mediaTrackDataChangeListener
    }

    fun clearMediaTrackDataChangeListener() {
        this.mediaTrackDataChangeListener = null
    }

    /**
     *
     * @param duration 动画持续毫秒
     * @param transitionId 动画ID
     * @param setIndex 起始片段位置
     */
    fun setMediaTransitions(transitionId: Int, setIndex: Int, duration: Int) {
        // A transition needs a clip after setIndex, so the last clip and any index beyond it are
        // ignored.
        if (setIndex >= clipContainer.size) return
        if (setIndex + 1 >= clipContainer.size) return

        // inTime is the summed duration of clips 0..setIndex, which is the end of the target clip.
        // Durations 3000 and 2000 with setIndex 1 give inTime 5000, and a 500 ms duration gives
        // outTime 5500.
        var inTime = 0L
        for (i in setIndex downTo 0) {
            inTime += clipContainer[i].clipDuration
        }
        val targetClip = clipContainer[setIndex]
        val convertClip = clipContainer[setIndex + 1]
        // An existing transition at the same index is replaced.
        clipTransition[setIndex] = TransitionBean(transitionId, inTime, inTime + duration)
        mediaTrackDataChangeListener?.onAddMediaTransitions(transitionId, targetClip, convertClip, inTime, duration)
    }

    fun removeMediaTransitions(setIndex: Int) {
        if (setIndex >= clipContainer.size) return
        if (setIndex + 1 >= clipContainer.size) return

        if (clipTransition.containsKey(setIndex)) {
            clipTransition.remove(setIndex)
        }
        // The listener is told even when no transition was stored at setIndex.
        mediaTrackDataChangeListener?.onRemoveMediaTransitions(setIndex)
    }
}
