/*
 * Groups the sticker module's constants into nested interfaces whose fields are implicitly public
 * static final. They cover preference keys, download states and message types, file name patterns,
 * column names, request result codes and read flags. StickerUtil reads the request interval, the
 * Sp key, the file suffixes and ERROR_VERSION from here.
 */
package com.brirevan.camera.app.module.sticker.data;

/**
 * @desc 贴纸相关常量类
 */
public interface StickerConstant {

    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, computed in int and still below
     * Integer.MAX_VALUE before widening to long.
     */
    long STICKER_REQUEST_DURATION = 1000 * 60 * 60 * 24;
    /**
     * 取消贴纸时使用的贴纸名称
     */
    String STICKER_CANCEL_NAME = "cancel";

    interface Sp {
        /**
         * 上次请求贴纸列表时间
         */
        String LAST_REQUEST_SUCCESS_TIME = "last_request_success_time";
        /**
         * 初始化进入贴纸模块所在界面的启动时间
         */
        String INIT_ENTER_STICKERS_TIME = "init_enter_stickers_time";

    }

    interface Download {

        //下载状态相关
        interface StickerStatus {
            /**
             * 等待下载
             */
            int WAITING_DOWNLOAD = 0;
            /**
             * 正在下载
             */
            int DOWNLOADING = 1;
            /**
             * 已下载
             */
            int DOWNLOADED = 2;
        }

        int ERROR_STICKER_ID = -1;
        String KEY_STICKER_ID = "stickerId";
        /**
         * 键值对, 存储下载的文件类型(预览图/zip文件)
         */
        String KEY_DOWNLOAD_FILE_TYPE = "key_download_file_type";
        /**
         * 无效的下载id
         */
        int ERROR_DOWNLOAD_ID = -1;

        int DOWNLOAD_TYPE_DISPATCH = 1;
        int DOWNLOAD_TYPE_START = 2;
        int DOWNLOAD_TYPE_FINISH = 3;
        int DOWNLOAD_TYPE_FAIL = 4;
        int DOWNLOAD_TYPE_PROGRESS = 5;
        int DOWNLOAD_TYPE_PIC_FINISH= 6;
        int ERROR_DOWNLOAD_FILE_TYPE = -1;
        /**
         * DOWNLOAD_PROGRESS_START is what StickerUtil.getProgress returns for a sticker that is
         * absent from the download list.
         */
        float DOWNLOAD_PROGRESS_START = 0;
        int DOWNLOAD_MAX_PROGRESS = 100;
    }

    interface FileConstant {
        int FILE_IMG = 1;
        int FILE_ZIP = 2;
        /**
         * Formats a name and version into a file name, e.g. "cat" and 3 give "cat_v3.png";
         * StickerUtil.getFileVersion splits on VERSION_SPLIT and the suffix to read 3 back.
         */
        String IMG_Format = "%s_v%d.png";
        String IMG_SUFFIX = ".png";
        String VERSION_SPLIT = "_v";
        String ZIP_FORMAT = "%s_v%d.zip";
        String ZIP_SUFFIX = ".zip";
        /**
         * 系统内置的贴纸文件夹
         */
        String SYSTEM_STICKER_FOLDER = "/vendor/res/sticker/";
        /**
         * 默认贴纸数据文件名
         */
        String DEFAULT_STICKER_DATA = "stickerData.json";
        /**
         * 存放内置贴纸预览图的文件夹名称
         */
        String MGBEAUTIFY_1_2_4_MODEL = "mgbeautify_1_2_4_model";
    }

    /**
     * Spelled like DbSticker's field names, which ORMLite uses as column names when no columnName
     * is given.
     */
    interface Db {
        String STICKER_ID = "stickerId";
        /**
         * 预览图路径字段
         */
        String IMG_PATH = "imgPath";
        /**
         * 是否已读字段
         */
        String IS_READ = "isRead";
    }

    interface GetStickersCode {
        /**
         * 请求成功, 列表未更新
         */
        int REQUEST_SUCCESS_WITHOUT_UPDATE = 1;
        /**
         * 请求成功, 列表已更新
         */
        int REQUEST_SUCCESS_WITH_UPDATE = 2;
        /**
         * 列表更新失败
         */
        int REQUEST_FAIL = 3;
    }

    interface GetStickersRequestConstant {
        /**
         * 请求画质格式(宽*高)
         */
        String REQUEST_QUALITY_FORMAT = "%d*%d";
    }

    /**
     * Returned by StickerUtil.getFileVersion for any name it cannot parse.
     */
    interface VersionConstant {
        /**
         * 无效的版本号
         */
        int ERROR_VERSION = -1;
    }

    /**
     * 贴纸模块初始化状态
     */
    interface INIT_STATE {
        /**
         * 初始状态
         */
        int NONE = 1;
        /**
         * 正在初始化
         */
        int INIT_ING = 2;
        /**
         * 初始化成功
         */
        int INIT_FINISH =3;
    }

    /**
     * READ = 1 matches the default value "1" of DbSticker's isRead column.
     */
    interface StickerReadingStatus {
        /**
         * 已读状态
         */
        int READ = 1;
        /**
         * 未读状态
         */
        int UNREAD = 0;
    }
}
