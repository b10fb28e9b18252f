/*
 * Holds the fixed codes and key strings used when recording user-behavior events, grouped into
 * nested interfaces with no methods or state. FunctionName supplies event names, interfaces ending
 * in Field supply String keys, and the remaining groups supply the int or String values placed
 * under those keys. Every member is implicitly public static final, so each is a compile-time
 * constant copied into the code that uses it; changing a value only takes effect where that code
 * is recompiled. Values repeat across groups (VIDEO is 1 in AlbumPhotoPreviewType and
 * QuickShareMediaType), so a number means something only together with its group.
 */
package com.brirevan.camera.app.data.bigdata;

/**
 * @Description  行为记录的常量
 */

public interface BehaviorConstants {


    /**
     * Codes 1 and 2 tell which page the crystal-ball activity happened on: the photo result page
     * or the album page.
     */
    interface  CrystalBallModuleType{

        /**
         * 拍照结果页面
         */
        int PHOTO_RESULT = 1;

        /**
         * 相册页面
         */
        int ALBUM = 2;
    }


    /**
     * 相册列表图片预览类型
     */
    interface AlbumPhotoPreviewType{
        /**
         * 视频
         */
        int VIDEO = 1;

        /**
         * 动态照片
         */
        int LIVE = 2;

        /**
         * 全景照片
         */
        int PANORAMA_PHOTO = 3;

        /**
         * 单张拍照
         */
        int PHOTO = 4;

        /**
         * 动态图片
         */
        int DYNAMIC = 5;

        /**
         * 表情贴
         */
        int EMOTICON = 6;

        /**
         * 动态表情贴
         */
        int EMOTICON_DYNAMIC = 7;
    }



    /**
     * 快速分享类型
     */
    interface  QuickShareType{

        /**
         * 快速分享
         */
        int QUICK = 1;

        /**
         * 快速分享列表
         */
        int QUICK_LIST = 2;
    }

    /**
     * Channel codes run 1 to 3; WEICHAT and TIMEMEMMORY are spelled as they stand, and renaming
     * them changes only the callers' source, not the recorded values.
     */
    interface QuickShareChannelType{

        /**
         * 微信
         */
        int WEICHAT = 1;

        /**
         * 朋友圈
         */
        int MOMENT = 2;

        /**
         * 时光记忆
         */
        int TIMEMEMMORY = 3;

    }

    /**
     * The values cover 1 through 8 with no gap but are not in declaration order: CRYSTAL_BALL is 6
     * although it is declared second. A new media type needs a number not yet used, and 9 is the
     * next free one.
     */
    interface QuickShareMediaType{

        /**
         * 视频
         */
        int VIDEO = 1;

        /**
         * 水晶球
         */
        int CRYSTAL_BALL = 6;

        /**
         * 普通
         */
        int NORMAL = 2;

        /**
         * 普通照片动态
         */
        int NORMAL_DYNAMIC = 3;

        /**
         * 贴纸单图
         */
        int STICKER = 4;

        /**
         * 贴纸动图
         */
        int STICKER_DYNAMIC = 5;

        /**
         * 表情贴单图
         */
        int EMOTICON = 7;

        /**
         * 表情贴动图
         */
        int EMOTICON_DYNAMIC = 8;

    }

    /**
     * 保存照片的字段
     */

    interface SavePhotoField{

        /**
         * 拍照模式
         */
        String PHOTO_TYPE = "photoType";

        /**
         * 防抖动
         */
        String ANTI_SHAKING_MODE = "antiShakingMode";
        /**
         * Like the other SavePhotoField members, this is the key under which a value is stored,
         * not the value itself.
         */
        String HOR_VER_MODE = "horVerMode";
    }

    /**
     * 全景拍照的方式
     */
    interface PanoramaTakePhotoWay{
        /**
         * Way codes run from 1 to 4, so 0 is not one of them.
         */
        int MAX_FRAME = 1;
        int CLICK_GENERATE = 2;
        int REVERSE = 3;
        int OTHER = 4;
    }

    /**
     *	1=轮盘
     2=底部列表模式  选图方式
     */
   interface StickerSelectWay {
        /**
         * These values are Strings, "1" for the wheel and "2" for the bottom list, so comparing
         * them needs equals rather than ==.
         */
        String WHEEL = "1";
        String BOTTOM_LIST = "2";
    }

    /**
     * 放大镜触发方式：1为手动触发，0为语音触发
     */
   interface BigCameraZoomTriggerMode{

        /**
         * The lower-case names hand and voic are used as they stand; "1" marks a manual trigger
         * and "0" a voice trigger, as the comment above states.
         */
        String hand = "1";

       String voic = "0";
    }

    /**
     * 变大还是变小
     */
    interface  BigCameraZoomBehavior{

        /**
         * 变大 1
         */
        String BIG= "1";

        /**
         * 变小 0
         */
        String TINY = "0";
    }

    /**
     * 放大镜所在模块：
     0 拍照，1 视频，2 美颜，3 贴纸,4 剪贴照片,5 实况照片
     */
    interface  BigCameraZoom{

        /**
         * 拍照 0
         */
        String PHOTO = "0";

        /**
         * 视频 1
         */
        String VIDEO= "1";

        /**
         * 美颜
         */
        String BEAUTY = "2";

        /**
         * 贴纸  3
         */
        String STICKER = "3";

        /**
         * 剪贴照片 4
         */
        String CLIP_PHOTO = "4";

        /**
         * 实况照片 5
         */
        String LIVE_PHOTO = "5";
    }

    /**
     * 当前编辑或分享的视频来源，
     * 1 从相册部分预览
     * 0 从视频部分预览
     */
    interface  ShareVideoSourceType{

        /**
         * Here 0 is a real value, so an int field left at its default reads as VIDEO rather than
         * as unset.
         */
        int VIDEO = 0;

        int ALBUM = 1;

    }

    /**
     * String keys under which album share details are recorded.
     */
    interface  AlbumShareField{

        String SHARE_MODE = "shareMode";

        /**
         * 发送的媒体类型
         */
        String MEDIA_TYPE = "mediaType";
    }

    /**
     * 表情贴功能埋点字段
     */
    interface  EmoticonFunctionField{

        /**
         * 表情模版名
         */
        String EMOTICON_TEMPLATE_NAME = "emoticonTemplateName";

        /**
         * Recorded under the same emoticon event as EMOTICON_TEMPLATE_NAME and
         * IS_RECOGNIZE_SUCCESS.
         */
        String IS_CLICK_EDIT = "isClickEdit";

        /**
         * 是否识别成功
         */
        String IS_RECOGNIZE_SUCCESS = "isRecognizeSuccess";

        String IS_DEFAULT_TEXT = "isDefaultText";
    }

    /**
     * 功能埋点通用字段
     */
   interface FunctionField {

        /**
         * General keys shared by feature events. The values stored under them come from the
         * calling code, not from this interface.
         */
        String BEHAVIOR = "behavior";

        String MODULE = "module";

        String ZOOMVALUE = "zoomValue";

        String TRIGGERMODE = "triggerMode";



        /**
         * 当前时间
         */
        String CURRENT_TIME = "currentTime";
    }

    /**
     * 埋点功能名
     */
   interface FunctionName {

        /**
         * 拍照耗时
         */
        String TAKE_PHOTO_CONSUME_TIME = "take_photo_consume_time";

        /**
         * 相机切换耗时
         */
        String CAMERA_SWITCH_CONSUME_TIME = "camera_switch_consume_time";


        /**
         * 拍照方式：方法名
         */
        String FUNCTION_NAME_TAKE_PHOTO_WAY = "take_photo_way";

        /**
         * 相册照片总数
         */
        String FUNCTION_NAME_ALBUM_PHOTO_SUM = "album_photo_sum";

        /**
         * 进入CameraActivity
         */
        String FUNCTION_NAME_ENTER_CAMERA_ACTIVITY = "enter_camera_activity";

        /**
         * 退出CameraActivity
         */
        String FUNCTION_NAME_EXIT_CAMERA_ACTIVITY = "exit_camera_activity";

        /**
         * 退出相机模块
         */
        String FUNCTION_NAME_EXIT_CAMERA_MODULE = "exit_camera_module";

        /**
         * 进入相册
         */
        String FUNCTION_NAME_PHOTO_ALBUM_ENTER_ALBUM = "photo_album_enter_album";

        /**
         * 相册删除事件
         */
        String FUNCTION_NAME_PHOTO_ALBUM_DELETE_EVENT = "photo_album_delete_event";

        /**
         * 滑动水晶球
         */
        String SLIDE_CRYSTAL_BALL = "slide_crystal_ball";

        /**
         * 相机模块温度
         */
        String FUNCTION_NAME_MODULE_TEMPERATURE = "camera_module_temperature";


        /**
         * 拍照结果点击分享事件
         */
        String FUNCTION_NAME_PHOTO_RESULT_CLICK_SHARE = "photo_result_click_share";


        /**
         * 敏感内容申诉解锁
         */
        String FUNCTION_NAME_SENSITIVE_APPEAL_TO_UNLOCK = "sensitive_appeal_to_unlock";


        /**
         * 全景拍照
         */
        String PANORAMA_TAKE_PHOTO = "panorama_take_photo";

        /**
         * 相册相片点击预览
         */
        String ALBUM_CLICK_PHOTO_PREVIEW = "album_click_photo_preview";

        /**
         * 相册相片点击分享
         */
        String ALBUM_PHOTO_SHARE = "album_photo_share";


        String VIDEO_CLICK_SHARE = "video_click_share";

        /**
         * 放大镜变化
         */
        String PHOTO_UPDATE_CAMERA_ZOOM = "photo_update_camera_zoom";

        /**
         * 相册敏感内容分享
         */
        String CAMERA_ALBUM_SENSITIVE_SHARE = "camera_album_sensitive_share";

        /**
         * 表情贴埋点
         */
        String EMOTICON_BURYING_POINT="emoticon_burying_point";

        /**
         * 设备保存图片结果
         */
        String CAMERA_PHOTO_SAVE = "camera_photo_save";


        /**
         * 相册分享
         */
        String CAMERA_ALBUM_SHARE = "camera_album_share";

        /**
         * 点击动态循环开关
         */
        String CLICK_DYNAMIC_LOOP_SWITCH = "click_dynamic_loop_switch";

    }

    /**
     * 进入CameraActivity的类型
     */
    interface EnterCameraActivityType {

        /**
         * The values are simply 1 and 2; the numbers in the names are not the recorded codes.
         */
        int TYPE_429 = 1;

        int TYPE_8909 = 2;

    }
}
