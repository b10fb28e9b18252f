/*
 * Fills derived fields on a DbXtcEffectInfo. One method stamps the effect's material id onto each
 * of its render packages. The other parses the stored expression detection JSON text into a bean.
 * The two methods are independent and can run in either order.
 */
package com.brirevan.framework.video.render.util;

import android.text.TextUtils;

import com.brirevan.framework.video.render.dao.bean.DbRenderPackageInfo;
import com.brirevan.framework.video.render.dao.bean.DbXtcEffectInfo;
import com.brirevan.framework.video.render.dao.bean.ExpressionDetectionBean;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

/**
 * Description :序列帧要素数据 补充工具
 */
public class SequenceReplenishUtil {

    /**
     * 补充信息
     * @param xtcEffectInfo
     */
    public static void addBelongSequenceEffectId(DbXtcEffectInfo xtcEffectInfo) {
        // Needs a non-null info and a non-null package list; an empty list leaves everything
        // unchanged.
        List<DbRenderPackageInfo> renderPackageList = xtcEffectInfo.getRenderPackageList();
        for (DbRenderPackageInfo renderPackageInfo : renderPackageList) {
            renderPackageInfo.setBelongSequenceEffectId(xtcEffectInfo.getMaterialId());
        }
    }

    /**
     * 补充信息
     */
    public static void addExpressionDetectionBean(DbXtcEffectInfo xtcEffectInfo) {
        if (xtcEffectInfo == null) {
            return;
        }

        String expressionDetectionInfo = xtcEffectInfo.getExpressionDetectionInfo();
        // Null or empty text returns before any assignment, so a bean set earlier stays in place.
        if (TextUtils.isEmpty(expressionDetectionInfo)) {
            return;
        }

        ExpressionDetectionBean expressionDetectionBean = JSONUtil.fromJSON(expressionDetectionInfo,
                ExpressionDetectionBean.class);
        xtcEffectInfo.setExpressionDetectionBean(expressionDetectionBean);
    }
}
