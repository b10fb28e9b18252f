/*
 * Groups the module's string keys and numeric codes into nested interfaces by concern: database
 * and template column names, request formatting, paging, download states, stored resource keys,
 * file naming and a version error value. Fields of an interface are implicitly public, static and
 * final, so no instance is ever needed.
 */
package com.brirevan.camera.app.module.emoticon.constant;

/**
 * description ： 基础常量
 */
public interface EmoticonBaseConstants {

    /**
     * 48*60*60 is computed as int 172800, then multiplying by 1000L widens it to long, giving
     * 172,800,000 ms.
     */
    long RECURRENCE_TIME = 48 * 60 * 60 * 1000L;
    String EMOTICON_PACKAGE_NAME = "com.brirevan.weichat";
    String EMOTICON_META_DATE_NAME = "com.brirevan.camera.masked_layer";

    interface Db {
        /**
         * These strings equal DbEmoticon's field names, which ORMLite uses as column names by
         * default, so they can name columns in queries.
         */
        String EMOTICON_NAME = "emoticonName";
        String EMOTICON_TYPE = "emoticonType";
        String EMOTICON_PATH = "emoticonPath";
        String CREATE_TIME = "createTime";
    }

    interface GetEmoticonTemplateRequestConstant {

        /**
         * For example, String.format(REQUEST_QUALITY_FORMAT, 1080, 1920) yields "1080*1920".
         */
        String REQUEST_QUALITY_FORMAT = "%d*%d";
    }

    interface DbTemplate {
        String EMOTICON_ID = "emoticonId";
        String STATUS = "status";
        String ZIP_NAME = "zipName";
        String ZIP_URL = "zipUrl";
        String IMG_PATH = "imgPath";
        String VERSION = "version";
    }

    interface EmoticonPage {
        String PAGE_NUM = "pageNum";
        String PAGE_SIZE = "pageSize";
        int START_PAGE = 1;
        int PAGE_VALUE = 9;
        int INIT_VERSION = -1;
        String SOURCE_TYPE = "103";
    }

    interface DownLoad {
        String DOWNLOAD_EMOTICON_ID = "emoticonId";
        String DOWNLOAD_EMOTICON_FILE_TYPE = "download_emoticon_file_type";

        /**
         * -1 serves as the out-of-range value when no id or file type is available.
         */
        int ERROR_EMOTICON_ID = -1;
        int ERROR_DOWNLOAD_FILE_TYPE = -1;

        int DOWNLOAD_TYPE_DISPATCH = 1;
        int DOWNLOAD_TYPE_FINISH = 3;
        int DOWNLOAD_TYPE_FAIL = 4;

    }


    interface Resource {
        String RANDOM_TEXT_LIBRARY = "random_text_library";
        String LAST_REQUEST_EMOTICON_SUCCESS_TIME = "last_request_emoticon_success_time";
    }

    interface FileConstant {
        /**
         * For example, ("smile", 3) formats to "smile_v3.png". VERSION_SPLIT is the "_v" between
         * name and version in these names.
         */
        String IMG_Format = "%s_v%d.png";
        String ZIP_FORMAT = "%s_v%d.zip";
        String ZIP_SUFFIX = ".zip";
        String IMG_SUFFIX = ".png";
        String VERSION_SPLIT = "_v";
        String DEFAULT_EMOTICON_DATA = "emoticonData.json";
        int FILE_IMG = 1;
        int FILE_ZIP = 2;
    }

    interface VersionConstant {
        int ERROR_VERSION = -1;
    }
}
