/*
 * Image-slot categories for multi-image uploads, numbered 0 through 5.
 */
package com.brirevan.opengl;

public interface MultiImageType {
    /**
     * The shorter XtcCustomEffectRender overloads pass 0, so images without a category land here.
     */
    int MULTI_IMAGE_TYPE_DEFAULT = 0;

    /**全年级表情对照表*/
    int MULTI_IMAGE_TYPE_FULL_GRADE = 1;

    /**前额贴纸*/
    int MULTI_IMAGE_TYPE_FOREHEAD_STICKER = 2;

    /**倒计时贴纸*/
    int MULTI_IMAGE_TYPE_COUNT_DOWN = 3;

    /**进度条贴纸*/
    int MULTI_IMAGE_TYPE_PROGRESS_BAR_STICKER = 4;

    /**表情挑战选择列表*/
    int MULTI_IMAGE_TYPE_EMOJI_CHALLENGE_LIST = 5;
}
