package com.brirevan.camera.common.resource.shared;

/**
 * 在此类中新增需要进行持久化key
 */
public @interface SharedKeyConstants_Camera {
    /***拍照:前置相机有效拍摄高度*/
    String FRONT_CAMERA_RECORD_HEIGHT = "front_record_height";
    /***拍照:前置相机有效拍摄宽度*/
    String FRONT_CAMERA_RECORD_WIDTH = "front_record_width";
    /***拍照:后置相机有效拍摄高度*/
    String BACK_CAMERA_RECORD_HEIGHT = "back_record_height";
    /***拍照:后置相机有效拍摄宽度*/
    String BACK_CAMERA_RECORD_WIDTH = "back_record_width";
    /***拍照:后置相机使用时间*/
    String PICTURE_BACK_CAMERA_USE_TIME = "picture_back_camera_use_time";
    /***拍照:语音缩放提示已展示*/
    String PICTURE_VOICE_ZOOM_TIP_HAS_SHOW = "picture_zoom_tip_has_show";
    /***拍照:滑屏缩放已提示*/
    String PICTURE_FLINGER_ZOOM_TIP_HAS_SHOW = "picture_flinger_zoom_tip_has_show";
    /***拍照:滑屏缩放已提示次数*/
    String PICTURE_FLINGER_ZOOM_TIP_SHOW_TIMES = "picture_flinger_zoom_tip_show_times";
    /***拍照:滑屏菜单引导已提示*/
    String PICTURE_SLIDE_MENU_TIP_HAS_SHOW = "picture_slide_menu_tip_has_show";
    /***录像:后置相机使用时间*/
    String VIDEO_BACK_CAMERA_USE_TIME = "video_back_camera_use_time";
    /***录像:视频码率*/
    String BIT_RATE = "bitRate";
    /***录像:视频时长*/
    String DURATION = "duration";
    /***录像:视频帧率*/
    String FRAM_RATE = "frameRate";
    /***录像:音频码率*/
    String AUDIO_BIT_RATE = "audioBitRate";
    /***录像:音频采样率*/
    String AUDIO_SAMPLING_RATE = "audioSamplingRate";
    /***录像:语音缩放提示已展示*/
    String VIDEO_VOICE_ZOOM_TIP_HAS_SHOW = "video_zoom_tip_has_show";
    /***旋转功能开关 */
    String ROTATION_ENABLE = "rotation_enable";
    /***智能唤醒开关 */
    String WAKEUP_ENABLE = "wakeup_enable";
    /***rk功能开关 */
    String RK_ENABLE = "rk_enable";
    /***相册灵敏度功能开关 */
    String FUNCTION_SWITCH_ALBUM_SENSITIVITY = "function_switch_album_sensitivity";
    /***相机权限弹框 */
    String CAMERA_PERMISSION_REMIND = "camera_permission_remind";
    /***launcher的sp数据已同步 */
    String SYNC_LAUNCHER_SP_DATA = "sync_launcher_sp_data";
    /*** 动态循环视频：录制或拍摄动态循环引导已提示次数*/
    String DYNAMIC_LOOP_TIP_SHOW_TIMES = "dynamic_loop_tip_show_times";
}
