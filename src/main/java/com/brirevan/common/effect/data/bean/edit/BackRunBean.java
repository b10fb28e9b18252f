/*
 * Carries reverse-playback state for an edit: a flag for whether reversal is on, the reversed
 * timeline wrapped in a BaseVideoData, and the path of the reversed video file. Both constructors
 * tag the inherited materialType as 8, which keeps this bean apart from the other material beans
 * here that use 4, 5 and 7.
 */
package com.brirevan.common.effect.data.bean.edit;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;

public class BackRunBean extends BaseMaterialBean {

    // 是否开启倒放
    private boolean isBackRun;

    /**
     * 倒放回调的videoData
     */
    private BaseVideoData backRunTimeline;

    private String backRunVideoPath;
    private int speedType;

    public BackRunBean() {
        // Tags the bean in the shared materialType field so code that only holds a
        // BaseMaterialBean can tell which kind it is.
        this.materialType = 8;
    }

    public BackRunBean(boolean isBackRun) {
        // Calls the no-arg constructor first so the 8 tag is set before the flag.
        this();
        this.isBackRun = isBackRun;
    }

    public boolean isBackRun() {
        return isBackRun;
    }

    public void setBackRun(boolean backRun) {
        isBackRun = backRun;
    }

    public BaseVideoData getBackRunTimeline() {
        return backRunTimeline;
    }

    public void setBackRunTimeline(BaseVideoData backRunTimeline) {
        this.backRunTimeline = backRunTimeline;
    }

    public String getBackRunVideoPath() {
        return backRunVideoPath;
    }

    public void setBackRunVideoPath(String backRunVideoPath) {
        this.backRunVideoPath = backRunVideoPath;
    }

    @Override
    public String toString() {
        return "BackRunBean{" +
                "isBackRun=" + isBackRun +
                ", backRunTimeline=" + backRunTimeline +
                ", backRunVideoPath='" + backRunVideoPath + '\'' +
                ", speedType=" + speedType +
                '}';
    }
}
