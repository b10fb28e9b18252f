/*
 * Renders Meishe effects for each request and tracks every started material so they can be
 * released together or by id. A render reports the material to XtcEffectRenderBus, asks the Meishe
 * service to render it, and appends it to the list; a release reports to the bus and frees the
 * effect in the service, choosing the call by layer type. Requests and cancels are not forwarded
 * to further handlers.
 */
package com.brirevan.framework.video.render.handler.meishe;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bus.XtcEffectRenderBus;
import com.brirevan.common.effect.data.component.ComponentServices;
import com.brirevan.common.effect.data.component.interfaces.IMeiSheEffectService;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.LinkedList;
import java.util.Objects;

public class VideoEffectRenderHandler extends AbstractEffectCustomRenderHandler{

	private static final String TAG = "CustomEffectRender_VideoEffectRenderHandler";
	private IMeiSheEffectService meiSheEffectService;

	/**
	 * Materials in the order they were started; a material rendered twice is held twice, and only
	 * the release methods remove entries.
	 */
	private LinkedList<BaseMaterialBean> renderEffects;
	public VideoEffectRenderHandler(){
		meiSheEffectService = ComponentServices.getInstance().getMeiSheEffectService();
		renderEffects = new LinkedList<>();
	}
	@Override
	public void handlerRender(RequestCustomRenderBean customRenderBean) {
		if(customRenderBean == null || customRenderBean.getMaterialBean() == null){
			return;
		}
		// 渲染类型 2 表示只加载
		boolean onlyLoad = customRenderBean.getRenderType() == 2;
		// The same material object goes to the bus, the service and the list, so the id later used
		// for release is the one rendered here.
		BaseMaterialBean materialBean = customRenderBean.getMaterialBean();

		XtcEffectRenderBus.getInstance().startLoadEffect(materialBean, onlyLoad);
		meiSheEffectService.handlerRender(materialBean, onlyLoad);
		// Added even when onlyLoad is true, so load-only materials are released like rendered
		// ones.
		renderEffects.addLast(materialBean);
	}

	@Override
	public void releaseEffect(boolean isReset) {
        LogUtil.i(TAG, "releaseEffect");
		if(CollectionUtil.isEmpty(renderEffects)){
			return;
		}
		// The list is cleared afterwards, so a later call does not release the same materials a
		// second time.
		for (BaseMaterialBean materialBean : renderEffects) {
			XtcEffectRenderBus.getInstance().releaseLoadEffect(materialBean.getMaterialId(), materialBean.getMaterialType());
			// Layer type 0 is freed with releaseEffect, any other value with
			// releaseChildEffectById.
			if(materialBean.getLayerType() == 0){
				meiSheEffectService.releaseEffect(materialBean.getMaterialId(), materialBean.getMaterialType());
			}else{
				meiSheEffectService.releaseChildEffectById(materialBean.getMaterialId(), materialBean.getMaterialType());
			}
		}
		renderEffects.clear();
	}

	/**
	 * 取消渲染/播放，根据资源id判断
	 */
	@Override
	public void releaseEffect(String materialId) {
        // Logged before the empty check, so calls that find nothing to release are logged too.
        LogUtil.d(TAG, "releaseEffect() materialId = [" + materialId
                + "]");
		if(CollectionUtil.isEmpty(renderEffects)){
			return;
		}
		// Each entry with the id is freed inside the loop; the list is changed only after it,
		// because removing during the for-each would make the iterator throw
		// ConcurrentModificationException.
		BaseMaterialBean removeBean = null;
		for (BaseMaterialBean materialBean : renderEffects) {
			if(!Objects.equals(materialBean.getMaterialId(), materialId)){
                continue;
            }
			XtcEffectRenderBus.getInstance().releaseLoadEffect(materialBean.getMaterialId(), materialBean.getMaterialType());
			if(materialBean.getLayerType() == 0){
				meiSheEffectService.releaseEffect(materialBean.getMaterialId(), materialBean.getMaterialType());
			}else{
				meiSheEffectService.releaseChildEffectById(materialBean.getMaterialId(), materialBean.getMaterialType());
			}
			removeBean = materialBean;
		}
		if(removeBean != null){
			renderEffects.remove(removeBean);
		}
	}

	@Override
	public RequestCustomRenderBean getRenderBean() {
		// Returns null; no request is kept by this handler.
		return null;
	}


}
