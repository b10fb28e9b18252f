/*
 * Turns one composite effect request into a render task: each render package of the effect becomes
 * a material, is matched to a renderer by its material type, and is appended to a
 * RenderCustomEffectTask that then executes. Packages with event type 3 are set aside, and one of
 * them is picked at random and appended last. The set of renderers, and whether materials get
 * extra render data, depend on the environment string passed to the constructor. Each renderer
 * handed out is recorded so that releaseEffect can cancel the task and release just those
 * renderers under the shared cancel lock.
 */
package com.brirevan.framework.video.render.handler;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.effect.data.bean.edit.TimeLineMaterialBean;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.MaterialExtraDataBean;
import com.brirevan.common.effect.data.bean.effect.renderConfig.FaceEffectRenderConfig;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;
import com.brirevan.framework.video.render.built.manager.BuiltEffectVideoRenderManager;
import com.brirevan.framework.video.render.dao.bean.DbRenderPackageInfo;
import com.brirevan.framework.video.render.dao.bean.DbXtcEffectInfo;
import com.brirevan.framework.video.render.handler.bean.XtcRenderDataBean;
import com.brirevan.framework.video.render.handler.meishe.ARSceneEffectRenderHandler;
import com.brirevan.framework.video.render.handler.meishe.VideoEffectRenderHandler;
import com.brirevan.framework.video.render.handler.meishe.XtcEffectRenderHandler;
import com.brirevan.framework.video.render.handler.xtc.XtcFaceEffectRenderHandler;
import com.brirevan.framework.video.render.handler.xtc.XtcVideoEffectRenderHandler;
import com.brirevan.framework.video.render.task.RenderCustomEffectTask;
import com.brirevan.framework.video.render.task.SingleRenderTaskExecutor;
import com.brirevan.framwork.video.basis.window.interfaces.ISurfaceController;
import com.brirevan.log.LogUtil;
import com.brirevan.opengl.bean.BaseVideoEffectRender;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * 组装合成特效的渲染数据并分发到对应渲染器的处理类
 */
public class AssembleRenderEffectDataHandler extends AbstractEffectCustomRenderHandler {
    private static final String TAG = "AssembleRenderEffectDataHandler";
    /**
     * Keys are material types; types 1 and 3 map to the same handler instance.
     */
    private HashMap<Integer, AbstractEffectCustomRenderHandler> renderHandlerContainer;
    /**
     * Material types handed out by getRenderHandler since the last release, each listed once, in
     * first-use order.
     */
    private List<Integer> useRenderHandler;
    private Context context;
    /**
     * Replaced by every handlerRender call, so releaseEffect only cancels the most recently built
     * task.
     */
    private RenderCustomEffectTask effectTask;
    private String renderEnv;

    public AssembleRenderEffectDataHandler(Context context, String renderEnv) {
        this.context = context.getApplicationContext();
        renderHandlerContainer = new HashMap<>();
        useRenderHandler = new ArrayList<>();
        this.renderEnv = renderEnv;
        // Must run after renderEnv is assigned, because the registration switch reads it.
        loadRenderHandlerContainer();
    }

    @Override
    public RequestCustomRenderBean getRenderBean() {
        return null;
    }

    @Override
    public void setSurfaceController(ISurfaceController surfaceController) {
        // Controllers are forwarded only in the "xtc" environment; in any other environment they
        // are ignored.
        if (!Objects.equals("xtc", renderEnv)) {
            return;
        }

        // The handler registered under both 1 and 3 receives this call twice, once per key.
        for (Integer type : renderHandlerContainer.keySet()) {
            renderHandlerContainer.get(type).setSurfaceController(surfaceController);
        }
    }

    @Override
    public void setSurfaceVideoController(ISurfaceVideoController surfaceVideoController) {
        if (!Objects.equals("xtc", renderEnv)) {
            return;
        }

        for (Integer type : renderHandlerContainer.keySet()) {
            renderHandlerContainer.get(type).setSurfaceVideoController(surfaceVideoController);
        }
    }

    private void loadRenderHandlerContainer() {
        AbstractEffectCustomRenderHandler imageRenderHandler = null;
        AbstractEffectCustomRenderHandler builtEffectPackageHandler = null;
        AbstractEffectCustomRenderHandler eventHandler = null;
        // Any environment other than the two cases leaves all three handlers null, so every
        // registered type then maps to null.
        switch (renderEnv){
            case "meishe": {
                // 美摄渲染环境，需要兼容原有逻辑的去适配
                imageRenderHandler = new ARSceneEffectRenderHandler();
                builtEffectPackageHandler = new VideoEffectRenderHandler();
                eventHandler = new XtcEffectRenderHandler();
            }break;

            case "xtc": {
                // 植入渲染环境
                imageRenderHandler = XtcFaceEffectRenderHandler.getInstance();
                builtEffectPackageHandler = new XtcVideoEffectRenderHandler();
                eventHandler = new XtcEffectRenderHandler();
            }break;
        }
        // 按素材类型注册渲染器
        renderHandlerContainer.put(2, imageRenderHandler);
        renderHandlerContainer.put(1, builtEffectPackageHandler);
        renderHandlerContainer.put(3, builtEffectPackageHandler);
        renderHandlerContainer.put(10, eventHandler);
    }

    @Override
    public void handlerRender(RequestCustomRenderBean renderBean) {
        DbXtcEffectInfo sequenceEffect = renderBean.getDbSequenceEffect();
        if (sequenceEffect == null) {
            // 空特效直接返回，不进行渲染
            return;
        }

        List<DbRenderPackageInfo> renderPackage = sequenceEffect.getRenderPackageList();
        if (CollectionUtil.isEmpty(renderPackage)) {
            // 空特效直接返回，不继续处理
            return;
        }

        // 处理相应的渲染逻辑
        List<DbRenderPackageInfo> clickEvents = new ArrayList<>();

        // 发送新的任务进行执行
        effectTask = new RenderCustomEffectTask();
        // Every package, including deferred and dropped ones, has its material built before the
        // event type is checked.
        for (DbRenderPackageInfo packageInfo : renderPackage) {
            // 声明基础的渲染类型
            int effectType = packageInfo.getMaterialType();

            // 获取渲染时机类型
            int renderTime = packageInfo.getRenderTime();

            // 触发事件类型
            int eventType = packageInfo.getRenderEventType();

            // 渲染的类型
            int renderType = packageInfo.getRenderType();

            // 渲染的AI表现的类型
            int expressionType = packageInfo.getExpressionType();
            // 是否渲染完毕后对渲染素材进行释放
            boolean releaseAfterRender = packageInfo.isReleaseAfterRender();

            // 重新构建新的素材特效
            BaseMaterialBean effect = createSequenceEffect(sequenceEffect, packageInfo, renderBean.getTimeLineMaterialBean(), renderBean.getMaterialBean().getAssetPath());

            switch (eventType) {
                case 3: {
                    // 点击事件，这里先加入，延后处理
                    clickEvents.add(packageInfo);
                }break;

                case 0:
                case 1:
                case 2:
                case 4: {
                    // 获取对应渲染执行器
                    AbstractEffectCustomRenderHandler renderHandler = getRenderHandler(effectType);

                    // 进行渲染任务包加载
                    effectTask.appendRenderHandler(renderHandler, effect, renderTime, renderType, eventType, releaseAfterRender, expressionType);
                }break;

                default:
                    break;
            }
        }

        // 装载事件类型特效任务
        effectTask.loadEventEffectTask();
        // With no event type 3 packages the task runs straight after loading, and the random pick
        // below is skipped.
        if (CollectionUtil.isEmpty(clickEvents)) {
            // 点击事件特效为空，则构建完毕后直接执行
            effectTask.executeRender();
            return;
        }

        // 取出第一组事件进行处理
        DbRenderPackageInfo clickEventPackage = clickEvents.get(0);

        // 重新构建新的随机特效素材
        List<BaseMaterialBean> effects =  new ArrayList<>();
        // The list has one material per deferred package, in the same order as clickEvents.
        for (DbRenderPackageInfo clickPackage : clickEvents) {
            // 完整构建
            effects.add(createSequenceEffect(sequenceEffect, clickPackage, renderBean.getTimeLineMaterialBean(), renderBean.getMaterialBean().getAssetPath()));
        }

        // 进行随机特效决策
        BaseMaterialBean selectMaterialEffect = defineRandomEffect(effects);
        if (selectMaterialEffect == null) {
            // 点击事件无法获取，因此渲染任务直接启动
            effectTask.executeRender();
            return;
        }

        // 获取对应的渲染Handler,并加入渲染任务栈
        AbstractEffectCustomRenderHandler handler = getRenderHandler(selectMaterialEffect.getMaterialType());
        // Timing comes from the first deferred package, not the chosen one. For example, with
        // deferred packages A (render time 1) and B (render time 5), picking B still renders it
        // with render time 1.
        effectTask.appendRenderHandler(handler, selectMaterialEffect,clickEventPackage.getRenderTime(),
                clickEventPackage.getRenderType(), clickEventPackage.getRenderEventType(),
                false, -2);

        // 进行渲染
        effectTask.executeRender();
    }

    /**
     * 创建合成特效
     *
     * @param sequenceEffect 合成特效信息
     * @param effectPackage 渲染包信息
     * @return 组装的基础素材数据
     */
    private BaseMaterialBean createSequenceEffect(DbXtcEffectInfo sequenceEffect, DbRenderPackageInfo effectPackage, TimeLineMaterialBean timeLineMaterialBean, String assetPath) {
        // 重新构建基础信息
        BaseMaterialBean materialBean = new BaseMaterialBean();
        // The material id, type, name and extra data come from the package, while the parent id
        // and type come from the effect, so every material built for one request shares the same
        // parent.
        materialBean.setMaterialId(effectPackage.getMaterialId());
        materialBean.setMaterialType(effectPackage.getMaterialType());
        materialBean.setAssetTitle(effectPackage.getName());
        materialBean.setLayerType(1);
        // 将父素材ID设置为合成特效的Id
        materialBean.setParentMaterialId(sequenceEffect.getMaterialId());
        materialBean.setExtraData(effectPackage.getExtraData());

        // 对父素材信息进行配置
        if (sequenceEffect.getMaterialType() != 0) {
            // 设置父母素材的类型
            materialBean.setParentMaterialType(sequenceEffect.getMaterialType());
        } else {
            // 未指定类型时使用默认的父素材类型
            materialBean.setParentMaterialType(2);
        }

        // Every package of a request gets the same asset path, taken from the request's own
        // material.
        materialBean.setAssetPath(assetPath);
        // Only the "xtc" environment wraps the material in an XtcRenderDataBean with a resolved
        // video render; other environments return the plain bean.
        switch (renderEnv){
            case "xtc": {
                return createXtcRenderEffectData(materialBean, timeLineMaterialBean);
            }

            default:
                break;
        }

        // 默认创建基础信息
        return materialBean;
    }

    /**
     * 创建植入式XTC素材渲染
     *
     * @param materialBean 创建素材
     * @param timeLineMaterialBean 轴素材
     * @return 返回植入式渲染数据信息
     */
    private BaseMaterialBean createXtcRenderEffectData(BaseMaterialBean materialBean, TimeLineMaterialBean timeLineMaterialBean) {
        // 创建素材信息
        XtcRenderDataBean xtcRenderDataBean = new XtcRenderDataBean();
        // Copies each base field one by one into the richer bean that the xtc renderers receive.
        xtcRenderDataBean.setMaterialId(materialBean.getMaterialId());
        xtcRenderDataBean.setMaterialType(materialBean.getMaterialType());
        xtcRenderDataBean.setAssetTitle(materialBean.getAssetTitle());
        xtcRenderDataBean.setLayerType(materialBean.getLayerType());
        xtcRenderDataBean.setParentMaterialId(materialBean.getParentMaterialId());
        xtcRenderDataBean.setExtraData(materialBean.getExtraData());

        // 对父素材信息进行配置
        // 设置父母素材的类型
        xtcRenderDataBean.setParentMaterialType(materialBean.getParentMaterialType());
        xtcRenderDataBean.setAssetPath(materialBean.getAssetPath());

        // 创建素材视频渲染效果和对应的视频配置
        xtcRenderDataBean.setMaterialExtraDataBean(JSONUtil.fromJSON(
                xtcRenderDataBean.getExtraData(), MaterialExtraDataBean.class));
        MaterialExtraDataBean extraDataBean = xtcRenderDataBean.getMaterialExtraDataBean();
        BaseVideoEffectRender videoEffectRender;
        // When parsing the extra data yields null, the render is looked up by material id alone;
        // otherwise it is looked up with the bean and the parsed config.
        if(extraDataBean == null) {
            videoEffectRender = BuiltEffectVideoRenderManager
                    .get(context).getBuiltEffectRender(xtcRenderDataBean.getMaterialId());
        } else {
            MaterialExtraDataBean dataBean = getExtraData(extraDataBean);
            videoEffectRender = BuiltEffectVideoRenderManager.get(context)
                    .getBuiltEffectRender(xtcRenderDataBean, dataBean);
        }
        xtcRenderDataBean.setVideoEffectRender(videoEffectRender);
        // Without a timeline material the render in and out times stay at the bean's defaults.
        if(timeLineMaterialBean != null) {
            xtcRenderDataBean.setRenderInTime(timeLineMaterialBean.getRenderInTime());
            xtcRenderDataBean.setRenderOutTime(timeLineMaterialBean.getRenderOutTime());
        }
        LogUtil.i(TAG, "createXtcRenderEffectData renderDataBean = " + xtcRenderDataBean);
        return xtcRenderDataBean;
    }

    /**
     * Returns null when the bean has no render config string, so the caller passes a null config.
     * For types 1 to 3 it parses the string as a FaceEffectRenderConfig and stores it in the same
     * bean; for other types it returns the bean with its config unparsed.
     */
    private MaterialExtraDataBean getExtraData(MaterialExtraDataBean materialExtraDataBean) {
        String renderConfigString = materialExtraDataBean.getRenderConfigString();
        LogUtil.i(TAG, "materialExtraDataBean:" + materialExtraDataBean);
        if (TextUtils.isEmpty(renderConfigString)) {
            return null;
        }

        int materialType = materialExtraDataBean.getMaterialType();
        switch (materialType) {
            case 1:
            case 2:
            case 3:
                FaceEffectRenderConfig fromJSON = JSONUtil.fromJSON(renderConfigString, FaceEffectRenderConfig.class);
                materialExtraDataBean.setRenderConfig(fromJSON);
                break;
            default:
                break;
        }
        return materialExtraDataBean;
    }

    @Override
    public void releaseEffect(boolean isNext) {
        // Nothing to release before the first handlerRender has built a task.
        if (effectTask == null) {
            return;
        }
        // Holding the executor's cancel lock makes the cancel, release and queue cleanup run as
        // one step with respect to any other code that takes the same lock.
        synchronized (SingleRenderTaskExecutor.RENDER_CANCEL_LOCK) {
            LogUtil.i(TAG, "sequence release effect");
            // 先取消当前渲染任务
            effectTask.cancelEffectRender();
            // Only handlers obtained through getRenderHandler since the last release are released;
            // types without a registered handler are skipped.
            for (int i = 0; i < useRenderHandler.size(); i++) {
                Integer type = useRenderHandler.get(i);
                AbstractEffectCustomRenderHandler renderHandler = renderHandlerContainer.get(type);
                // 逐个取消使用过的渲染器的渲染任务
                if (renderHandler != null) {
                    // Passes true to every renderer, whatever isNext the caller gave.
                    renderHandler.releaseEffect(true);
                }
            }

            // 更新当前引用
            useRenderHandler.clear();
            // 擦除当前渲染请求队列
            handleNextCancelTask(isNext);
        }
    }

    /**
     * Only logs a warning; no task or renderer is touched.
     */
    @Override
    public void releaseEffect(String removeEffect) {
        // 当前渲染栈不允许进行指定效果取消操作
        LogUtil.w(TAG, "the rendering execution chain does not allow the specified special effect to be cancelled");
    }

    /**
     * 获取相应类型的渲染器
     *
     * @param type 素材类型
     * @return 渲染器
     */
    private AbstractEffectCustomRenderHandler getRenderHandler(int type) {
        // Each type is recorded at most once. A renderer registered under both 1 and 3 is still
        // released twice when both types were used.
        AbstractEffectCustomRenderHandler handler = renderHandlerContainer.get(type);

        if (!useRenderHandler.contains(type)) {
            // 缓存使用的渲染
            useRenderHandler.add(type);
        }

        return handler;
    }

    /**
     * 点击事件跟随触发，随机挑选相应的特效进行处理
     *
     * @param effects 随机特效列表
     * @return 随机素材特效
     */
    private BaseMaterialBean defineRandomEffect(List<BaseMaterialBean> effects) {
        if (CollectionUtil.isEmpty(effects)) {
            // 空素材
            return null;
        }

        // 随机挑选一个进行展示
        int size = effects.size();
        // A new Random is created for each call.
        Random randomCore = new Random();
        // nextInt(size) returns an index from 0 to size - 1, each equally likely; for three
        // effects the index is 0, 1 or 2.
        int defineIndex = randomCore.nextInt(size);

        // 选取特效
        BaseMaterialBean effect = effects.get(defineIndex);

        LogUtil.i(TAG, "defineIndex = [" + defineIndex + "] effect = [" + effect + "]");
        return effect;
    }
}
