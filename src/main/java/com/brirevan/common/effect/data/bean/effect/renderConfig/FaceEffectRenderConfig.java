package com.brirevan.common.effect.data.bean.effect.renderConfig;

/**
 * 人脸特效渲染配置信息
 */

public class FaceEffectRenderConfig extends BaseRenderConfig {
    /**
     * 通用人脸特效ID
     */
    public static final String COMMON_FACE_EFFECT_ID = "7eed3bfb-86bf-45ff-8218-6d76df676490";
}
