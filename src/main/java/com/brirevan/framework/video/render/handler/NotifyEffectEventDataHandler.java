/*
 * Builds an ExpandEventBean from the effect record that an earlier handler attached to the
 * request, hands it to the listener carried by the same request, then passes the request on
 * through handleNextTask. A missing record ends the chain at this handler, while a missing
 * listener only skips the notification. The reset flag is derived rather than copied: it is
 * dropped when any render package is a record event. Bulk cancel requests are forwarded unchanged;
 * the other overrides do nothing here.
 */
package com.brirevan.framework.video.render.handler;

import com.brirevan.common.effect.data.bean.effect.ExpandEventBean;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;
import com.brirevan.framework.video.render.dao.bean.DbRenderPackageInfo;
import com.brirevan.framework.video.render.dao.bean.DbXtcEffectInfo;
import com.brirevan.log.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 将特效的扩展事件数据通知给自定义渲染方的事件通知类
 *
 */
public class NotifyEffectEventDataHandler extends AbstractEffectCustomRenderHandler{

	private static final String TAG = "CustomEffectRender_NotifyEffectEventDataHandler";

	/**
	 * Implemented by the custom renderer to receive the parsed extension flags; it is read from
	 * each request, so a request may carry its own listener or none.
	 */
	public interface CustomEffectRenderEventListener{

		/**
		 * 拓展的特效渲染事件数据，这个接口定义了将解析后的信息传递给自定义渲染方
		 *
		 * @param expandEventBean  扩展事件数据
		 */
		void renderEffectExpandEventData(ExpandEventBean expandEventBean);
	}

	@Override
	public void handlerRender(RequestCustomRenderBean customRenderBean) {

		DbXtcEffectInfo dbSequenceEffect = customRenderBean.getDbSequenceEffect();

		if(dbSequenceEffect == null){
            LogUtil.e(TAG, "handlerRender dbSequenceEffect is null");
            return;
		}

		CustomEffectRenderEventListener customEffectRenderEventListener = customRenderBean.getCustomEffectRenderEventListener();
		if (customEffectRenderEventListener == null) {
			handleNextTask(customRenderBean);
			return;
		}
		// Example: a reset record whose packages have event types 0 and 1 gives false, because the
		// loop reaches type 1 and stops; with types 0 and 2 it stays true. The package list is
		// only read when the record asks for a reset.
		boolean isResetEffect = dbSequenceEffect.isResetEffect();
		if(isResetEffect){
			List<DbRenderPackageInfo> renderPackageList = dbSequenceEffect.getRenderPackageList();
			for (DbRenderPackageInfo dbRenderPackageInfo : renderPackageList) {
				// 事件类型 1 为录制事件，存在时不重置特效
				if(dbRenderPackageInfo.getRenderEventType() == 1){
                    LogUtil.i(TAG, "check renderEventType exist record event type，don't need reset effect");
					isResetEffect = false;
					break;
				}
			}
		}
		ExpandEventBean expandEventBean = new ExpandEventBean();
		expandEventBean.setEnableCountDown(dbSequenceEffect.isEnableCountDown());
		expandEventBean.setLockCamera(dbSequenceEffect.isLockCamera());
		expandEventBean.setResetEffect(isResetEffect);
		expandEventBean.setFaceDetection(dbSequenceEffect.isFaceDetection());
		expandEventBean.setExpressionDetection(dbSequenceEffect.isExpressionDetection());
		// Example: "1,3,3" becomes {1, 3} because the set drops the duplicate; null or "" gives an
		// empty set.
		expandEventBean.setAllExpressionType(allExpressionTypeToSet(dbSequenceEffect.getAllExpressionType()));

		customEffectRenderEventListener.renderEffectExpandEventData(expandEventBean);
		handleNextTask(customRenderBean);
	}

	private Set<Integer> allExpressionTypeToSet(String allExpressionType){
		Set<Integer> expressionSet = new HashSet<>();
		if(allExpressionType == null || allExpressionType.isEmpty()){
			return expressionSet;
		}
		List<String> expressionList = Arrays.asList(allExpressionType.split(","));
		if(CollectionUtil.isEmpty(expressionList)){
			return expressionSet;
		}
		for (String expressionTypeStr : expressionList) {
			// Each piece is parsed as it stands, so "1, 2" with a space, or the empty middle piece
			// of "1,,2", makes parseInt throw NumberFormatException.
			expressionSet.add(Integer.parseInt(expressionTypeStr));
		}
		return expressionSet;
	}

	@Override
	public void releaseEffect(boolean isReset) {
		handleNextCancelTask(isReset);
	}

	/**
	 * Does not call handleNextCancelTask, so a release for a single material id stops at this
	 * handler.
	 */
	@Override
	public void releaseEffect(String materialId) {

	}

	@Override
	public RequestCustomRenderBean getRenderBean() {
		return null;
	}
}
