/*
 * Defines the module's shared constants: a log tag prefix, a two-day config pull interval
 * (2*24*60*60*1000 = 172,800,000 ms), the result database and column names, and int codes for
 * recognition states and policies.
 */
package com.brirevan.album.nsfw.data;

/**
 * 数据库常量、其他常量
 *
 */

public interface AlbumNsfwConstants {
    Boolean DEBUG = false;
    String TAG = "AlbumNsfw_";

    //拉取多久的配置,多久拉一次（毫秒)
    long PULL_INTERVAL = 2 * 24 * 60 * 60 * 1000L;

    String UNLOCK_KEY_SPLIT_REGEX = "_";

    String NSFW_PULL_CONFIG_TIME = "nsfw_pull_config_time";

    /**
     * 数据库常量
     */
    interface Db {
        String DATABASE_NAME = "AlbumNsfw.db";
        String TABLE_NAME_NSFW_RESULT = "NsfwResult";
        /**
         * AlbumNsfwRecognizeDbManager looks up, deletes and updates rows by this column, so a data
         * name stands for one item's result.
         */
        String COLUMN_DATA_NAME = "dataName";
        String COLUMN_DATA_TYPE = "dataType";
        String COLUMN_NSFW_RESULT_STATE = "resultState";
    }

    /**
     * 识别结果状态
     */
    @interface RecognizeState {
        /**
         * 中性图片
         */
        int NEUTRAL = 1;

        /**
         * Nsfw图片
         */
        int NSFW = 2;

        /**
         * 解锁后得Nsfw图片
         */
        int NSFW_UNLOCK = 3;
    }

    /**
     * 识别策略
     */
    @interface NsfwPolicy {
        /**
         * 本地识别
         */
        int LOCAL_RECOGNIZE = 1;

        /**
         * 网络识别
         */
        int NETWORK_RECOGNIZE = 2;

    }
}
