package com.brirevan.shareapi.share.shareobject;

import com.brirevan.shareapi.share.bean.ParcelableMap;

/**
 * One video file with its length in milliseconds and custom parameters for the receiving app.
 */
public class XTCVideoObject extends XTCShareObject {

    private String videoPath;
    /**
     * Milliseconds. A 0 from VideoUtil.getVideoLength means the length could not be read.
     */
    private long duration;
    private ParcelableMap customParamMap;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Stored as given; passed on for the receiving app to read.
     */
    public void setCustomParamMap(ParcelableMap customParamMap) {
        this.customParamMap = customParamMap;
    }
}
