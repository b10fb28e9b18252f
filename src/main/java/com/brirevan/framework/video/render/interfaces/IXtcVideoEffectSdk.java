package com.brirevan.framework.video.render.interfaces;

import com.brirevan.common.effect.data.bean.edit.BaseVideoData;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean;
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener;

import java.util.List;

/**
 * Entry points for loading, triggering, querying and releasing video effects and for edit-mode
 * rendering.
 */
public interface IXtcVideoEffectSdk {

    /**
     * 打开特效渲染资源
     *
     * @param result 加载结果
     */
    void loadAllEffect(LoadEffectHasPromptListener result);


    /**
     * 通知陀螺仪类特效片段
     */
    void triggerEffectWithRecordEvent();

    /**
     * 触发类特效
     */
    void triggerEffectWithClickEvent();

    /**
     * @param modelType 资源类型
     * @param onlyId    资源唯一ID
     */
    void triggerEffectResourceModelUpdate(String modelType, String onlyId);

    /**
     * 启动编辑模式渲染视频特效
     * @param baseVideo 视频源
     * @return 编辑模式是否使能成功
     */
    boolean enableEditVideoEffect(BaseVideoData baseVideo);

    /**
     * 启动编辑模式渲染视频特效
     *
     * @param baseVideo 视频源
     * @return 编辑模式是否使能成功
     */
    boolean enableEditBackRunVideoEffect(BaseVideoData baseVideo);

    /**
     * 禁用编辑模式渲染视频特效
     *
     * @return 编辑模式禁用
     */
    boolean disableEditVideoEffect();

    /**
     * 加载资源
     *
     * @param baseMaterialBean 特效素材
     * @return 特效加载状态
     */
    boolean loadEffect(BaseMaterialBean baseMaterialBean);

    /**
     * 立即移除所有序列化特效
     */
    boolean momentReleaseAllEffect();


    /**
     * 移除所有序列化特效
     *
     */
    boolean releaseAllEffect();


    /**
     * 重置所有特效赋值
     */
    void resetAllEffect();

    /**
     * 重置类特效复制
     *
     * @param effectType 历史特效类型
     */
    void resetEffectByType(int effectType);

    /**
     * 移除特效
     *
     * @param materialType 特效类型
     * @return 是否移除成功
     */
    boolean releaseEffectByType(Integer materialType);


    /**
     * 移除特效
     *
     * @param materialTypes 特效类型
     * @return 是否移除成功
     */
    boolean releaseEffectByType(List<Integer> materialTypes);

    /**
     * 通过素材ID移除特效
     *
     * @param md            特效
     * @param materialTypes 特效类型
     * @return 是否移除成功
     */
    boolean releaseEffectById(String md, int materialTypes);

    /**
     * 通过素材ID移除特效
     *
     * @param md             特效
     * @param childMaterialId 子素材ID
     * @return 是否移除成功
     */
    boolean releaseChildEffectById(String md, int childMaterialId);

    /**
     * 查询当前渲染的特效信息
     *
     * @param materialType 素材类型
     * @return 特效信息
     */
    BaseMaterialBean queryCurrentUseEffect(int materialType);


    /**
     * 获取当前使用的文字特效
     */
    BaseMaterialBean getCurrentBaseMaterialBean();

    /**
     * 获取当前特效类型
     */
    int getCurrentBaseMaterialType();

    /**
     * 获取表情动画扩展事件参数
     *
     * @return 扩展事件参数
     */
    ExpandEventBean getCurrentExpandEventData();

    /**
     * 设置资源更新监听
     *
     * @param listener 资源更新描述监听
     */
    void setEffectResourceModelUpdateListener(EffectResourceModelUpdateListener listener);

    /**
     * 立即加载资源
     *
     * @param baseMaterialBean 特效素材ID
     * @return 特效加载状态
     */
    boolean loadEffectSync(BaseMaterialBean baseMaterialBean);

    /**
     * 不同步加载资源
     *
     * @param baseMaterialBean 特效素材ID
     * @param loadResult       加载结果
     * @return 特效加载状态
     */
    boolean loadEffect(BaseMaterialBean baseMaterialBean, LoadEffectHasPromptListener loadResult);

    /**
     * 立即加载资源
     *
     * @param baseMaterialBean 特效素材ID
     * @param result           加载结果
     * @return 特效加载状态
     */
    boolean loadEffectSync(BaseMaterialBean baseMaterialBean, LoadEffectHasPromptListener result);

    /**
     * 获取渲染表面
     *
     * @return 表面
     */
    ISurfaceVideoController getVirtualRenderSurface();

    /**
     * 获取渲染表面
     *
     * @return IXtcVirtualVideoEffectRender
     */
    IVirtualVideoEffectRender getVirtualVideoEffectRender();
}
