/*
 * Holds one timeline effect: the material to render and its render in and out times, filled in by
 * TimeLine.appendTimeLineEffect.
 */
package com.brirevan.common.effect.data.bean.edit

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean

/**
 * 多媒体编辑轨道物料信息，包含需要渲染的物料
 *
 */
class TimeLineMaterialBean {
    /**
     * 需要渲染的物料
     */
    var renderMaterialBean : BaseMaterialBean?= null
    /**
     * 渲染开始时间
     */
    var renderInTime = 0L
    /**
     * 渲染结束时间
     */
    var renderOutTime = 0L

    /**
     * This gives the text that TimeLine writes to its log when it appends an effect.
     */
    override fun toString(): String {
        return "TimeLineMaterialBean(renderMaterialBean=$renderMaterialBean, renderInTime=$renderInTime, renderOutTime=$renderOutTime)"
    }

}
