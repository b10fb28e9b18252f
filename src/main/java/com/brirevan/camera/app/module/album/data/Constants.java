/*
 * String keys shared by name. Fields in an interface are implicitly public static final, so any
 * class can use them without an instance.
 */
package com.brirevan.camera.app.module.album.data;

public interface Constants {

    /**
     * 云相册空间使用率
     */
    String ISC_ALBUM_USE_RATE = "isc_album_use_rate";

    /**
     * 云相册空间剩余量不足比例
     */
    String ISC_SPACE_DEFICIENCY_RATE = "isc_space_deficiency_rate";

    /**
     * 云盘拍照备份弹窗
     */
    String ISC_CLOUD_DISK_CONFIG = "isc_cloud_disk_config";

    /**
     * 不提醒弹窗日期时间
     */
    String ISC_NO_REMIND_TIME = "isc_no_remind_time";

    /**
     * 获取配置的上一次时间
     */
    String LAST_PULL_CONFIG_TIME = "last_pull_config_time";

    /**
     * 记录上一次点击“不再提醒”的时间
     */
    String LAST_NO_REMIND_TIME_CLICK = "last_no_remind_time_click";

    /**
     * 记录最大亮度开启时段的开始时间
     */
    String BRIGHTNESS_START_HOUR  = "brightness_start_hour";
    /**
     * Pairs with BRIGHTNESS_START_HOUR; the two keys together give the start time of the period.
     */
    String BRIGHTNESS_START_MINUTE  = "brightness_start_minute";

    /**
     * 记录最大亮度开启时段的结束时间
     */
    String BRIGHTNESS_END_HOUR = "brightness_end_hour";
    /**
     * Pairs with BRIGHTNESS_END_HOUR; the two keys together give the end time of the period.
     */
    String BRIGHTNESS_END_MINUTE = "brightness_end_minute";

    /**
     * 记录最大亮度开启时间段
     */
    String MAX_BRIGHTNESS_TIME = "max_brightness_time";

}
