package com.brirevan.common.effect.data.bean.effect.renderConfig;

/**
 * 滤镜渲染配置信息
 */

public class FilterEffectRenderConfig extends BaseRenderConfig {
    /**
     * 滤镜特效,通用ID
     */
    public static final String COMMON_FILTER_EFFECT_ID = "95b73764-f41e-4c6d-a6b5-61249b3e8ffd";
}
