package com.brirevan.camera.app.module.album.provide.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Description : 照片标签表，PhotoTagProvider 通过 DatabaseHelper.addTable 建表，其余读写都走 ContentProvider
 */
@DatabaseTable(tableName = PhotoTagConstants.Db.TABLE_NAME)
public class PhotoTagDBHelper {

    /**
     * The provider looks rows up by "fileName = ?", so the file name is the key.
     */
    @DatabaseField(id = true, unique = true, columnName = PhotoTagConstants.Db.COLUMN_FILE_NAME)
    private String fileName;

    /**
     * Non-key columns. ORMLite stores unset strings as null and unset ints as 0.
     */
    @DatabaseField(columnName = PhotoTagConstants.Db.COLUMN_LOCAL_PATH)
    private String localPath;

    @DatabaseField(columnName = PhotoTagConstants.Db.COLUMN_CLOUD_PATH)
    private String cloudPath;

    /**
     * uploadStatus and fileType are int codes stored in integer columns.
     */
    @DatabaseField(columnName = PhotoTagConstants.Db.COLUMN_UPLOAD_STATUS)
    private int uploadStatus;

    @DatabaseField(columnName = PhotoTagConstants.Db.COLUMN_FILE_TYPE)
    private int fileType;

    @DatabaseField(columnName = PhotoTagConstants.Db.COLUMN_FS_ID)
    private String fsId;
}
