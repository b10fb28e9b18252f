/*
 * Preference key names for adult-content recognition settings: network usage amounts, update times
 * and limits for the normal and increment plans, GIF and video frame extraction intervals, the
 * monthly settlement date and photo dimensions.
 */
package com.brirevan.album.nsfw.shared;

/**
 * Because this is declared as an annotation type, each String member is an implicitly public
 * static final constant and can be referenced like an interface constant.
 */
public @interface ShareKeyConstants_nsfw {

    /**
     * 非加量套成人识别获取网络流量更新时间
     */
    String NSFW_NORMAL_NETWORK_UPDATE_TIME = "nsfw_normal_network_update_time";

    /**
     * 非加量套成人识别获取网络流量使用量
     */
    String NSFW_NORMAL_NETWORK_USAGE_AMOUNT = "nsfw_normal_network_usage_amount";

    /**
     * 加量套成人识别获取网络流量更新时间
     */
    String NSFW_INCREMENT_NETWORK_UPDATE_TIME = "nsfw_increment_network_update_time";

    /**
     * 加量套成人识别获取网络流量使用量
     */
    String NSFW_INCREMENT_NETWORK_USAGE_AMOUNT = "nsfw_increment_network_usage_amount";

    /**
     * nsfw成人内容检测gif提取帧间隔
     */
    String NSFW_GIF_EXTRACT_FRAME_INTERVAL = "nsfw_gif_extract_frame_interval";

    /**
     * nsfw成人内容检测视频提取帧间隔
     */
    String NSFW_VIDEO_EXTRACT_FRAME_INTERVAL = "nsfw_video_extract_frame_interval";

    /***
     * nsfw网络流量限制
     */
    String NSFW_NORMAL_NETWORK_LIMIT = "nsfw_normal_network_limit";

    String NSFW_INCREMENT_NETWORK_LIMIT = "nsfw_increment_network_limit";

    /***
     * nsfw月结日期
     */
    String NSFW_MONTHLY_SETTLEMENT_DATE = "nsfw_monthly_settlement_date";

    String NSFW_ZIP_PHOTO_WIDTH = "nsfw_zip_photo_width";

    String NSFW_ZIP_PHOTO_HEIGHT = "nsfw_zip_photo_height";
}
