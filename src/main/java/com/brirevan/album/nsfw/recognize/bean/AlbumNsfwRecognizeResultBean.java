/*
 * Holds one finished recognition outcome: the item's name and type, the start timestamp of the
 * task that produced it, and whether it was judged NSFW. It carries the same name, type and
 * timestamp fields as AlbumNsfwRecognizeBean.
 */
package com.brirevan.album.nsfw.recognize.bean;

/**
 * 识别完成后的结果集
 *
 */
public class AlbumNsfwRecognizeResultBean {

    /**
     * 图片/视频名字
     */
    private String dataName;

    /**
     * 数据类型（图片/视频）
     */
    private int dataType;

    /**
     * 任务启动时间戳
     */
    private long taskTimeStamp;

    /**
     * 是否是禁图，true:是禁图；false：非禁图
     */
    private boolean isNsfw;

    /**
     * The only constructor, so the verdict has to be known when the result is built.
     */
    public AlbumNsfwRecognizeResultBean(String dataName, int dataType, long taskTimeStamp,
            boolean isNsfw) {
        this.dataName = dataName;
        this.dataType = dataType;
        this.taskTimeStamp = taskTimeStamp;
        this.isNsfw = isNsfw;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getTaskTimeStamp() {
        return taskTimeStamp;
    }

    public void setTaskTimeStamp(long taskTimeStamp) {
        this.taskTimeStamp = taskTimeStamp;
    }

    /**
     * true means the item was judged NSFW, false means neutral.
     */
    public boolean isNsfw() {
        return isNsfw;
    }

    public void setNsfw(boolean nsfw) {
        isNsfw = nsfw;
    }

    /**
     * Prints all four fields for logging.
     */
    @Override
    public String toString() {
        return "AlbumNsfwRecognizeResultBean{" +
                "dataName='" + dataName + '\'' +
                ", dataType=" + dataType +
                ", taskTimeStamp=" + taskTimeStamp +
                ", isNsfw=" + isNsfw +
                '}';
    }
}
