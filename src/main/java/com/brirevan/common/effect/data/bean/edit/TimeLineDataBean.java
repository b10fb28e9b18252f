/*
 * Gathers the result beans of one timeline edit into a single object: music, speed change, edit
 * text, compound caption and reverse playback. Each slot is set on its own and stays null until
 * its setter runs, so a reader should check for null before use. Nothing here stops several slots
 * from being filled at once.
 */
package com.brirevan.common.effect.data.bean.edit;

/**
 * 用于接受合成页面的各种功能回调的填值参数类
 */

public class TimeLineDataBean {

    /*
    音乐信息字段回调
     */
    private MusicInfoBean musicInfoBean;

    /*
    合成页面视频特效变速类的回调
     */
    private ChangeSpeedBean changeSpeedBean;

    /*
    视频中间添加的字幕，回调封装成TextBean
    */
    private EditTextBean editTextBean;

    /*
    * 合成页面左边简单的特效添加，封装成CompoundCaptionBean
    * */
    private CompoundCaptionTextBean captionTextBean;


    /*
    添加倒放操作输出为的新Timeline
     */
    private BackRunBean backRunBean;


    public MusicInfoBean getMusicInfoBean() {
        return musicInfoBean;
    }

    public void setMusicInfoBean(MusicInfoBean musicInfoBean) {
        this.musicInfoBean = musicInfoBean;
    }

    public ChangeSpeedBean getChangeSpeedBean() {
        return changeSpeedBean;
    }

    public void setChangeSpeedBean(ChangeSpeedBean changeSpeedBean) {
        this.changeSpeedBean = changeSpeedBean;
    }

    public EditTextBean getEditTextBean() {
        return editTextBean;
    }

    public void setEditTextBean(EditTextBean editTextBean) {
        this.editTextBean = editTextBean;
    }

    public CompoundCaptionTextBean getCaptionTextBean() {
        return captionTextBean;
    }

    public void setCaptionTextBean(CompoundCaptionTextBean captionTextBean) {
        this.captionTextBean = captionTextBean;
    }

    public BackRunBean getBackRunBean() {
        return backRunBean;
    }

    public void setBackRunBean(BackRunBean backRunBean) {
        this.backRunBean = backRunBean;
    }

    /**
     * Uses each nested bean's own toString, and empty slots print as null.
     */
    @Override
    public String toString() {
        return "TimeLineDataBean{" +
                "musicInfoBean=" + musicInfoBean +
                ", changeSpeedBean=" + changeSpeedBean +
                ", editTextBean=" + editTextBean +
                ", captionTextBean=" + captionTextBean +
                ", backRunBean=" + backRunBean +
                '}';
    }
}
