/*
 * Describes a background music choice: title, path, duration, trim-in and trim-out points, a
 * temporary asset title and an id. Its constructor tags the inherited materialType as 4. The title
 * and path setters also push values into the inherited asset fields, so the order in which those
 * two setters are called changes what the base class holds.
 */
package com.brirevan.common.effect.data.bean.edit;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;

public class MusicInfoBean extends BaseMaterialBean {
    /**
     * 音乐名称/AudioTrack#assetTitle
     */
    private String musicTitle;
    /**
     * 音乐路径，AudioTrack#assetPath，目前的assetPath其实代表的是assetTitle的路径
     */
    private String musicPath;
    /**
     * 音乐时长
     */
    private long musicDuration;
    /**
     * 裁剪开始Trim点
     */
    private long musicTrimIn;
    /**
     * 裁剪结束Trim点
     */
    private long musicTrimOut;
    /**
     * 临时asset File
     */
    private String tempAssetTitle;
    /**
     * 音乐id
     */
    private int musicId;

    public MusicInfoBean() {
        // 4 is the material type code for music beans.
        this.materialType = 4;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
        // Mirrors the title into the inherited asset title field.
        setAssetTitle(musicTitle);
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
        // Passes musicTitle, not musicPath, to the inherited asset path, as the field comment
        // notes; calling this before setMusicTitle stores null or the old title there.
        setAssetPath(musicTitle);
    }

    public long getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(long musicDuration) {
        this.musicDuration = musicDuration;
    }

    public long getMusicTrimIn() {
        return musicTrimIn;
    }

    public void setMusicTrimIn(long musicTrimIn) {
        // Trim points are stored independently with no check that trim-in comes before trim-out or
        // stays within musicDuration.
        this.musicTrimIn = musicTrimIn;
    }

    public long getMusicTrimOut() {
        return musicTrimOut;
    }

    public void setMusicTrimOut(long musicTrimOut) {
        this.musicTrimOut = musicTrimOut;
    }

    public String getTempAssetTitle() {
        return tempAssetTitle;
    }

    public void setTempAssetTitle(String tempAssetTitle) {
        this.tempAssetTitle = tempAssetTitle;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    @Override
    public String toString() {
        return "MusicInfoBean{" +
                "musicTitle='" + musicTitle + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", musicDuration=" + musicDuration +
                ", musicTrimIn=" + musicTrimIn +
                ", musicTrimOut=" + musicTrimOut +
                ", tempAssetTitle='" + tempAssetTitle + '\'' +
                ", musicId=" + musicId +
                '}';
    }
}
