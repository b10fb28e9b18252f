/*
 * Declares named int codes, grouped by header comments into launcher, moment and camera, chat and
 * video chat, preset icons, the "more" page, personal centre and power-off blocks. As interface
 * fields they are implicitly public, static and final, and each is a compile-time constant. Java
 * copies such a value into any class that reads it when that class is compiled, so changing a
 * number here needs those classes rebuilt. Launcher codes, and one camera code, are written as a
 * base plus an offset; every other constant is a literal. No two constants here share a value.
 */
package com.brirevan.util.funlist;

/**
 * Holds only constants, with no methods. A class that implements it gains nothing but these names
 * in its scope, and any code can also read a constant as IXtcFunList.NAME without implementing it.
 */
public interface IXtcFunList {

    //----------------------------Launcher-------------------------------
    int BASE_LAUNCHER_0                         = 0;
    /**
     * Each launcher code is BASE_LAUNCHER_0 plus an offset, so with the base at 0 this one is 0 +
     * 1 = 1. Editing the base would shift every offset-built code together, but literal codes such
     * as PERSONALITY_DRESS_61 would stay where they are.
     */
    int DATA_MIGRATION_1                        = BASE_LAUNCHER_0 + 1;
    int TRAFFIC_MONITOR_2                       = BASE_LAUNCHER_0 + 2;
    int TIME_FORMAT_3                           = BASE_LAUNCHER_0 + 3;
    int LANGUAGE_CHANGE_4                       = BASE_LAUNCHER_0 + 4;
    /**
     * Offset 5 is skipped between LANGUAGE_CHANGE_4 and this code, and no constant in the
     * interface holds the value 5.
     */
    int TIMEZONE_CHANGE_6                       = BASE_LAUNCHER_0 + 6;      //时区更改
    int BATTERY_MODULE_7                        = BASE_LAUNCHER_0 + 7;      //电池模组
    int BATTERY_SAVE_MODE_8                     = BASE_LAUNCHER_0 + 8;      //省电模式
    int HIGH_TEMPERATURE_MODULE_9               = BASE_LAUNCHER_0 + 9;      //高温模组
    int IOT_CARD_SUPPORT_10                     = BASE_LAUNCHER_0 + 10;     //支持物联网卡
    int LOOP_PICTURE_IMPLEMENT_11               = BASE_LAUNCHER_0 + 11;     //轮播图实现方式
    int CLASS_MODE_12                           = BASE_LAUNCHER_0 + 12;     //静音模式是否支持
    int UNLOCK_13                               = BASE_LAUNCHER_0 + 13;     //解锁样式
    int CHARGE_14                               = BASE_LAUNCHER_0 + 14;     //充电动画样式
    int CHARGE_SQUARE_15                        = BASE_LAUNCHER_0 + 15;     //动画样式是否满屏方图
    int CHARGE_QUICK_16                         = BASE_LAUNCHER_0 + 16;     //支持充电动画快进功能
    int NOT_CHARGEABLE_17                       = BASE_LAUNCHER_0 + 17;     //不允许充电
    int FORBID_KILL_18                          = BASE_LAUNCHER_0 + 18;     //禁止后台杀app
    int APP_MORE_19                             = BASE_LAUNCHER_0 + 19;     //更多页面模式
    int MODULE_SWITCH_20                        = BASE_LAUNCHER_0 + 20;     //模块开关窗口
    /**
     * Offset 21 is skipped here. Offsets 41 to 44 and 46 to 47 are also unused further down, so
     * these gaps can take new codes without clashing.
     */
    int HOLIDAY_GUARD_22                        = BASE_LAUNCHER_0 + 22;     //放假守护控制
    int IN_WATER_23                             = BASE_LAUNCHER_0 + 23;     //防水功能
    int WATCH_LOST_24                           = BASE_LAUNCHER_0 + 24;     //防丢功能
    int UPGRADE_SYSTEM_APP_25                   = BASE_LAUNCHER_0 + 25;     //系统预置应用升级
    int UPGRADE_THIRD_APP_26                    = BASE_LAUNCHER_0 + 26;     //第三方应用升级
    int LOCAL_WATCH_STORE_27                    = BASE_LAUNCHER_0 + 27;     //本地应用是否从手表商店下载
    int PRE_INSTALL_DIAL_28                     = BASE_LAUNCHER_0 + 28;     //预置应用表盘
    int NOTIFICATION_STATUS_BAR_29              = BASE_LAUNCHER_0 + 29;     //通知状态栏图标
    int QUICK_ENTRANCE_30                       = BASE_LAUNCHER_0 + 30;     //快捷入口开启
    int OFFICIAL_PUSH_31                        = BASE_LAUNCHER_0 + 31;     //官方渠道推送
    int UPLOAD_SYSTEM_LOG_32                    = BASE_LAUNCHER_0 + 32;     //上传传统设备日志
    int UPLOAD_APP_LOG_33                       = BASE_LAUNCHER_0 + 33;     //上传APP日志
    int UPLOAD_TCP_LOG_34                       = BASE_LAUNCHER_0 + 34;     //上传TCP日志
    int UPLOAD_MODEM_LOG_35                     = BASE_LAUNCHER_0 + 35;     //上传modem日志
    int MONITOR_CALL_36                         = BASE_LAUNCHER_0 + 36;     //电话守听
    int UPLOAD_SPECIFIED_FILE_37                = BASE_LAUNCHER_0 + 37;     //上传存储文件
    int SYSTEM_LOG_STATEGY_38                   = BASE_LAUNCHER_0 + 38;     //系统日志开关
    /**
     * Unlike its neighbours the name carries no number. Its value is 39, and
     * UNLOCK_CONTENT_DEFAULT_SHOW takes 40.
     */
    int UNLOCK_PASSWORD_DEFAULT_SHOW            = BASE_LAUNCHER_0 + 39;     //解锁密码界面默认显示
    int UNLOCK_CONTENT_DEFAULT_SHOW             = BASE_LAUNCHER_0 + 40;     //解锁内容界面默认显示
    /**
     * The step from 40 to 45 leaves 41 to 44 without a constant.
     */
    int LOCATION_MODULE_45                      = BASE_LAUNCHER_0 + 45;     //定位模块
    int QUICK_CALL_ADMIN_48                     = BASE_LAUNCHER_0 + 48;     //紧急呼叫管理员
    int QUICK_CALL_110_49                       = BASE_LAUNCHER_0 + 49;     //紧急呼叫110
    int CONTACT_MODULE_50                       = BASE_LAUNCHER_0 + 50;     //通讯录模块
    int TIMER_ON_OFF_51                         = BASE_LAUNCHER_0 + 51;     //定时开关机
    int FUNCTIONAL_TRIAL_52                     = BASE_LAUNCHER_0 + 52;     //功能试用
    int FUNC_SWITCH_NEW_53                      = BASE_LAUNCHER_0 + 53;     //临时开关模式
    int FUNC_SWITCH_OLD_APP_MANAGER_54          = BASE_LAUNCHER_0 + 54;     //旧版应用管理器
    int SWITCH_DOMAIN_ENVIRONMENT_55            = BASE_LAUNCHER_0 + 55;     //域名环境切换开关
    int PRE_MINE_DIAL_56                        = BASE_LAUNCHER_0 + 56;     //个人中心无线电表盘
    int CMCC_DM_VERSION3_57                     = BASE_LAUNCHER_0 + 57;     //CMCC的DMVersion3.0
    int CHINA_LEGAL_HOLIDAY_58                  = BASE_LAUNCHER_0 + 58;     //国内版法定节假日
    int SIMCARD_NOT_SUPPORT_NOTICE_59           = BASE_LAUNCHER_0 + 59;     //不支持的卡的提示
    /**
     * Written as the literal 31000 rather than an offset, so it lands next to the "more" block
     * below, which starts with FUNC_SUPPORT_HALL at 31002. A change to BASE_LAUNCHER_0 would not
     * move it, and the number in its name is not its value.
     */
    int PERSONALITY_DRESS_61                    = 31000;                    //应用的个性化装扮
    /**
     * Value is 0 + 69 = 69. Between 60 and 68 only 67 is taken, by
     * FUNC_SUPPORT_CHINA_TELECOM_SIM_CARD, which is declared further down.
     */
    int FUNC_POWER_KEY_69                       = BASE_LAUNCHER_0 + 69;     //右侧电源三键特殊场景控制
    int SUPPORT_SCROLL_MEDIA_77                 = BASE_LAUNCHER_0 + 77;     //支持某个viewpager滚动
    int FUNC_SUPPORT_HIGH_PRECISION_LOCATION_80 = BASE_LAUNCHER_0 + 80;     //多方位定位开关
    int FUNC_SUPPORT_TIME_TRACKING_LOCATION_81  = BASE_LAUNCHER_0 + 81;     //脚跟追踪定位开关
    /**
     * Resolves to 0 + 82 = 82. The value 56 belongs to PRE_MINE_DIAL_56 above, and 69 belongs to
     * FUNC_POWER_KEY_69, so the name's suffix matches neither of them.
     */
    int FUNC_POWER_KEY_56                       = BASE_LAUNCHER_0 + 82;     //电源权限下发功能

    //遍历警报
    int                      FUNC_WATCH_ON_LOCATION_83 = BASE_LAUNCHER_0 + 83;

    //充电监控开关
    int BATTERY_MONITOR_SUPPORT                 = BASE_LAUNCHER_0 + 90;
    //检测新版
    int FUNC_SUPPORT_CEHCK_NEW_VERSION          = BASE_LAUNCHER_0 + 93;

    //单独卡充值
    int FUNC_SUPPORT_IOT_CARD       = BASE_LAUNCHER_0 + 91;
    //支持在国外上网按量开卡
    int FUNC_SUPPORT_VOLTE_SHOW_OVERSEA  = BASE_LAUNCHER_0 + 92;

    /**
     * From here the launcher offsets are listed out of order: 67, 73 and 74 fill earlier gaps,
     * then the list jumps to 117. Only the right-hand side decides a value, never a code's
     * position in the list.
     */
    int FUNC_SUPPORT_CHINA_TELECOM_SIM_CARD             = BASE_LAUNCHER_0 + 67;
    int FUNC_SUPPORT_INTELLIGENT_TRANSLATE_73           = BASE_LAUNCHER_0 + 73;
    int CLASS_MODE_LTE_ONLY_74                          = BASE_LAUNCHER_0 + 74;
    /**
     * Offsets 94 to 116 have no constant, so launcher codes go from 93
     * (FUNC_SUPPORT_CEHCK_NEW_VERSION) straight to 117.
     */
    int FUNC_SWITCH_LOCATION_QUICK_PATH_ALARM_117       = BASE_LAUNCHER_0 + 117;
    int FUNC_INSERT_SIM_TIP_118                         = BASE_LAUNCHER_0 + 118;
    int FUNC_SUPPORT_HIGH_TEMPE_CALL_ONCE               = BASE_LAUNCHER_0 + 119;
    /**
     * Offset 120 is skipped. From 121 the codes run without gaps up to 137.
     */
    int FUNC_SUPPORT_MORE_CAN_MERGE                     = BASE_LAUNCHER_0 + 121;
    int SUPPORT_ROTATE_DEVICE                           = BASE_LAUNCHER_0 + 122;
    int FUNC_SUPPORT_FOLDER_MODULE_SWITCH_DEFAULT_OPEN  = BASE_LAUNCHER_0 + 123;
    int FUNC_SUPPORT_LONG_BATTERY_LIFE                  = BASE_LAUNCHER_0 + 124;
    int UNLOCK_FACE_DEFAULT_SHOW                        = BASE_LAUNCHER_0 + 125;
    int FUNC_SUPPORT_MULTI_THREAD_TASK_EXECUTOR         = BASE_LAUNCHER_0 + 126;
    int FUNC_SUPPORT_QUICK_ENTRANCE_DEFAULT_OPEN        = BASE_LAUNCHER_0 + 127;
    int FUNC_SUPPORT_GUARD_THREE_EDITION_128            = BASE_LAUNCHER_0 + 128;
    int FUNC_SUPPORT_APP_MORE_ANIM_ICON                 = BASE_LAUNCHER_0 + 129;
    int FUNC_SUPPORT_SHOW_SIM_TIP                       = BASE_LAUNCHER_0 + 130;
    int FUNC_UNLOCK_NOTIFICATION_BY_PROVIDER            = BASE_LAUNCHER_0 + 131;
    int FUNC_FORCE_CCHINA_TELECOM_4G                    = BASE_LAUNCHER_0 + 132;
    int FUNC_FORCE_CCHINA_TELECOM_VOLTE                 = BASE_LAUNCHER_0 + 133;
    int FUNC_SUPPORT_PRESCHOOL                          = BASE_LAUNCHER_0 + 134;
    int FUNC_SUPPORT_WATCH_LOCKED_PHOTO_135             = BASE_LAUNCHER_0 + 135;
    int FUNC_SUPPORT_SPORT_HEALTH                       = BASE_LAUNCHER_0 + 136;
    /**
     * The highest launcher offset is 137, still below BASE_MOMENT_200, so offset-built launcher
     * codes stay under 200 as long as offsets do.
     */
    int FUNC_SPORT_STEP                                 = BASE_LAUNCHER_0 + 137;

    //----------------------------Moment---------------------------------
    int BASE_MOMENT_200                         = 200;
    /**
     * A literal 300 declared after BASE_MOMENT_200 but not built from it, so changing that base
     * would leave this value alone.
     */
    int BSP_MOTION_UPDATE_LAST_STEP             = 300;

    /**
     * 2000 sits alone. The 5000s literals that follow fall in the range that the Camera header at
     * the end labels 5000 to 6000, even though they are declared here.
     */
    int FUNC_SUPPORT_SCREEN_SHOT                = 2000;
    int FUNC_STICKER_5007                       = 5007;
    int FUNC_FRONT_NORMAL_PHOTO_FLIP_5008       = 5008;
    int FUNC_FRONT_STICKER_PHOTO_FLIP_5009      = 5009;
    /**
     * Declared after 5007 to 5009 but valued 5004. The missing 5003 is held by STICKER_CAMERA_5003
     * at the bottom of the interface.
     */
    int SUPPORT_SWITCH_CAMERA_5004              = 5004;
    int SHORT_VIDEO_5001                        = 5001;
    int TAKE_FULL_SIZE_5002                     = 5002;
    int SUPPORT_HALL_5005                       = 5005;
    int SUPPORT_SPEECH_CONTROL_5006             = 5006;
    /**
     * 5015 is declared before 5010 to 5014, which follow below with their own notes.
     */
    int SUPPORT_FRONT_VIDEO_FLIP_5015           = 5015;


    /**
     * 表情相机的支持预览图像和后置摄像头处理的图像的镜像问题
     */
    int FUNC_CAMERA_FACING_FLIP_5010                    = 5010;
    /**
     * 前置预览翻转
     */
    int SUPPORT_FRONT_TEXTUREVIEW_PREVIEW_FLIP_5011     = 5011;
    int SUPPORT_FRONT_GLTEXTUREVIEW_PREVIEW_FLIP_5012   = 5012;
    int SUPPORT_FACE_DETECTION_5013                     = 5013;

    /**
     * 前置是否镜像 预览代码翻转
     */
    int SUPPORT_FRONT_VIDEO_PREVIEW_FLIP_5014           = 5014;
    int SUPPORT_CAMERA_UNDER_WATER_5016                 = 5016;

    /**
     * 5017 to 5021 are consecutive. The codes declared after them run up to 5036, and 5026 and
     * 5030 both go to separate constants there.
     */
    int FUNC_CAMERA_BEAUTY_5017                         = 5017;
    int FUNC_TAP_FOCUS_TAKE_PHOTO_5018                  = 5018;
    int SUPPORT_VIDEO_CONTINUOUS_FOCUS_5019             = 5019;
    int SUPPORT_CAMERA_INTEGRATE_5020                   = 5020;
    int SUPPORT_DEFAULT_HIGH_MODE_5021                  = 5021;

    //水印
    int SUPPORT_WATERMARK_5022                          = 5022;
    //预置贴纸开关
    int FUNC_APK_PRESET_STICKER_DATA                    = 5023;
    //贴纸APK旋转屏幕
    int SUPPORT_STICKER_RESET_ORIENTATION_5024          = 5024;
    /**
     * 贴纸APK不支持前置相机拍照/录像 镜像选项
     */
    int SUPPORT_STICKER_FRONT_MIRROR_5025               = 5025;


    /**
     * 某些手机相机COA返回预览尺寸不一致问题
     */
    int SUPPORT_CAMERA_CHANGE_PREVIEW_SIZE              = 5026;
    /**
     * x02文件快传一次功能
     */
    int FUNC_X02_FILE_FAST_TRANSFER_5026                = 5030;
    /**
     * 屏显器件esd规避方案
     */
    int SCREEN_EXIST_ESD_PROBLEM_5027                   = 5027;
    /**
     * 海外，拍照vlog同步分享的时候，如果选中了隐私拍照的第三方加密的时候，需要手表提示升级版本
     */
    int SUPPORT_OVERSEAS_VLOG_SHARE_IMPORT_5024         = 5028;
    /**
     * 海外，拍照导入第三方，如果选中第三方加密的时候，需要手表提示升级版本
     */
    int SUPPORT_OVERSEAS_THIRD_SHARE_IMPORT_5025        = 5029;

    /**
     * 是否支持表情视频相机的预览旋转
     */
    int FUNC_CAMERA_ROTATION_5035                       = 5035;
    /**
     * 支持ZSL拍照功能
     */
    int FUNC_ENABLE_ZSL_PHOTO_MODE_5031                 = 5031;
    /**
     * 支持OIS传感器拍照功能
     */
    int FUNC_SUPPORT_TSP_OIS_PHOTO                      = 5033;
    /**
     * 支持EIS传感器录像功能
     */
    int FUNC_SUPPORT_TSP_EIS_VIDEO                      = 5034;
    /**
     * 支持表情相机拼图支持
     */
    int FUNC_CAMERA_EMOTICON_MODE_5036                  = 5036;
    /**
     * 获取fov Enum模式
     */
    int FOV_CAMERA_5032                                = 5032;

    /**
     * 6007 belongs to the video-chat run 6001 to 6021 listed further down, but it is declared
     * here, apart from that run.
     */
    int VIDEO_CHAT_ANIMATION_6007                          = 6007;
    /**
     * 抬腕亮屏开关
     */
    int RAISE_HAND_BRIGHTEN_SWITCH_12016                          = 12016;

    //----------------------------Chat-----------------------------------
    int FUNC_CUSTOM_PHOTO_DIAL                              = 1200; //自定义照片表盘开关
    /**
     * Dial switches use literals from 1000 to 1200, with FUNC_CUSTOM_PHOTO_DIAL above at 1200. The
     * range lies above every launcher offset and below the camera codes.
     */
    int FUNC_WALLPAPER_DEFAULT_DIAL                         = 1000; //壁纸表盘
    int FUNC_DI01_DEFAULT_DIAL                              = 1010; //支持恐龙表盘
    int FUNC_DI02_DEFAULT_DIAL                              = 1020; //支持魔鬼营表盘
    /**
     * The name's I16 pairs with the value 1160, and I17 below with 1170. The trailing zero
     * separates them from the 1000, 1010 and 1020 dials.
     */
    int FUNC_I16_DEFAULT_DIAL                               = 1160; //支持ttt开关
    int FUNC_I17_DEFAULT_DIAL                               = 1170; //支持樊登表盘

    /**
     * These are the largest values here: 66003, 70000 and 72000. No constant lies between 33100
     * and 66003.
     */
    int FUNC_SPORT_HEALTH_SUPPORT                           = 70000; //步数运动联动
    int FUNC_PLUGIN_SUPPORT                                 = 72000; //插件框架
    int FUNC_IM_BACKUP_URL                                  = 66003; //IM备份域名


    /**
     * Every value from 6001 to 6021 is used exactly once by the video-chat codes, counting 6007
     * declared earlier and 6018, whose name has no numeric suffix.
     */
    int VIDEO_CHAT_EFFECTS_6001                             = 6001;
    int VIDEO_CHAT_SWITCH_CAMERA_6002                       = 6002;
    int VIDEO_CHAT_SCREEN_CAPTURE_6003                      = 6003;
    int VIDEO_CHAT_VOICE_MODE_6004                          = 6004;
    int VIDEO_CHAT_WITH_PHONE_6005                          = 6005;
    int VIDEO_CHAT_WITH_WATCH_6006                          = 6006;
    /**
     * Name and value agree here at 6009. The codes after it are listed out of numeric order, 6020
     * and 6021 before 6010 to 6017.
     */
    int VIDEO_CHAT_I17_PARAM_6009                           = 6009;
    int VIDEO_CHAT_I25_PARAM_6020                           = 6020;
    int VIDEO_CHAT_DOUBLE_CAMERA_6021                       = 6021;
    int VIDEO_CHAT_VOIP_AUDIO_6010                          = 6010;
    int VIDEO_CHAT_CAMERA_FACING_REVERSE_6011               = 6011;
    int VIDEO_CHAT_FRONT_YUV_FLIP_6012                      = 6012;
    int VIDEO_CHAT_FRONT_PREVIEW_FLIP_6013                  = 6013;
    int VIDEO_CHAT_I19_PARAM_6014                           = 6014;
    int VIDEO_CHAT_I20_PARAM_6015                           = 6015;
    int VIDEO_CHAT_I13_PARAM_6016                           = 6016;
    int VIDEO_CHAT_I26_PARAM_6017                           = 6017;
    /**
     * 视频通话自动接听
     */
    int VIDEO_CHAT_AUTO_ANSWER                                = 6018;
    /**
     * 毕加索纯粹视频通话功能
     */
    int VIDEO_CHAT_I28_PARAM_6019                           = 6019;
    /**
     * Declared last but valued 6008, which places it between VIDEO_CHAT_ANIMATION_6007 and
     * VIDEO_CHAT_I17_PARAM_6009 by number.
     */
    int VIDEO_CHAT_I18_PARAM_6008                           = 6008;

    /**
     * Preset icon codes run from 30001 to 30008 with no gaps. The 30100 group below is a separate
     * literal block.
     */
    int DEFAULT_PRESET_ICONS_SPORT_PK                       = 30001;
    int DEFAULT_PRESET_ICONS_VIRTUAL_SELF                   = 30002;
    int DEFAULT_PRESET_ICONS_SHAKE_SHAKE                    = 30003;
    int DEFAULT_PRESET_ICONS_NAVIGATION                     = 30004;
    int DEFAULT_PRESET_ICONS_CN_KUWO_WEARPLAYER             = 30005;  //酷我音乐
    int DEFAULT_PRESET_ICONS_SUN_DURATION                   = 30006;
    int DEFAULT_PRESET_ICONS_ALIGENIE                       = 30007;  //阿里精灵
    int DEFAULT_PRESET_ICONS_WORK_PLAN                      = 30008;  //工作计划

    /**
     * 30104 is declared ahead of 30100 to 30103 below, and together they fill 30100 to 30104 with
     * no gaps.
     */
    int FUNC_SUPPORT_KUWO_WEARKWBOOK                     = 30104;//酷我音乐英语听书

    //功能图标预置
    int FUNC_PRESENT_ALIPAY                                 = 30100;  //支付宝
    /**
     * 30101 and 30102 carry the same notes as FUNC_SUPPORT_VOICE_SEARCH (31007) and
     * FUNC_SUPPORT_CLOUD_MUSIC (31010), but they are distinct values, so code checking one of them
     * does not match the other.
     */
    int FUNC_PRESENT_VOICE_SEARCH                           = 30101;  //语音搜索
    int FUNC_PRESENT_CLOUD_MUSIC                            = 30102;  //网易云音乐
    int FUNC_SUPPORT_WATCH_STARS                            = 30103;  //看星星

    //-----------------more-------------31000--------------
    int FUNC_SUPPORT_HALL                                = 31002; //更多页面应用大厅
    /**
     * FUNC_SUPPORT_HALL above starts this block at 31002, and from there the values run to 31024
     * with no gaps. 31000 is PERSONALITY_DRESS_61 from the launcher section, and 31001 is unused.
     */
    int FUNC_SUPPORT_WEATHER                            = 31003; //天气无法弄成单个
    /**
     * Same note as FUNC_PRESENT_ALIPAY at 30100, but a different value; the two are separate
     * codes.
     */
    int FUNC_SUPPORT_ALIPAY                             = 31004; //支付宝
    int FUNC_SUPPORT_APPSTORE                           = 31005; // 应用商店
    int FUNC_SUPPORT_SUNDURATION                        = 31006;//阳光作业
    int FUNC_SUPPORT_VOICE_SEARCH                       = 31007; //语音搜索
    int FUNC_SUPPORT_QQ_MUSIC                           = 31008; //QQ音乐
    int FUNC_SUPPORT_DINGDANG_WATCH                     = 31009;  //叮当手表
    int FUNC_SUPPORT_CLOUD_MUSIC                        = 31010;  //网易云音乐
    int FUNC_SUPPORT_LEDU                               = 31011;  //乐读
    int FUNC_SUPPORT_KIDDICT                            = 31012;  //口袋儿童词典
    int FUNC_SUPPORT_MOJI                               = 31013;  //墨迹天气
    int FUNC_SUPPORT_XIMALAYA                           = 31014;  //喜马拉雅
    int FUNC_SUPPORT_ZHIZHI                             = 31015;  ///指南针
    int FUNC_SUPPORT_HAPPYWORD                          = 31016;
    int FUNC_SUPPORT_AT_MASTER                          = 31017;  //AT
    int FUNC_SUPPORT_KEPT                               = 31018;  //keep
    int FUNC_SUPPORT_WEARKID                            = 31019;  //kid  云端控制不上
    int FUNC_SUPPORT_MIGRATION                          = 31020;  //迁移
    int FUNC_SUPPORT_MIGU                               = 31021;  //咪咕音乐
    int FUNC_SUPPORT_TX_TRANSLATE                       = 31022;
    int FUNC_SUPPORT_JIMMY_ENGLISH                      = 31023;  //吉米英语
    /**
     * The last code in the block, at 31024. The next free value here is 31025, which no constant
     * holds yet.
     */
    int FUNC_SUPPORT_STOP_CLOCK                         = 31024;  //停停闹

    //-----------------desk support-----------------
    int BASE_PERSONAL_CENTRE_26000                      = 26000;   //个人中心分享隐藏后缀标记
    /**
     * 26000 and 26001 are the only values in the 26000s. Despite the BASE_ prefix on the line
     * above, no constant is built from 26000.
     */
    int BASE_PERSONAL_LOSS_26001                        = 26001;   ///个人中心失败后采用默认数据显示

    //-----------------power off force-----------------33000--------------
    int  POWER_FUNC_ALIPAY                              = 33000;   //关机强制开启支付宝钱包
    /**
     * Power-off codes run from 33000 to 33006 in order. POWER_KEY_RIGHT_UP at 33005 repeats the
     * note of POWER_FUNC_SHUTDOWN at 33004 but is a separate value.
     */
    int  POWER_FUNC_CARD_PACK                           = 33001;
    int  POWER_FUNC_CALL_ADMIN                          = 33002;   //呼叫管理员固定发送图文内容
    int  POWER_FUNC_VOICE_ASSISTANT                     = 33003;   //语音助手开关
    int  POWER_FUNC_SHUTDOWN                            = 33004;   //开关关机控制
    int  POWER_KEY_RIGHT_UP                             = 33005;   // 开关关机控制
    int  POWER_FUNC_SPORT                               = 33006;   //强制打开运动健康应用

    /**
     * Stands apart at 33100, leaving 33007 to 33099 without a constant.
     */
    int  POWER_FUNC_SUPPORT                             = 33100;

    // ----------------------------Camera-------------------------------5000---6000
    int BASE_CAMERA_5000                                = 5000;
    /**
     * The only camera code written as an offset from BASE_CAMERA_5000: 5000 + 3 = 5003. Every
     * other 5000s code above is a literal, so changing the base moves this one alone.
     */
    int STICKER_CAMERA_5003                             = BASE_CAMERA_5000 + 3;     // 是否支持表情相机
}
