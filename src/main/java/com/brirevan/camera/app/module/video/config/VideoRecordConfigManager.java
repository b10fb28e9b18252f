/*
 * Chooses one recording parameter set by watch model and keeps its manager behind a soft
 * reference, so the garbage collector may clear it and a later call rebuilds it. The
 * I20/I25/I25C/I25D/I32/ND07/ND01 group gets I20VideoRecordConfig, I26/I28 get
 * I26VideoRecordConfig, and any other model gets a default chosen by isGaotong. The duration is
 * then overwritten from the video-time switch, and callers read the result through
 * getInstance(context).getAbsCameraConfig().
 */
package com.brirevan.camera.app.module.video.config;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bigdata.common.utils.JSONUtil;
import com.brirevan.camera.app.data.bean.VideoDurationSwitchBean;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.lang.ref.SoftReference;

public class VideoRecordConfigManager {
    private static final String TAG = "VideoRecordConfigManager";

    private static SoftReference<VideoRecordConfigManager> softReference;
    private AbsVideoRecordParam mAbsVideoRecordConfig;

    /**
     * Synchronized so concurrent callers share one instance. After the reference is cleared, a new
     * manager is built with the context passed in that call, which re-runs the model checks and
     * re-reads the switch.
     */
    public synchronized static VideoRecordConfigManager getInstance(Context context){
        if(softReference == null) {
            softReference = new SoftReference<>(new VideoRecordConfigManager(context));
        }

        VideoRecordConfigManager videoRecordConfigManager = softReference.get();
        if(videoRecordConfigManager == null) {
            videoRecordConfigManager = new VideoRecordConfigManager(context);
            softReference = new SoftReference<>(videoRecordConfigManager);
        }
        return videoRecordConfigManager;
    }

    private VideoRecordConfigManager(Context context) {
        //20 的视频录制参数与默认不一样
        if(WatchModelUtil.isModel("I20")
            ||WatchModelUtil.isModel("I25")
            ||WatchModelUtil.isModel("I25C")
                || WatchModelUtil.isModel("I32")||WatchModelUtil.isModel("I25D")
            ||WatchModelUtil.isModel("ND07")
            ||WatchModelUtil.isModel("ND01")) {
            mAbsVideoRecordConfig = new I20VideoRecordConfig();
        }
        else if (WatchModelUtil.isModel("I26") || WatchModelUtil.isModel("I28")) {
            mAbsVideoRecordConfig = new I26VideoRecordConfig();
        }else {
            mAbsVideoRecordConfig = getDefaultRecordParam();
        }
        initDuration(context);
    }

    private void initDuration(Context context) {
        // Sets the switch-based value from getDuration, falling back to the 30000 ms default.
        mAbsVideoRecordConfig.setDuration(getDuration(context));
    }

    /**
     * 获取默认值
     * @return
     */
    private AbsVideoRecordParam getDefaultRecordParam() {
        if(WatchModelUtil.isGaotong()) {
            return new DefaultQuaVideoRecordConfig();
        }else {
            return new DefaultSprdVideoRecordConfig();
        }
    }

    public AbsVideoRecordParam getAbsCameraConfig() {
        return mAbsVideoRecordConfig;
    }

    /**
     * Zero means the switch supplied nothing, so it falls back to 30000 ms. A switch value of
     * 15000 gives 15000, while a switch that is off or explicitly set to 0 gives 30000.
     */
    private long getDuration(Context context) {
        long duration = getVideoTimeDuration(context);
        if(duration == 0) {
            duration = getDefaultDuration();
        }
        return duration;
    }

    /**
     * 获取视频录制时长，小视频30秒全网的开关打开时从开关参数中解析，
     *  否则返回0。
     * @param context
     * @return
     */
    private long getVideoTimeDuration(Context context) {
        String switchExtra = SystemUtil.getVideoTimeStringExtra(context);
        long duration = 0L;
        // The JSON extra is parsed only when the switch is on and the extra is non-empty, and any
        // non-zero duration it holds is passed on unchanged.
        if(SystemUtil.isVideoTimeDisplay(context)
                && !TextUtils.isEmpty(switchExtra)) {
            LogUtil.d(TAG,"小视频30秒全网开关打开 ，switchExtra = " + switchExtra);
            VideoDurationSwitchBean durationSwitchBean = JSONUtil.fromJSON(switchExtra
                    , VideoDurationSwitchBean.class);
            duration = durationSwitchBean.getDuration();
        }
        return duration;
    }

    private long getDefaultDuration() {
        return 30000L;
    }
}
