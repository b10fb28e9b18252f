package com.brirevan.common.effect.data.bean.edit

/**
 * 动画工具
 *
 */
class TransitionBean (
        //动画id
        var transitionId: Int,
        //动画叠加input位置
        var inTime: Long,
        //动画叠加output位置
        var outTime: Long
)
