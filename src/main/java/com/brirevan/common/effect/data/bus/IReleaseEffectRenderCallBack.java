package com.brirevan.common.effect.data.bus;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;

import java.util.List;

/**
 * 释放特效渲染层级关系回调
 */

public interface IReleaseEffectRenderCallBack {

    /**
     * 释放特效渲染层级关系
     *
     * @param isNeedReleaseEffectList 当前需要释放的渲染特效列表
     */
    void onReleaseEffectRender(List<BaseMaterialBean> isNeedReleaseEffectList);
}
