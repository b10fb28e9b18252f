package com.brirevan.common.effect.data.component.interfaces;

import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;

/**
 * 编辑资源服务抽象接口
 */
public interface IEditVideoService {
    /**
     * 获取编辑资源渲染器
     * @return `IVirtualVideoEffectRender`
     */
    IVirtualVideoEffectRender getVirtualVideoEffectRender();
}
