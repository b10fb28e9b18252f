/*
 * Describes one item queued for recognition: its name, type and file path, plus the start
 * timestamp of the task that holds it. The manager's completion and removal methods take the name,
 * type and timestamp together, so those three identify a task, and AlbumNsfwRecognizeDbManager
 * filters these beans by name alone.
 */
package com.brirevan.album.nsfw.recognize.bean;

/**
 * 识别对象
 *
 */
public class AlbumNsfwRecognizeBean {

    /**
     * 数据名称
     */
    String mDataName;

    /**
     * 数据类型分为视频和图片
     */
    int mDataType;
    /**
     * 数据的路径地址
     */
    String mRecognizeFilePath;
    /**
     * 任务启动时间戳
     */
    long taskTimeStamp;

    /**
     * The token and key are set only through their setters; no constructor fills them.
     */
    String mToken;
    String mKey;

    /**
     * Stays 0 unless setDateTaken is called.
     */
    private long dateTaken;

    /**
     * This constructor leaves taskTimeStamp at 0, so a task built here carries no start time until
     * setTaskTimeStamp runs.
     */
    public AlbumNsfwRecognizeBean(String mDataName, int mDataType,
            String mRecognizeFilePath) {

        this.mDataName = mDataName;
        this.mDataType = mDataType;
        this.mRecognizeFilePath = mRecognizeFilePath;
    }


    public AlbumNsfwRecognizeBean(String mDataName, int mDataType,
            String mRecognizeFilePath, long taskTimeStamp) {

        this.mDataName = mDataName;
        this.mDataType = mDataType;
        this.mRecognizeFilePath = mRecognizeFilePath;
        this.taskTimeStamp = taskTimeStamp;
    }

    public String getDataName() {
        return mDataName;
    }

    public void setDataName(String mDataName) {
        this.mDataName = mDataName;
    }

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int mDataType) {
        this.mDataType = mDataType;
    }

    public String getRecognizeFilePath() {
        return mRecognizeFilePath;
    }

    public void setRecognizeFilePath(String mRecognizeFilePath) {
        this.mRecognizeFilePath = mRecognizeFilePath;
    }

    public long getTaskTimeStamp() {
        return taskTimeStamp;
    }

    public void setTaskTimeStamp(long taskTimeStamp) {
        this.taskTimeStamp = taskTimeStamp;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }


    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    /**
     * Leaves out the token, key and dateTaken, so log lines show only identity, path and
     * timestamp.
     */
    @Override
    public String toString() {
        return "AlbumNsfwRecognizeBean{" +
                "mDataName='" + mDataName + '\'' +
                ", mDataType=" + mDataType +
                ", mRecognizeFilePath='" + mRecognizeFilePath + '\'' +
                ", taskTimeStamp=" + taskTimeStamp +
                '}';
    }
}
