package com.brirevan.camera.app.data.bean;

/**
 * 小视频时长全网开关的 extra：录制时长（毫秒）
 */
public class VideoDurationSwitchBean {
    private long duration;

    /**
     * Duration in milliseconds. It stays 0 when the extra was never filled.
     */
    public long getDuration() {
        return duration;
    }
}
