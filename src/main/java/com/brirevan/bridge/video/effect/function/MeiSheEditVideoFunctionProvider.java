/*
 * Adapts the Meishe edit context to the bridge's provider interfaces. loadFunctionInstance builds
 * a MeiSheEditContext by reflection through its Context constructor and caches it, and every
 * IEditVideoProvider method then forwards unchanged to the controller from
 * getEditVideoController(). Calls must go load, then initSdk, then editing, because initSdk and
 * each forwarding method use the cached context without a null check. isLoadFinishFunction reports
 * whether loading worked. The surface, render and environment setters accept their arguments and
 * do nothing.
 */
package com.brirevan.bridge.video.effect.function;

import android.content.Context;

import com.brirevan.bridge.video.effect.constant.BridgeConstant;
import com.brirevan.common.effect.data.bean.edit.BackRunBean;
import com.brirevan.common.effect.data.bean.edit.BaseVideoData;
import com.brirevan.common.effect.data.bean.edit.ChangeSpeedBean;
import com.brirevan.common.effect.data.bean.edit.CompoundCaptionTextBean;
import com.brirevan.common.effect.data.bean.edit.EditTextBean;
import com.brirevan.common.effect.data.bean.edit.MusicInfoBean;
import com.brirevan.common.effect.data.bean.edit.TimeLineDataBean;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.interfaces.GenerateVideoCallback;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.log.LogUtil;
import com.brirevan.support.meishe.effect.meishe.MeiSheEditContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * <p>视频编辑组件方案--对接美摄sdk的编辑servte</p>
 */
public class MeiSheEditVideoFunctionProvider implements IFunctionProvider, IEditVideoProvider {
    /**
     * Name handed to Class.forName. The loaded class must be MeiSheEditContext or a subtype, since
     * the new instance is cast to it and ClassCastException is not among the caught exceptions.
     */
    private static final String LOADER_CLASS = "com.brirevan.support.meishe.effect.meishe.MeiSheEditContext";
    private static final String TAG = BridgeConstant.TAG_PREFIX + "MeiSheEditVideoFunctionProvider";
    /**
     * The one context shared by all methods here; it is null until loadFunctionInstance succeeds,
     * and nothing in this class clears it.
     */
    private MeiSheEditContext meiSheEditContext;

    @Override
    public Object loadFunctionInstance(Context context) {
        // Return the cached context so repeated calls reuse one instance instead of constructing
        // another.
        if (null != meiSheEditContext) {
            return meiSheEditContext;
        }
        Class<?> loaderClazz = null;
        Constructor<?> constructor = null;
        try {
            loaderClazz = Class.forName(LOADER_CLASS);
            // Needs a constructor taking exactly one Context; setAccessible lets it be non-public.
            constructor = loaderClazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            meiSheEditContext = (MeiSheEditContext) constructor.newInstance(context);
            LogUtil.i(TAG, "loadFunctionInstance MeiSheEditVideoFunction finish");
        }  catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            // Any reflection failure is only logged: the field stays null and null is returned, so
            // callers must check the return value or isLoadFinishFunction. An exception thrown
            // inside the constructor arrives here wrapped as InvocationTargetException.
            LogUtil.w(TAG, "loadFunctionInstance MeiSheEditVideoFunction fail");
        }
        return meiSheEditContext;
    }

    @Override
    public boolean initSdk(boolean debug) {
        // init runs before setDebug, and the method reports true whatever init does.
        meiSheEditContext.init();
        meiSheEditContext.setDebug(debug);
        return true;
    }

    @Override
    public boolean isLoadFinishFunction() {
        // Reports only that the context object exists, not that initSdk has run.
        return null != meiSheEditContext;
    }

    @Override
    public boolean setVideoData(BaseVideoData videoData) {
        // Each forwarding method fetches the controller from the context on every call rather than
        // keeping its own reference, so it acts on whatever getEditVideoController returns at that
        // moment.
        return meiSheEditContext.getEditVideoController().setVideoData(videoData);
    }

    @Override
    public boolean generateVideo(String videoPath) {
        return meiSheEditContext.getEditVideoController().generateVideo(videoPath);
    }

    @Override
    public boolean generateVideoWithNoVoice(String videoPath) {
        return meiSheEditContext.getEditVideoController().generateVideoWithNoVoice(videoPath);
    }

    @Override
    public void backUpEditData() {
        meiSheEditContext.getEditVideoController().backUpEditData();
    }

    @Override
    public void restoreBackUpEditData() {
        meiSheEditContext.getEditVideoController().restoreBackUpEditData();
    }

    @Override
    public boolean stopGenerateVideo() {
        return meiSheEditContext.getEditVideoController().stopGenerateVideo();
    }

    @Override
    public List<BaseMaterialBean> getSupportChangeSpeedData() {
        return meiSheEditContext.getEditVideoController().getSupportChangeSpeedData();
    }

    @Override
    public List<BaseMaterialBean> getSupportEditTextData() {
        return meiSheEditContext.getEditVideoController().getSupportEditTextData();
    }

    @Override
    public List<BaseMaterialBean> getSupportBackRunData() {
        return meiSheEditContext.getEditVideoController().getSupportBackRunData();
    }

    @Override
    public boolean appendMusic(MusicInfoBean musicData) {
        return meiSheEditContext.getEditVideoController().appendMusic(musicData);
    }

    @Override
    public boolean setVideoChangeSpeed(ChangeSpeedBean changeSpeedData) {
        return meiSheEditContext.getEditVideoController().setVideoChangeSpeed(changeSpeedData);
    }

    @Override
    public boolean setVideoTextContent(EditTextBean editTextData) {
        return meiSheEditContext.getEditVideoController().setVideoTextContent(editTextData);
    }

    @Override
    public boolean setVideoBackRun(BackRunBean backRunData) {
        return meiSheEditContext.getEditVideoController().setVideoBackRun(backRunData);
    }

    @Override
    public boolean setCompoundCaption(CompoundCaptionTextBean compoundCaptionData) {
        return meiSheEditContext.getEditVideoController().setCompoundCaption(compoundCaptionData);
    }

    @Override
    public boolean removeVideoTextContent() {
        return meiSheEditContext.getEditVideoController().removeVideoTextContent();
    }

    @Override
    public boolean removeMusic() {
        return meiSheEditContext.getEditVideoController().removeMusic();
    }

    @Override
    public TimeLineDataBean getEditData() {
        return meiSheEditContext.getEditVideoController().getEditData();
    }

    @Override
    public void setGenerateVideoCallback(GenerateVideoCallback generateVideoCallback) {
        // The caller's callback is wrapped in an adapter that relays progress, the finished path
        // and status, and failure unchanged. The callback must be non-null, because the adapter
        // calls it without a check each time an event fires.
        meiSheEditContext.getEditVideoController().setGenerateVideoCallback(new GenerateVideoCallback() {
            @Override
            public void onGenerateVideoProgress(int progress) {
                generateVideoCallback.onGenerateVideoProgress(progress);
            }

            @Override
            public void onGenerateVideoFinished(String path, boolean status) {
                generateVideoCallback.onGenerateVideoFinished(path, status);
            }

            @Override
            public void onGenerateVideoFailed() {
                generateVideoCallback.onGenerateVideoFailed();
            }
        });
    }

    @Override
    public boolean isGeneratingVideo() {
        return meiSheEditContext.getEditVideoController().isGeneratingVideo();
    }

    @Override
    public BaseMaterialBean queryCurrentUseEditData(int type) {
        return meiSheEditContext.getEditVideoController().queryCurrentUseEditData(type);
    }

    @Override
    public void releaseController() {
        meiSheEditContext.getEditVideoController().releaseController();
    }

    @Override
    public void clearTimeLineData() {
        meiSheEditContext.getEditVideoController().clearTimeLineData();
    }

    /**
     * Meishe editing takes no external render surface, so this setter and the next two are no-ops.
     */
    @Override
    public void setVirtualRenderSurface(ISurfaceVideoController virtualRenderSurface) {
        // NA, return.
    }

    @Override
    public void setVirtualVideoEffectRender(IVirtualVideoEffectRender virtualVideoEffectRender) {
        //NA, return.
    }

    @Override
    public void setRenderEnv(String levelKey) {
        //NA, return.
    }
}
