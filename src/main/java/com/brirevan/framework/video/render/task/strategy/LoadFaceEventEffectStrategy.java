/*
 * Loads effect areas in response to facial expression detection. Each area is kept in a list, and
 * its render task is registered with RenderEventManager under its expression type. On a matching
 * expression, the data goes to the effect service from ComponentServices and to each XTC render
 * effect that asks for expression data. Then, unless the area is already rendered, one rendered
 * area in the list is cleared and this area is reported to the finish listener. The list is shared
 * by all areas loaded through one strategy instance, and nothing here removes entries from it.
 */
package com.brirevan.framework.video.render.task.strategy;

import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData;
import com.brirevan.common.effect.data.component.ComponentServices;
import com.brirevan.common.effect.data.renderevent.RenderEventManager;
import com.brirevan.framework.video.render.handler.bean.XtcRenderDataBean;
import com.brirevan.framework.video.render.handler.xtc.XtcFaceEffectRenderHandler;
import com.brirevan.framework.video.render.task.RenderEffectAreaBean;
import com.brirevan.opengl.bean.BaseVideoEffectRender;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;

/**
 * Description :导入序列帧素材 人脸事件 策略
 */
public class LoadFaceEventEffectStrategy extends AbsLoadSequenceEffectStrategy {
    private static final String TAG = LoadFaceEventEffectStrategy.class.getSimpleName();

    private final RenderEventManager renderEventManager = RenderEventManager.getInstance();

    /**
     * Every area loaded through this instance, in load order; it is only used to clear the
     * rendered flag of another area when one triggers, and it grows with each load call.
     */
    private List<RenderEffectAreaBean> faceEventAreas = new ArrayList<>();

    /**
     * 导入视频内容完成的监听的构造方法
     * @param loadFinishListener
     */
    public LoadFaceEventEffectStrategy(ILoadFinishListener loadFinishListener) {
        super(loadFinishListener);
    }

    @Override
    public void loadRenderTask(final RenderEffectAreaBean renderEffectAreaBean) {
        if (loadFinishListener == null) {
            return;
        }
        // Added before registration, so the area takes part in later resets even if its own
        // trigger never fires.
        faceEventAreas.add(renderEffectAreaBean);

        Observable<Boolean> renderTask = renderEffectAreaBean.getRenderTask();
        int expressionType = renderEffectAreaBean.getExpressionType();
        renderEventManager.addExpressionDetectionTriggerListener(renderTask, expressionType
                , new RenderEventManager.ExpressionDetectionTriggerListener() {
            @Override
            public Observable onExpressionDetectionTrigger(ExpressionData expressionData) {
                // 表情类型为 -1 时响应任意表情
                if (!(renderEffectAreaBean.getExpressionType() == expressionData.getFerType()
                        || renderEffectAreaBean.getExpressionType() == -1)) {
                    // Example: an area of type 2 with a detected type of 3 gives 2==3 false and
                    // 2==-1 false, so it returns here; an area of type -1 goes on for any detected
                    // type.
                    return null;
                }

                //美摄表情识别处理
                ComponentServices.getInstance().getMeiSheEffectService().handleExpressionInfo(expressionData);
                //xtc表情识别处理
                handleExpressionToXTCEffect(expressionData);

                // 若当前素材有渲染，不进行素材更新
                if (renderEffectAreaBean.isRendered()) {
                    // The expression data has already been forwarded above even when the area is
                    // rendered; only the reload is skipped.
                    return null;
                }

                // 同一时刻只能有一个素材渲染
                resetFaceEventEffectRenderState();

                loadFinishListener.loadFinish(renderEffectAreaBean);
                // Null is returned on every path, while the click and record strategies return
                // their render task.
                return null;
            }
        });
    }

    /**
     * 重置素材渲染提交状态
     */
    private void resetFaceEventEffectRenderState() {
        // Clears only the first rendered area found and stops, which assumes at most one area is
        // rendered at a time; the triggering area is never the one cleared, since rendered areas
        // returned earlier.
        for (RenderEffectAreaBean areaBean : faceEventAreas) {
            if (areaBean.isRendered()) {
                areaBean.setRendered(false);
                break;
            }
        }
    }

    /**
     * 将表情识别信息 提交给 XTC 序列帧内容
     * @param expressionData
     */
    private void handleExpressionToXTCEffect(ExpressionData expressionData) {
        // Walks the shared handler's effect list and pushes the data into each render that reports
        // it needs expression detection data; an empty list ends early.
        LinkedList<XtcRenderDataBean> renderEffects =
                XtcFaceEffectRenderHandler.getInstance().getRenderEffects();
        if (CollectionUtil.isEmpty(renderEffects)) {
            return;
        }

        for (XtcRenderDataBean renderDataBean : renderEffects) {
            BaseVideoEffectRender videoEffectRender = renderDataBean.getVideoEffectRender();
            if (!videoEffectRender.isNeedExpressionDetectionData()) {
                continue;
            }
            videoEffectRender.setExpressionDetection(expressionData);
        }
    }
}
