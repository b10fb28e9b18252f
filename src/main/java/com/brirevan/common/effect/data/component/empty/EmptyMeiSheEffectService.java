/*
 * Default MeiShe effect service that ComponentServices holds until a real one is loaded. Every
 * method just logs its call under TAG and returns a neutral value: false from installAssetPackage,
 * null from getRenderTriggerHintByMeishe, and a new BaseMaterialBean from covertXtcEffectBean. The
 * start, handle and release methods return nothing, so no recognition or rendering takes place.
 */
package com.brirevan.common.effect.data.component.empty;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData;
import com.brirevan.common.effect.data.component.interfaces.IMeiSheEffectService;
import com.brirevan.log.LogUtil;

import java.util.Set;

public class EmptyMeiSheEffectService implements IMeiSheEffectService {
    private static final String TAG = "emptyMeiSheEffectService";


    @Override
    public boolean installAssetPackage(String path, int type) {
        LogUtil.w(TAG, "EmptyMeiSheEffectService installAssetPackage");
        // False tells the caller that no package was installed.
        return false;
    }

    @Override
    public String getRenderTriggerHintByMeishe(String path, int type) {
        LogUtil.w(TAG, "EmptyMeiSheEffectService getRenderTriggerHintByMeishe");
        return null;
    }

    @Override
    public void startExpressionRecognition(Set<Integer> choiceExpression) {
        LogUtil.w(TAG, "EmptyMeiSheEffectService startRecognition");
    }

    @Override
    public void startFaceRecognition() {
        LogUtil.w(TAG, "EmptyMeiSheEffectService startFaceRecognition");
    }

    @Override
    public void handleExpressionInfo(ExpressionData expressionData) {
        LogUtil.w(TAG, "EmptyMeiSheEffectService handleExpressionInfo");
    }

    @Override
    public BaseMaterialBean covertXtcEffectBean(BaseMaterialBean baseMaterialBean) {
        LogUtil.w(TAG, "EmptyMeiSheEffectService handleExpressionInfo");
        // Returns a new default bean rather than the argument or null, so callers get a non-null
        // object but none of the input's contents.
        return new BaseMaterialBean();
    }

    @Override
    public void handlerRender(BaseMaterialBean baseMaterialBean, boolean isRecord) {
        // The bean is not rendered for either value of the flag.
        LogUtil.w(TAG, "EmptyMeiSheEffectService handlerRender");
    }

    @Override
    public void releaseEffect(int isRecord) {
        LogUtil.w(TAG, "EmptyMeiSheEffectService releaseEffect");
    }

    @Override
    public void releaseEffect(String tag, int isRecord) {
        LogUtil.w(TAG, "EmptyMeiSheEffectService releaseEffect");
    }

    @Override
    public void releaseChildEffectById(String effectId, int childLayer) {
        LogUtil.w(TAG, "EmptyMeiSheEffectService releaseChildEffectById");

    }
}
