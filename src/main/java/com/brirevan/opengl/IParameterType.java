/*
 * Seven distinct int parameter keys, numbered 1 through 7, naming effect-filter and sticker
 * settings such as stickers, countdown, progress bar and emoji challenge lists.
 */
package com.brirevan.opengl;

public interface IParameterType {

    /**滤镜效果开启*/
    int PARAMS_TYPE_RENDER_EFFECTS_ON_OR_OFF = 0x001;

    /**粘贴贴纸开启*/
    int PARAMS_TYPE_RENDER_STICKERS_NUMBER = 0X002;

    /**特效滤镜编号*/
    int PARAMS_TYPE_RENDER_EFFECTS_NUMBER = 0x003;

    /**前额贴纸*/
    int PARAMS_TYPE_RENDER_FOREHEAD_STICKER_NUMBER = 0x004;

    /**倒计时贴图*/
    int PARAMS_TYPE_RENDER_COUNT_DOWN_STICKER_NUMBER = 0x005;

    /**进度条贴图*/
    int PARAMS_TYPE_RENDER_PROGRESS_BAR_STICKER_NUMBER = 0x006;

    /**表情挑战列表*/
    int PARAMS_TYPE_RENDER_EMOJI_CHALLENGE_LIST_NUMBER = 0x007;





}
