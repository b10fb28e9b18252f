/*
 * Lists hint tips as enum constants, each carrying a lowercase name, a string resource for the
 * text, a key string and a limit. The same text resource is reused across groups under different
 * keys. For example, PHOTO_MODULE_SLIDE_SWITCH_CAMERA and VIDEO_MODULE_SLIDE_SWITCH_CAMERA both
 * use R.string.tip_slide_switch_camera. The limits shown are 60, 20 or 3.
 */
package com.brirevan.camera.app.module.switchtip.data;

import com.brirevan.camera.app.R;

/**
 * 切换提示枚举类
 */
public enum  EnumSwitchTip {
    //拍照界面点击拍照提示
    CLICK_TO_TAKE_PHOTO("click_to_take_photo", R.string.tip_click_to_take_photo, "click_to_take_photo_num", 60),
    //拍照及视频界面提示
    SLIDE_SWITCH_CAMERA("slide_switch_camera", R.string.tip_slide_switch_camera, "slide_switch_camera_num", 20),
    //拍照界面提示
    SAY_TO_TAKE_PHOTO("say_to_take_photo", R.string.tip_say_to_take_photo, "say_to_take_photo_num", 20),
    /**
     * Unlike the groups below, these general tips have no module prefix in their NAME or key.
     */
    SAY_CAMERA_ZOOM("say_camera_zoom", R.string.tip_say_camera_zoom, "say_camera_zoom_num", 20),
    /**
     * Has no module-specific counterpart among the constants; its limit is 20.
     */
    WAKEUP_STILL_STOP("wakeup_still_stop", R.string.tip_wakeup_still_stop, "wakeup_still_stop_num", 20),

    //普通拍照界面提示
    PHOTO_MODULE_CLICK_TO_TAKE_PHOTO("photo_module_click_to_take_photo", R.string.tip_click_to_take_photo, "photo_module_click_to_take_photo_num", 60),
    /**
     * The photo group repeats the four general tips with the same resources and limits, but with
     * keys prefixed "photo_module_".
     */
    PHOTO_MODULE_SLIDE_SWITCH_CAMERA("photo_module_slide_switch_camera", R.string.tip_slide_switch_camera, "photo_module_slide_switch_camera_num", 20),
    PHOTO_MODULE_SAY_TO_TAKE_PHOTO("photo_module_say_to_take_photo", R.string.tip_say_to_take_photo, "photo_module_say_to_take_photo_num", 20),
    PHOTO_MODULE_SAY_CAMERA_ZOOM("photo_module_say_camera_zoom", R.string.tip_say_camera_zoom, "photo_module_say_camera_zoom_num", 20),

    //美颜模块提示
    BEAUTY_MODULE_CLICK_TO_TAKE_PHOTO("beauty_module_click_to_take_photo", R.string.tip_click_to_take_photo, "beauty_module_click_to_take_photo_num", 60),
    BEAUTY_MODULE_SLIDE_SWITCH_CAMERA("beauty_module_slide_switch_camera", R.string.tip_slide_switch_camera, "beauty_module_slide_switch_camera_num", 20),
    BEAUTY_MODULE_SAY_TO_TAKE_PHOTO("beauty_module_say_to_take_photo", R.string.tip_say_to_take_photo, "beauty_module_say_to_take_photo_num", 20),
    BEAUTY_MODULE_SAY_CAMERA_ZOOM("beauty_module_say_camera_zoom", R.string.tip_say_camera_zoom, "beauty_module_say_camera_zoom_num", 20),

    //贴纸模块提示
    STICKER_MODULE_CLICK_TO_TAKE_PHOTO("sticker_module_click_to_take_photo", R.string.tip_click_to_take_photo, "sticker_module_click_to_take_photo_num", 60),
    STICKER_MODULE_SLIDE_SWITCH_CAMERA("sticker_module_slide_switch_camera", R.string.tip_slide_switch_camera, "sticker_module_slide_switch_camera_num", 20),
    STICKER_MODULE_SAY_TO_TAKE_PHOTO("sticker_module_say_to_take_photo", R.string.tip_say_to_take_photo, "sticker_module_say_to_take_photo_num", 20),
    STICKER_MODULE_SAY_CAMERA_ZOOM("sticker_module_say_camera_zoom", R.string.tip_say_camera_zoom, "sticker_module_say_camera_zoom_num", 20),
    /**
     * The only sticker-group tip with its own text resource, R.string.tip_more_fun_to_move.
     */
    STICKER_MODULE_MORE_FUN_TO_MOVE("sticker_module_more_fun_to_move", R.string.tip_more_fun_to_move, "sticker_module_more_fun_to_move", 20),

    //点击肖像模块提示
    CLIP_PHOTO_MODULE_CLICK_CLIP_TEXT("clip_photo_module_click_clip_text", R.string.tip_click_clip_text, "clip_photo_module_click_clip_text_num", 60),
    CLIP_PHOTO_MODULE_SLIDE_SWITCH_CAMERA("clip_photo_module_slide_switch_camera", R.string.tip_slide_switch_camera, "clip_photo_module_slide_switch_camera_num", 20),

    // 动态照片提示
    LIVE_PHOTO_MODULE_TAKE_LIVE_PHOTO("live_photo_module_take_live_photo", R.string.tip_take_live_photo, "live_photo_module_take_live_photo_num", 60),
    /**
     * The live photo group has two click-style tips: the one above with limit 60 and this one with
     * 20.
     */
    LIVE_PHOTO_MODULE_CLICK_TO_TAKE_LIVE_PHOTO("live_photo_module_click_to_take_live_photo", R.string.tip_click_to_take_live_photo, "live_photo_module_click_to_take_live_photo_num", 20),
    LIVE_PHOTO_MODULE_SLIDE_SWITCH_CAMERA("live_photo_module_slide_switch_camera", R.string.tip_slide_switch_camera, "live_photo_module_slide_switch_camera", 20),

    //视频提示
    VIDEO_MODULE_CLICK_TO_RECORD_VIDEO("video_module_click_to_record_video", R.string.tip_click_to_record_video, "video_module_click_to_record_video_num", 60),
    VIDEO_MODULE_SLIDE_SWITCH_CAMERA("video_module_slide_switch_camera", R.string.tip_slide_switch_camera, "video_module_slide_switch_camera_num", 20),
    /**
     * Video tips use record-video resources where the photo groups use take-photo ones; slide and
     * zoom share the common resources.
     */
    VIDEO_MODULE_SAY_TO_RECORD_VIDEO("video_module_say_to_record_video", R.string.tip_say_to_record_video, "video_module_say_to_record_video_num", 20),
    VIDEO_MODULE_SAY_CAMERA_ZOOM("video_module_say_camera_zoom", R.string.tip_say_camera_zoom, "video_module_say_camera_zoom_num", 20),

    //点击肖像拍照提示
    CLIP_PHOTO_MODULE_DRAG_TO_SIZE("click_photo_module_drag_to_size", R.string.tip_drag_to_size, "click_photo_module_drag_to_size_num", 3),
    /**
     * The drag and move tips have the smallest limit in the enum, 3.
     */
    CLIP_PHOTO_MODULE_MOVE_TO_POSITION("click_photo_module_move_to_position", R.string.tip_move_to_position, "click_photo_module_drag_to_size_num", 3),

    //全景模式
    PANORAMA_MODULE_KEEP_HORIZONTAL("panorama_module_keep_horizontal", R.string.tip_keep_horizontal_move, "panorama_module_keep_horizontal_num", 60),

    //有趣表情提示
    EMOTICON_MODULE_MORE_FUN_TO_MOVE("emoticon_module_more_fun_to_move", R.string.tip_capture_those_wonderful_expressions, "emoticon_module_more_fun_to_move", 20),
    /**
     * This group again mirrors the four general tips with an "emoticon_module_" prefix, after its
     * own text tip.
     */
    EMOTICON_MODULE_CLICK_TO_TAKE_PHOTO("emoticon_module_click_to_take_photo", R.string.tip_click_to_take_photo, "emoticon_module_click_to_take_photo_num", 60),
    EMOTICON_MODULE_SLIDE_SWITCH_CAMERA("emoticon_module_slide_switch_camera", R.string.tip_slide_switch_camera, "emoticon_module_slide_switch_camera_num", 20),
    EMOTICON_MODULE_SAY_TO_TAKE_PHOTO("emoticon_module_say_to_take_photo", R.string.tip_say_to_take_photo, "emoticon_module_say_to_take_photo_num", 20),
    EMOTICON_MODULE_SAY_CAMERA_ZOOM("emoticon_module_say_camera_zoom", R.string.tip_say_camera_zoom, "emoticon_module_say_camera_zoom_num", 20),


    /**
     * The lone semicolon ends the constant list; Java requires it before the fields and
     * constructor that follow.
     */
    ;
    //提示名称
    public final String NAME;
    //资源id
    public int RESOURCE_ID;
    //键值
    public String SP_KEY;
    //出现次数
    public int MAX_TIMES;

    /**
     * Enum constructors are implicitly private and run once per constant when the class
     * initializes. Only NAME is final; RESOURCE_ID, SP_KEY and MAX_TIMES are public and can be
     * reassigned. Because each constant is a single shared instance, a change is seen by every
     * user of it.
     */
    EnumSwitchTip(String name, int resourceId, String SP_KEY, int MAX_TIMES) {
        this.NAME = name;
        this.RESOURCE_ID = resourceId;
        this.SP_KEY = SP_KEY;
        this.MAX_TIMES = MAX_TIMES;
    }

    /**
     * Overrides Enum.toString, so concatenation and logging show all four values while name()
     * still gives the constant name; e.g. SAY_CAMERA_ZOOM's NAME is "say_camera_zoom".
     */
    @Override
    public String toString() {
        return "EnumSwitchTip{" +
                "NAME='" + NAME + '\'' +
                ", RESOURCE_ID=" + RESOURCE_ID +
                ", SP_KEY='" + SP_KEY + '\'' +
                ", MAX_TIMES=" + MAX_TIMES +
                '}';
    }
    
}
