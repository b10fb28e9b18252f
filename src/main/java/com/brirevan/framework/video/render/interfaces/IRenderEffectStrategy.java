package com.brirevan.framework.video.render.interfaces;

import com.brirevan.common.effect.data.bean.edit.TimeLine;
import com.brirevan.common.effect.data.bean.edit.TimeLineMaterialBean;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.framework.video.render.bean.PromptBean;

/**
 * Renders effects through handler chains and releases them, for both normal and edit rendering.
 */
public interface IRenderEffectStrategy {

    /**
     * 渲染特效
     *
     * @param md     特效
     * @param isBack 渲染等级 是否为后台渲染
     */
    boolean renderEffect(BaseMaterialBean md, boolean isBack);

    /**
     * 编辑视频特效渲染
     *
     * @param materialBean 特效
     * @param isBack       渲染等级 是否为后台渲染
     */
    boolean renderEditVideoEffect(BaseMaterialBean materialBean, TimeLine timeLine, boolean isBack);

    /**
     * 编辑视频特效渲染
     *
     * @param timeLineMaterialBean 特效
     * @param isBack               渲染等级
     */
    boolean renderEditVideoEffect(TimeLineMaterialBean timeLineMaterialBean, boolean isBack);

    /**
     * 重置序列化特效
     */
    void resetEffect();

    /**
     * 获取渲染前的提示
     *
     * @return 渲染前的提示bean
     */
    PromptBean getRenderTriggerHint();

    /**
     * 移除特效
     */
    void releaseEffect(boolean isRelease);

    /**
     * 移除特效渲染
     * */
    void releaseEffect(String materialId);

    /**
     * 移除编辑特效渲染
     * */
    void releaseEditVideoEffect(String materialId);

    /**
     * 移除编辑特效
     */
    void releaseEditVideoEffect();

    /**
     * 移除特效渲染
     */
    void releaseSpecialEffect();

}
