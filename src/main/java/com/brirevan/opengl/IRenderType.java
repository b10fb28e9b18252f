/*
 * Integer switch codes for render features, plus the RENDER_TYPE string used to label which switch
 * is meant. SAMPLE_TYPE (100) is special in XtcCustomEffectRender.setRenderType: only calls with
 * that type change the stored sample type. The other features use 101 to 110 and 0x12C upward.
 */
package com.brirevan.opengl;

public interface IRenderType {
    /**用来标识是哪种开关*/
     String RENDER_TYPE = "RENDER_TYPE";

    /**渲染初始默认类型*/
     int SAMPLE_TYPE = 100;

    /**自定义滤镜开关*/
    int SAMPLE_TYPE_KEY_FILTER = 101;

    /**微笑挑战开关*/
    int SAMPLE_TYPE_KEY_SMILE_CHALLENGE = 102;

    /**人脸特征点开关*/
    int SAMPLE_TYPE_KEY_FACE_FEATURE_KEY_POINTS = 103;

    /*人脸区域检测开关*/
    int SAMPLE_TYPE_KEY_FACE_AREA_DETECTION = 104;

    /**表情识别(静态图)开关*/
    int SAMPLE_TYPE_KEY_EMOJI_CHALLENGE = 105;

    /**进站拍摄界面出现的表情对号提示图*/
    int SAMPLE_TYPE_KEY_EMOJI_BIG_CHALLENGE = 106;

    /**测试用表情动画*/
    int SAMPLE_TYPE_KEY_EMOJI_ACTING_CHALLENGE = 107;

    /**人脸识别，（人脸贴纸)*/
    int SAMPLE_TYPE_KEY_FACE_STICKER = 108;

    /**人脸识别(静态图、视频)*/
    int SAMPLE_TYPE_KEY_FACE_AREA_DETECTION_VIDEO = 109;

    /**3D旋转模型*/
    int SAMPLE_TYPE_KEY_3D_MODEL = 110;

    /**人脸识别视频*/
    int SAMPLE_TYPE_FACE_DYNAMIC_STICKERS = 0x12C;

    /**
     * Equals 301, one past SAMPLE_TYPE_FACE_DYNAMIC_STICKERS (0x12C = 300), so these hex codes
     * stay clear of the decimal 100 to 110 block.
     */
    int SAMPLE_TYPE_KEY_FILTER_SPLIT_SCREEN_FOUR = 0x12D;

    /**
     * Equals 302, continuing the 0x12C series after the four-way split-screen filter.
     */
    int SAMPLE_TYPE_KEY_FILTER_WARM_COLOR = 0x12E;



}
