package com.brirevan.support.meishe.effect.meishe;

import com.brirevan.common.effect.data.bean.edit.BackRunBean;
import com.brirevan.common.effect.data.bean.edit.BaseVideoData;
import com.brirevan.common.effect.data.bean.edit.ChangeSpeedBean;
import com.brirevan.common.effect.data.bean.edit.ClipInfo;
import com.brirevan.common.effect.data.bean.edit.CompoundCaptionTextBean;
import com.brirevan.common.effect.data.bean.edit.EditTextBean;
import com.brirevan.common.effect.data.bean.edit.MusicInfoBean;
import com.brirevan.common.effect.data.bean.edit.TimeLine;
import com.brirevan.common.effect.data.bean.edit.TimeLineDataBean;
import com.brirevan.common.effect.data.bean.edit.VideoTrack;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.constant.ProductionConstant;
import com.brirevan.common.effect.data.interfaces.GenerateVideoCallback;
import com.brirevan.log.LogUtil;
import com.brirevan.support.meishe.effect.meishe.util.TimeLineUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 美摄视频编辑控制器：记录编辑数据（音乐、变速、文字、字幕、倒放），支持备份/恢复，用美摄SDK合成视频
 */
public class MeiSheEditVideoController {
    private static final String TAG = "MeiSheEditVideoController";

    private final MeiSheSDK meiSheSDK;

    private BaseVideoData videoData;

    private TimeLineDataBean editData = new TimeLineDataBean();

    private TimeLineDataBean backUpData;

    private GenerateVideoCallback generateVideoCallback;

    /**
     * Volatile so isGeneratingVideo and stopGenerateVideo on another thread see the latest value.
     */
    private volatile boolean isGenerating;

    public MeiSheEditVideoController(MeiSheSDK meiSheSDK) {
        this.meiSheSDK = meiSheSDK;
    }

    public boolean setVideoData(BaseVideoData videoData) {
        // A rejected input leaves the previous video data in place.
        if (videoData == null || videoData.getMainVideoData() == null) {
            return false;
        }
        this.videoData = videoData;
        return true;
    }

    public boolean generateVideo(String videoPath) {
        return compile(videoPath, true);
    }

    public boolean generateVideoWithNoVoice(String videoPath) {
        return compile(videoPath, false);
    }

    private boolean compile(String videoPath, boolean withVoice) {
        String[] clipPaths = getClipPaths();
        // With no clips nothing is compiled and the callback is not invoked.
        if (isGenerating || clipPaths.length == 0) {
            LogUtil.w(TAG, "generateVideo isGenerating = " + isGenerating + " clip count = " + clipPaths.length);
            return false;
        }
        isGenerating = true;
        // The size is 0 x 0 unless TimeLineUtil.createOutputVideoSize has been called.
        int[] size = TimeLineUtil.getOutputVideoSize();
        boolean result = meiSheSDK.compileVideo(clipPaths, videoPath, size[0], size[1], withVoice);
        isGenerating = false;
        LogUtil.i(TAG, "generateVideo path = " + videoPath + " result = " + result);
        // Callbacks run on the thread that called generateVideo, after compileVideo has returned.
        // Progress 100 is reported only on success.
        if (generateVideoCallback != null) {
            if (result) {
                generateVideoCallback.onGenerateVideoProgress(100);
                generateVideoCallback.onGenerateVideoFinished(videoPath, false);
            } else {
                generateVideoCallback.onGenerateVideoFailed();
            }
        }
        return result;
    }

    /**
     * 主视频轨的片段路径，数据不是时间线时为空
     */
    private String[] getClipPaths() {
        List<String> paths = new ArrayList<>();
        // Only track 0 of a TimeLine is used. Any other main data gives no clips, so compile
        // returns false.
        if (videoData != null && videoData.getMainVideoData() instanceof TimeLine) {
            VideoTrack videoTrack = ((TimeLine) videoData.getMainVideoData()).getVideoTrack(0);
            if (videoTrack != null) {
                for (ClipInfo clipInfo : videoTrack.getClipContainer()) {
                    paths.add(clipInfo.getFilePath());
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    public boolean stopGenerateVideo() {
        boolean wasGenerating = isGenerating;
        // This only clears the flag. The return value tells whether a compile was marked as
        // running.
        isGenerating = false;
        return wasGenerating;
    }

    public boolean isGeneratingVideo() {
        return isGenerating;
    }

    public void setGenerateVideoCallback(GenerateVideoCallback generateVideoCallback) {
        this.generateVideoCallback = generateVideoCallback;
    }

    public void backUpEditData() {
        // The container is a separate object, so later setter calls on editData do not change the
        // backup's fields.
        backUpData = copy(editData);
    }

    /**
     * 没有备份时保持当前数据
     */
    public void restoreBackUpEditData() {
        if (backUpData == null) {
            return;
        }
        // The backup is copied again rather than assigned, so the same backup can be restored more
        // than once.
        editData = copy(backUpData);
    }

    /**
     * Copies the five field references into a new container. Add any new TimeLineDataBean field
     * here, or backup and restore will drop it.
     */
    private static TimeLineDataBean copy(TimeLineDataBean src) {
        TimeLineDataBean data = new TimeLineDataBean();
        data.setMusicInfoBean(src.getMusicInfoBean());
        data.setChangeSpeedBean(src.getChangeSpeedBean());
        data.setEditTextBean(src.getEditTextBean());
        data.setCaptionTextBean(src.getCaptionTextBean());
        data.setBackRunBean(src.getBackRunBean());
        return data;
    }

    public boolean appendMusic(MusicInfoBean musicInfoBean) {
        editData.setMusicInfoBean(musicInfoBean);
        // Passing null clears the music and returns false.
        return musicInfoBean != null;
    }

    public boolean removeMusic() {
        // Returns whether there was music to remove. Calling it a second time returns false.
        boolean hadMusic = editData.getMusicInfoBean() != null;
        editData.setMusicInfoBean(null);
        return hadMusic;
    }

    public boolean setVideoChangeSpeed(ChangeSpeedBean changeSpeedBean) {
        editData.setChangeSpeedBean(changeSpeedBean);
        return changeSpeedBean != null;
    }

    public boolean setVideoTextContent(EditTextBean editTextBean) {
        editData.setEditTextBean(editTextBean);
        return editTextBean != null;
    }

    public boolean removeVideoTextContent() {
        boolean hadText = editData.getEditTextBean() != null;
        editData.setEditTextBean(null);
        return hadText;
    }

    public boolean setCompoundCaption(CompoundCaptionTextBean captionTextBean) {
        editData.setCaptionTextBean(captionTextBean);
        return captionTextBean != null;
    }

    public boolean setVideoBackRun(BackRunBean backRunBean) {
        editData.setBackRunBean(backRunBean);
        return backRunBean != null;
    }

    /**
     * 当前编辑数据中已使用的变速素材
     */
    public List<BaseMaterialBean> getSupportChangeSpeedData() {
        return asList(editData.getChangeSpeedBean());
    }

    public List<BaseMaterialBean> getSupportEditTextData() {
        return asList(editData.getEditTextBean());
    }

    public List<BaseMaterialBean> getSupportBackRunData() {
        return asList(editData.getBackRunBean());
    }

    /**
     * Gives an empty list for a null bean, so callers never receive null.
     */
    private static List<BaseMaterialBean> asList(BaseMaterialBean bean) {
        List<BaseMaterialBean> list = new ArrayList<>();
        if (bean != null) {
            list.add(bean);
        }
        return list;
    }

    /**
     * 按素材类型取当前编辑数据，没有命中时返回全空的素材对象
     */
    public BaseMaterialBean queryCurrentUseEditData(int type) {
        BaseMaterialBean bean = null;
        switch (type) {
            case ProductionConstant.MaterialType.EDIT_MUSIC:
                bean = editData.getMusicInfoBean();
                break;
            case ProductionConstant.MaterialType.EDIT_CHANG_SPEED:
                bean = editData.getChangeSpeedBean();
                break;
            case ProductionConstant.MaterialType.EDIT_TEXT:
                bean = editData.getEditTextBean();
                break;
            case ProductionConstant.MaterialType.CAPTION_EFFECT:
                bean = editData.getCaptionTextBean();
                break;
            case ProductionConstant.MaterialType.BACK_RUN:
                bean = editData.getBackRunBean();
                break;
            default:
                break;
        }
        // The result is never null. Unknown types and unset fields both give a new, empty
        // BaseMaterialBean.
        return bean == null ? new BaseMaterialBean() : bean;
    }

    public TimeLineDataBean getEditData() {
        return editData;
    }

    public void clearTimeLineData() {
        videoData = null;
        editData = new TimeLineDataBean();
        backUpData = null;
    }

    /**
     * The flag is cleared before the data. The callback is dropped last, so no later compile can
     * report to it.
     */
    public void releaseController() {
        stopGenerateVideo();
        clearTimeLineData();
        generateVideoCallback = null;
    }
}
