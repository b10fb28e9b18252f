/*
 * Material data extended with a renderer object, extra material data and a render time window; it
 * only holds values and has no logic beyond accessors and toString.
 */
package com.brirevan.framework.video.render.handler.bean;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.MaterialExtraDataBean;
import com.brirevan.opengl.bean.BaseVideoEffectRender;

/**
 * 渲染任务数据，在素材数据的基础上附带渲染器、扩展数据和渲染起止时间
 *
 */
public class XtcRenderDataBean extends BaseMaterialBean {

	/**
	 * Renderer carried with the task; it is set and read only through the accessors here and is
	 * printed by toString.
	 */
	private BaseVideoEffectRender videoEffectRender;
	private MaterialExtraDataBean materialExtraDataBean;

	/* 渲染起止时间，默认 -1 表示未指定 */
	private long renderInTime = -1;
	private long renderOutTime = -1;

	public BaseVideoEffectRender getVideoEffectRender() {
		return videoEffectRender;
	}

	public void setVideoEffectRender(BaseVideoEffectRender videoEffectRender) {
		this.videoEffectRender = videoEffectRender;
	}

	public MaterialExtraDataBean getMaterialExtraDataBean() {
		return materialExtraDataBean;
	}

	public void setMaterialExtraDataBean(MaterialExtraDataBean materialExtraDataBean) {
		this.materialExtraDataBean = materialExtraDataBean;
	}

	public long getRenderInTime() {
		return renderInTime;
	}

	public void setRenderInTime(long renderInTime) {
		this.renderInTime = renderInTime;
	}

	public long getRenderOutTime() {
		return renderOutTime;
	}

	public void setRenderOutTime(long renderOutTime) {
		this.renderOutTime = renderOutTime;
	}

	@Override
	public String toString() {
		// The text lists id, type, title, renderer and extra data but not the render in and out
		// times; the type is read from the inherited field directly, while id and title come
		// through getters.
		return "XtcRenderDataBean{" +
				", materialId='" + getMaterialId() +
				", materialType=" + materialType +
				", assetTitle='" + getAssetTitle() + '\'' +
				", videoEffectRender=" + videoEffectRender +
				", materialExtraDataBean=" + materialExtraDataBean +
				'}';
	}
}
