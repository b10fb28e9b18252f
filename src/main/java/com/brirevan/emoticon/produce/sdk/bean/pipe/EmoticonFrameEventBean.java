/*
 * Carries the recognition result for one frame: event results grouped into lists under an Integer
 * key, plus the inherited task tag and timestamp.
 */
package com.brirevan.emoticon.produce.sdk.bean.pipe;

import com.brirevan.emoticon.produce.event.common.recognize.bean.AbsEmoticonEventBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过识别一帧图片后识别帧事件结果集
 * 事件和对应事件的表情映射的结果Map集合
 */
public class EmoticonFrameEventBean extends AbsEmoticonPipeBean {
    /**
     * Starts as an empty HashMap, so a new bean returns null here only after the setter stores
     * null; the getter returns the map itself, so callers add to it directly.
     */
    private Map<Integer, List<AbsEmoticonEventBean>> mEmoticonEventMaps = new HashMap<>();

    public EmoticonFrameEventBean(String taskTag, long timeStamp) {
        super(taskTag, timeStamp);
    }

    public Map<Integer, List<AbsEmoticonEventBean>> getEmoticonEventMaps() {
        return mEmoticonEventMaps;
    }

    public void setEmoticonEventMaps(Map<Integer, List<AbsEmoticonEventBean>> emoticonEventMaps) {
        mEmoticonEventMaps = emoticonEventMaps;
    }

    @Override
    public String toString() {
        // Prints only the map, not the inherited task tag and timestamp.
        return "EmoticonFrameEventBean{" + "mEmoticonEventMaps=" + mEmoticonEventMaps + '}';
    }


}
