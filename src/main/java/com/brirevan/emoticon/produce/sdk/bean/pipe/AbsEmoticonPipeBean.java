/*
 * Base for the beans passed along the produce pipeline, tying each piece of data to the task it
 * belongs to by tag and to the time its image was produced.
 */
package com.brirevan.emoticon.produce.sdk.bean.pipe;

/**
 * 可编码的图片抽取出来的部分
 * 这个图片所属的任务流标识taskTag
 * 这个图片产生的时间戳
 */
public class AbsEmoticonPipeBean {
    private String mTaskTag;
    private long mTimeStamp;

    /**
     * Both values can be changed later through the setters, so a bean can be moved to another task
     * or timestamp after it is built.
     */
    public AbsEmoticonPipeBean(String taskTag, long timeStamp) {
        mTaskTag = taskTag;
        mTimeStamp = timeStamp;
    }

    public String getTaskTag() {
        return mTaskTag;
    }

    public void setTaskTag(String taskTag) {
        mTaskTag = taskTag;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "AbsEmoticonPipeBean{" + "mTaskTag='" + mTaskTag + '\'' + ", mTimeStamp=" + mTimeStamp + '}';
    }
}
