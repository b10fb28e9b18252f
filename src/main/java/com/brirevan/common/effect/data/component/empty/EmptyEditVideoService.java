/*
 * Default edit-video service that ComponentServices holds until a real one is loaded;
 * getVirtualVideoEffectRender only logs the call under TAG and returns null, so no renderer is
 * available.
 */
package com.brirevan.common.effect.data.component.empty;

import com.brirevan.common.effect.data.component.interfaces.IEditVideoService;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.log.LogUtil;

/**
 * 编辑资源服务空服务
 *
 */
public class EmptyEditVideoService implements IEditVideoService {
    private static final String TAG = "EmptyEditVideoService";

    @Override
    public IVirtualVideoEffectRender getVirtualVideoEffectRender() {
        LogUtil.w(TAG, "EmptyEditVideoService getVirtualVideoEffectRender");
        return null;
    }
}
