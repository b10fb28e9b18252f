/*
 * Names the photo tag database file, its one table and that table's six column names, grouped
 * under the nested Db interface so callers refer to them as Db constants.
 */
package com.brirevan.camera.app.module.album.provide.db;

/**
 * Description : 照片标签
 */
public interface PhotoTagConstants {
    /**
     * 数据库名称
     */
    interface Db {
        String DATABASE_NAME = "photoTag.db";
        String TABLE_NAME = "photoTag_info";

        String COLUMN_FILE_NAME = "fileName";
        String COLUMN_LOCAL_PATH = "localPath";
        String COLUMN_CLOUD_PATH = "cloudPath";
        String COLUMN_UPLOAD_STATUS = "uploadStatus";
        String COLUMN_FILE_TYPE = "fileType";
        String COLUMN_FS_ID = "fsId";
    }

}
