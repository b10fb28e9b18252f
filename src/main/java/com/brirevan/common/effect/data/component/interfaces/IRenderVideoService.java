package com.brirevan.common.effect.data.component.interfaces;

/**
 * 渲染服务抽象接口
 */
interface IRenderVideoService {

}
