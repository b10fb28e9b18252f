/*
 * Holds one media clip: its file path, optional trim-in and trim-out points, audio fade lengths, a
 * loop flag and an image-animation flag. Clip duration is derived: each trim setter calls
 * updateVideoClipDuration, which reads the file's length through VideoCommonUtil when a trim point
 * is unset. Set the file path before the trim points, because the length lookup uses whatever path
 * is current at that moment.
 */
package com.brirevan.common.effect.data.bean.edit;

import com.brirevan.common.effect.data.util.VideoCommonUtil;
import com.brirevan.log.LogUtil;

public class ClipInfo {

    private String filePath;
    /**
     * -1 equals DEFAULT_CLIP_ALL_TRIM and means no trim point has been set.
     */
    private long trimIn = -1;
    private long trimOut = -1;
    /**
     * Starts at the 2000 default and is kept whenever a recomputation gives no usable value.
     */
    private long clipDuration = DEFAULT_CLIP_DURATION;
    private long audioFadeInDuration;
    private long audioFadeOutDuration;
    private boolean needAudioLoop = false;
    private boolean enabledImageAnimation = true;

    public final static long DEFAULT_CLIP_ALL_TRIM = -1;

    public final static long DEFAULT_CLIP_DURATION = 2000;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTrimIn() {
        return trimIn;
    }

    /**
     * Recomputes at once, so setting trimIn before trimOut first runs the file-length branch and
     * then the trim-difference branch.
     */
    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
        updateVideoClipDuration();
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
        updateVideoClipDuration();
    }

    public boolean isEnabledImageAnimation() {
        return enabledImageAnimation;
    }

    public void setEnabledImageAnimation(boolean enabledImageAnimation) {
        this.enabledImageAnimation = enabledImageAnimation;
    }

    public long getAudioFadeInDuration() {
        return audioFadeInDuration;
    }

    public void setAudioFadeInDuration(long audioFadeInDuration) {
        this.audioFadeInDuration = audioFadeInDuration;
    }

    public boolean isNeedAudioLoop() {
        return needAudioLoop;
    }

    public void setNeedAudioLoop(boolean needAudioLoop) {
        this.needAudioLoop = needAudioLoop;
    }

    public long getAudioFadeOutDuration() {
        return audioFadeOutDuration;
    }

    public void setAudioFadeOutDuration(long audioFadeOutDuration) {
        this.audioFadeOutDuration = audioFadeOutDuration;
    }

    public long getClipDuration() {
        return clipDuration;
    }

    public void setClipDuration(long clipDuration) {
        // Sets the value directly without the recomputation; the next trim setter call overwrites
        // it.
        this.clipDuration = clipDuration;
    }

    /**
     * 更新视频片段的长度
     */
    public void updateVideoClipDuration() {
        // Picks one of three cases from the two trim markers; any result that is not usable leaves
        // clipDuration as it was.
        long tempClipOutPoint;
        // No trims: the whole file length is used, and a length of 0 keeps the current duration.
        if (trimIn == DEFAULT_CLIP_ALL_TRIM && trimOut == DEFAULT_CLIP_ALL_TRIM) {
            tempClipOutPoint = VideoCommonUtil.INSTANCE.getVideoLength(getFilePath());
            clipDuration = tempClipOutPoint == 0 ? clipDuration : tempClipOutPoint;
        } else if (trimIn != DEFAULT_CLIP_ALL_TRIM && trimOut == DEFAULT_CLIP_ALL_TRIM) {
            // Only trimIn set: length minus trimIn; e.g. a file of length 6000 with trimIn 500
            // gives 5500, while trimIn 7000 gives -1000, which is not positive, so the old value
            // stays.
            tempClipOutPoint = VideoCommonUtil.INSTANCE.getVideoLength(getFilePath()) - trimIn;
            clipDuration = tempClipOutPoint <= 0 ? clipDuration : tempClipOutPoint;
        } else {
            // Both trims set: trimOut 4000 and trimIn 1000 give 3000, and trimOut at or before
            // trimIn keeps the previous duration.
            tempClipOutPoint = trimOut - trimIn;
            clipDuration = tempClipOutPoint <= 0 ? clipDuration : tempClipOutPoint;
        }
        LogUtil.d("ClipInfo", "updateVideoClipDuration clipDuration:" + clipDuration);

    }

    @Override
    public String toString() {
        return "ClipInfo{" +
                "filePath='" + filePath + '\'' +
                ", trimIn=" + trimIn +
                ", trimOut=" + trimOut +
                ", clipDuration=" + clipDuration +
                ", audioFadeInDuration=" + audioFadeInDuration +
                ", audioFadeOutDuration=" + audioFadeOutDuration +
                ", enabledImageAnimation=" + enabledImageAnimation +
                '}';
    }
}
