/*
 * A plain holder for one rollback item: a data name and its integer type, both settable after
 * construction. AlbumNsfwRollBackManager queues these and matches them by name, and by name and
 * type together when removing from the in-progress queue.
 */
package com.brirevan.album.nsfw.rollback.bean;

public class AlbumNsfwRollBackBean {

    /**
     * 目标的值
     */
    String mDataName;

    /**
     * 目标对应的类型
     */
    int mDataType;

    /**
     * 创建 RollBackBean
     * @param dataName 数据的值
     * @param dataType 数据的类型
     */
    public AlbumNsfwRollBackBean(String dataName, int dataType) {
        mDataName = dataName;
        mDataType = dataType;
    }

    /**
     * 获取数据的值
     */
    public String getDataName() {
        return mDataName;
    }

    /**
     * 设置数据的值
     */
    public void setDataName(String dataName) {
        mDataName = dataName;
    }

    /**
     * 获取数据的类型
     */
    public int getDataType() {
        return mDataType;
    }

    /**
     * 设置数据的类型
     */
    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    /**
     * The manager writes this text into its error and debug log lines, so it shows both fields of
     * the item.
     */
    @Override
    public String toString() {
        return "AlbumNsfwRollBackBean{" +
                "mDataName='" + mDataName + '\'' +
                ", mDataType=" + mDataType +
                '}';
    }
}
