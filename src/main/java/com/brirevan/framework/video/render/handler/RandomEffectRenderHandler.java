/*
 * A handler whose render step is empty: it neither renders nor calls handleNextTask, so a chain
 * that reaches it ends there. Its bulk release only logs and does not forward the cancel to a next
 * handler.
 */
package com.brirevan.framework.video.render.handler;

import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;
import com.brirevan.log.LogUtil;

/**
 * 随机渲染类
 *
 */
public class RandomEffectRenderHandler extends AbstractEffectCustomRenderHandler {

	private static final String TAG = "CustomEffectRender_RandomEffectRenderHandler";



	@Override
	public void handlerRender(RequestCustomRenderBean customRenderBean) {

	}

	@Override
	public void releaseEffect(boolean isReset) {
		LogUtil.i(TAG, "releaseEffect");

	}

	@Override
	public void releaseEffect(String materialId) {

	}

	@Override
	public RequestCustomRenderBean getRenderBean() {
		return null;
	}
}
