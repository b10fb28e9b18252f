package com.brirevan.common.effect.data.component.interfaces;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData;

import java.util.Set;

/**
 * In the shown implementation, the int parameter of the releaseEffect methods is named isRecord,
 * and its handlerRender flag is also named isRecord.
 */
public interface IMeiSheEffectService {
    /**
     * 安装预览素材
     * @param path 素材路径
     * @param packageType 包类型
     */
    boolean installAssetPackage(String path, int packageType);

    /**
     * 获得美摄的渲染结果
     * @param fxId 指定美摄特效id
     * @param childLayer 绘制层：0 主层(main layer), 1 子层(child layer)
     * @return 渲染结果的 Json String
     */
    String getRenderTriggerHintByMeishe(String fxId, int childLayer);

    /**
     * 开始美摄表情识别
     * @param choiceExpression 选择的表情：-1 所有的表情 -2 没有表情
     */
    void startExpressionRecognition(Set<Integer> choiceExpression);

    /**
     * 开始美摄人脸识别
     */
    void startFaceRecognition();

    /**
     * 处理美摄表情识别回调信息
     * @param expressionData 美摄表情识别回调实体类
     */
    void handleExpressionInfo(ExpressionData expressionData);

    /**
     * 转换XTC效果实体类至美摄效果实体类
     * @param srcEffectBean XTC效果实体类
     * @return 美摄效果实体类
     */
    BaseMaterialBean covertXtcEffectBean(BaseMaterialBean srcEffectBean);

    /**
     * 处理渲染，美摄渲染
     * @param baseMaterialBean 美摄效果实体类
     * @param isRealTime 是否是实时渲染
     */
    void handlerRender(BaseMaterialBean baseMaterialBean, boolean isRealTime);

    /**
     * 释放渲染效果
     * @param childLayer 绘制层：0 主层(main layer), 1 子层(child layer)
     */
    void releaseEffect(int childLayer);

    /**
     * 释放渲染效果
     * @param packageType 包类型
     * @param childLayer 绘制层：0 主层(main layer), 1 子层(child layer)
     */
    void releaseEffect(String packageType, int childLayer);

    /**
     * 通过美摄效果Id 释放渲染子特效
     * @param fxId 美摄效果Id
     * @param childLayer 绘制层：0 主层(main layer), 1 子层(child layer)
     */
    void releaseChildEffectById(String fxId, int childLayer);
}
