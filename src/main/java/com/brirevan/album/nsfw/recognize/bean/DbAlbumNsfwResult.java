package com.brirevan.album.nsfw.recognize.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.album.nsfw.data.AlbumNsfwConstants;

/**
 * Description : 识别结果表，每个数据名一行
 *
 */
@DatabaseTable(tableName = AlbumNsfwConstants.Db.TABLE_NAME_NSFW_RESULT)
public class DbAlbumNsfwResult {

    /**
     * Assigned by ORMLite when the row is created. Objects built with the second constructor carry
     * 0 until they are saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = AlbumNsfwConstants.Db.COLUMN_DATA_NAME)
    private String dataName;

    @DatabaseField(columnName = AlbumNsfwConstants.Db.COLUMN_NSFW_RESULT_STATE)
    private int resultState;

    @DatabaseField(columnName = AlbumNsfwConstants.Db.COLUMN_DATA_TYPE)
    private int dataType;

    /**
     * ORMLite 需要无参构造
     */
    public DbAlbumNsfwResult() {
    }

    /**
     * resultState takes a RecognizeState value. Only resultState has a setter, so dataName and
     * dataType are fixed once the object is built.
     */
    public DbAlbumNsfwResult(String dataName, @AlbumNsfwConstants.RecognizeState int resultState, int dataType) {
        this.dataName = dataName;
        this.resultState = resultState;
        this.dataType = dataType;
    }

    public String getDataName() {
        return dataName;
    }

    public int getResultState() {
        return resultState;
    }

    public void setResultState(@AlbumNsfwConstants.RecognizeState int resultState) {
        this.resultState = resultState;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "DbAlbumNsfwResult{" +
                "id=" + id +
                ", dataName='" + dataName + '\'' +
                ", resultState=" + resultState +
                ", dataType=" + dataType +
                '}';
    }
}
