package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl;

/**
 * 实况照片一次拍摄的状态：照片路径、视频路径和视频生成状态
 */
public class LivePhotoStateBean {

    /**
     * The paths are not volatile. Set them before setCurrentState so that a thread reading the new
     * state also sees them.
     */
    private String photoPath;
    private String videoPath;
    /**
     * 状态：1 视频生成成功，2 生成失败，-1 生成中；在编码线程写入，在等待线程轮询读取
     */
    private volatile int currentState;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    @Override
    public String toString() {
        return "LivePhotoStateBean{photoPath='" + photoPath + "', videoPath='" + videoPath
                + "', currentState=" + currentState + "}";
    }
}
