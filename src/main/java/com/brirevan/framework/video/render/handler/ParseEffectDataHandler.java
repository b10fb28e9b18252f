/*
 * Looks up the stored effect record for the request's material id through the
 * SequenceEffectDBServer singleton, attaches it with setDbSequenceEffect and hands the request to
 * the next handler, which is how later handlers such as the event notifier get the record. The
 * request is also kept in the inherited customRenderBean field and returned by getRenderBean. Both
 * release calls are forwarded unchanged. getRenderTriggerHint runs its own lookup, independent of
 * handlerRender, and builds the prompt text and its display time.
 */
package com.brirevan.framework.video.render.handler;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.component.ComponentServices;
import com.brirevan.common.effect.data.component.interfaces.IMeiSheEffectService;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;
import com.brirevan.framework.video.render.bean.PromptBean;
import com.brirevan.framework.video.render.dao.SequenceEffectDBServer;
import com.brirevan.framework.video.render.dao.bean.DbRenderPackageInfo;
import com.brirevan.framework.video.render.dao.bean.DbXtcEffectInfo;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.Objects;

/**
 * 查询特效播放数据，并将查询出来的特效播放数据传递给下一个处理器。
 *
 */
public class ParseEffectDataHandler extends AbstractEffectCustomRenderHandler{

	private static final String TAG = "CustomEffectRender_ParseEffectDataHandler";

	private SequenceEffectDBServer sequenceEffectDBServer;

	public ParseEffectDataHandler(Context context){
		sequenceEffectDBServer = SequenceEffectDBServer.getInstance(context);
	}

	@Override
	public void handlerRender(RequestCustomRenderBean customRenderBean) {
		if(customRenderBean == null){
			return;
		}
		// Stored before the material check, so getRenderBean returns this request even when the
		// lookup below fails.
		this.customRenderBean = customRenderBean;
		BaseMaterialBean materialBean = customRenderBean.getMaterialBean();

		if(materialBean == null){
            LogUtil.e(TAG, "handlerRender materialBean is null");
			return;
		}
		DbXtcEffectInfo dbSequenceEffect = sequenceEffectDBServer.querySequenceEffect(materialBean.getMaterialId());

		// Without a record the chain stops here and handleNextTask is not called.
		if(dbSequenceEffect == null){
            LogUtil.e(TAG, "handlerRender dbSequenceEffect is null");
			return;
		}
        LogUtil.i(TAG, "handler render effect info :" + dbSequenceEffect);
		customRenderBean.setDbSequenceEffect(dbSequenceEffect);
		handleNextTask(customRenderBean);
	}

	@Override
	public void releaseEffect(boolean isReset) {
		handleNextCancelTask(isReset);
	}

	@Override
	public void releaseEffect(String materialId) {
		handleNextCancelTask(materialId);
	}

	@Override
	public RequestCustomRenderBean getRenderBean() {
		return customRenderBean;
	}

	/**
	 * 获取渲染触发提示
	 *
	 * @param customRenderBean 渲染bean
	 * @return 渲染触发提示内容
	 */
	@Override
	public PromptBean getRenderTriggerHint(RequestCustomRenderBean customRenderBean) {
		BaseMaterialBean materialBean = customRenderBean.getMaterialBean();
		if(materialBean == null){
			LogUtil.e(TAG, "handlerRender getRenderTriggerHint is null");
			return null;
		}

		DbXtcEffectInfo dbSequenceEffect = sequenceEffectDBServer.querySequenceEffect(materialBean.getMaterialId());
		if(dbSequenceEffect == null){
			LogUtil.e(TAG, "handlerRender getRenderTriggerHint is null");
			return null;
		}

		// A custom prompt on the record wins; the package scan below runs only when it is null or
		// empty.
		String prompt = dbSequenceEffect.getCustomPrompt();
		if(TextUtils.isEmpty(prompt)){
			IMeiSheEffectService meiSheEffectService = ComponentServices.getInstance().getMeiSheEffectService();
			List<DbRenderPackageInfo> renderPackageList = dbSequenceEffect.getRenderPackageList();
			// Only packages whose SDK name equals "meishe" are asked, in list order, and the first
			// non-empty hint ends the scan; if none returns one, the prompt stays null or empty.
			for (DbRenderPackageInfo dbRenderPackageInfo : renderPackageList) {
				if(!Objects.equals(dbRenderPackageInfo.getSdkName(), "meishe")){
					continue;
				}
				prompt = meiSheEffectService.getRenderTriggerHintByMeishe(dbRenderPackageInfo.getMaterialId(), dbRenderPackageInfo.getMaterialType());
				if(!TextUtils.isEmpty(prompt)){
					break;
				}
			}
			LogUtil.i(TAG, "getRenderTriggerHintByMeishe customPrompt:" + prompt);
		}
		// A stored value of 0 counts as unset and falls back to 1500: a record with 0 gives 1500,
		// one with 3000 gives 3000.
		int promptShowTime = dbSequenceEffect.getPromptShowTime() == 0 ? 1500 : dbSequenceEffect.getPromptShowTime();
		PromptBean promptBean = new PromptBean();
		promptBean.setPrompt(prompt);
		promptBean.setShowTime(promptShowTime);
		return promptBean;
	}
}
