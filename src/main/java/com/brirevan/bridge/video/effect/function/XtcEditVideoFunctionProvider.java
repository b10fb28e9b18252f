/*
 * Loads the video editor component by reflection and exposes its video generation service through
 * the edit provider interface. loadFunctionInstance must run first: it caches the component and
 * the application context, and initSdk then hands the component to ComponentServices.
 * setVirtualRenderSurface builds the generation serve on the component, and setVideoData and
 * generateVideo later fetch that serve from it. A timeline given to setVideoData becomes the
 * generation input, and generation events are relayed to whichever GenerateVideoCallback is stored
 * when they fire. The text, music, speed, back-run and backup operations return false or null, or
 * do nothing.
 */
package com.brirevan.bridge.video.effect.function;

import android.content.Context;

import com.brirevan.common.effect.data.bean.edit.BackRunBean;
import com.brirevan.common.effect.data.bean.edit.BaseVideoData;
import com.brirevan.common.effect.data.bean.edit.ChangeSpeedBean;
import com.brirevan.common.effect.data.bean.edit.CompoundCaptionTextBean;
import com.brirevan.common.effect.data.bean.edit.EditTextBean;
import com.brirevan.common.effect.data.bean.edit.MusicInfoBean;
import com.brirevan.common.effect.data.bean.edit.TimeLine;
import com.brirevan.common.effect.data.bean.edit.TimeLineDataBean;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.component.ComponentServices;
import com.brirevan.common.effect.data.interfaces.GenerateVideoCallback;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.log.LogUtil;
import com.brirevan.video.editor.XtcVideoEditorComponent;
import com.brirevan.video.editor.XtcVideoEditorContext;
import com.brirevan.video.editor.callback.VideoGenerateCallBack;
import com.brirevan.video.editor.generate.VideoGenerateServe;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * instruction：视频编辑服务代理
 */
public class XtcEditVideoFunctionProvider implements IFunctionProvider, IEditVideoProvider {

    private static final String TAG = "XTC_EFFECT_BRIDGE_XtcEditVideoFunctionProvider";

    /**
     * Must name the same class that the constructed instance is cast to in loadFunctionInstance.
     */
    private static final String LOADER_CLASS = "com.brirevan.video.editor.XtcVideoEditorComponent";

    /**
     * Null until loadFunctionInstance succeeds; isLoadFinishFunction reports exactly whether it is
     * set.
     */
    private XtcVideoEditorComponent videoEditorComponent;

    private XtcVideoEditorContext videoEditorContext;

    /**
     * Application context stored on each load call and later used to build the generation serve in
     * setVirtualRenderSurface.
     */
    private Context context;

    /**
     * Cached generation serve, filled lazily from the component by setVideoData or generateVideo;
     * it stays null while the component has none to give.
     */
    private VideoGenerateServe videoGenerateServe;

    /**
     * Receiver of relayed generation events; it may stay null, in which case those events are
     * dropped.
     */
    private GenerateVideoCallback generateVideoCallback;

    @Override
    public Object loadFunctionInstance(Context context) {
        // Stored before the cache check, so even a repeated call updates the context, while the
        // component itself is built with the context as passed.
        this.context = context.getApplicationContext();
        // Returns the cached instance so that the component is constructed at most once per
        // provider.
        if (videoEditorComponent != null) {
            return videoEditorComponent;
        }
        try {
            Class<?> videoEditClass = Class.forName(LOADER_CLASS);
            Constructor<?> declaredConstructor = videoEditClass.getDeclaredConstructor(Context.class);
            // Allows a non-public constructor to be invoked.
            declaredConstructor.setAccessible(true);
            videoEditorComponent = (XtcVideoEditorComponent) declaredConstructor.newInstance(context);
            LogUtil.i(TAG, "loadFunctionInstance XtcEditVideoFunction finish");
            return videoEditorComponent;
        } catch (ClassNotFoundException | InvocationTargetException
                | NoSuchMethodException | InstantiationException
                | IllegalAccessException e) {
            // Any of these reflection failures is logged with its exception and yields null,
            // leaving isLoadFinishFunction false.
            LogUtil.w(TAG, "loadFunctionInstance XtcEditVideoFunction fail", e);
        }
        return null;
    }

    @Override
    public boolean initSdk(boolean debug) {
        // Without a loaded component there is nothing to configure, so false tells the caller that
        // initialization did not happen.
        if (videoEditorComponent == null) {
            return false;
        }
        XtcVideoEditorComponent.Companion.setDebug(debug);
        videoEditorContext = videoEditorComponent.getXtcVideoEditorContext();
        ComponentServices.getInstance().loadEditVideoService(videoEditorComponent);
        return true;
    }

    @Override
    public boolean isLoadFinishFunction() {
        return videoEditorComponent != null;
    }

    @Override
    public boolean setVideoData(BaseVideoData videoEditObject) {
        // Fetch the serve from the component on first use; if setVirtualRenderSurface has not
        // supplied one yet, it is still null and the call fails with false.
        if (videoGenerateServe == null) {
            videoGenerateServe = videoEditorComponent.getVideoGenerateServe();
        }
        if (videoGenerateServe == null) {
            return false;
        }
        // Only TimeLine main data is forwarded; any other type leaves the serve untouched, yet the
        // method still returns true.
        if (videoEditObject.getMainVideoData() instanceof TimeLine) {
            videoGenerateServe.setGenerateData((TimeLine) videoEditObject.getMainVideoData());
            // A fresh callback is installed on each call, and it reads generateVideoCallback at
            // event time, so setGenerateVideoCallback may be called before or after this.
            videoGenerateServe.setVideoGenerateCallback(new VideoGenerateCallBack() {
                @Override
                public void onVideoGenerateStart() {
                }

                @Override
                public void onVideoGenerateFinish(String path, boolean needUpdate) {
                    if (generateVideoCallback == null) {
                        return;
                    }
                    generateVideoCallback.onGenerateVideoFinished(path, needUpdate);
                }

                @Override
                public void onVideoGenerateProgress(float progress) {
                    if (generateVideoCallback == null) {
                        return;
                    }
                    // Progress arrives as a fraction and is truncated to a whole percentage, e.g.
                    // 0.426f becomes 42 and 0.999f becomes 99.
                    generateVideoCallback.onGenerateVideoProgress((int) (progress * 100));
                }

                @Override
                public void onVideoGenerateError(String msg) {
                    if (generateVideoCallback == null) {
                        return;
                    }
                    // The error message is not passed on; the callback only learns that generation
                    // failed.
                    generateVideoCallback.onGenerateVideoFailed();
                }
            });
        }
        return true;
    }

    @Override
    public boolean generateVideo(String videoPath) {
        // Same lazy lookup as setVideoData; true only means the request was handed to the serve,
        // not that the file has been written.
        if (videoGenerateServe == null) {
            videoGenerateServe = videoEditorComponent.getVideoGenerateServe();
        }
        if (videoGenerateServe == null) {
            return false;
        }
        videoGenerateServe.generateVideo(videoPath);
        return true;
    }

    @Override
    public boolean stopGenerateVideo() {
        // With no cached serve there is nothing to stop, so false is returned; otherwise the serve
        // is destroyed.
        if (videoGenerateServe == null) {
            return false;
        }
        videoGenerateServe.destroyServe();
        return true;
    }

    @Override
    public void setGenerateVideoCallback(GenerateVideoCallback callback) {
        this.generateVideoCallback = callback;
    }

    @Override
    public boolean isGeneratingVideo() {
        // Reports false rather than failing when no serve has been fetched yet.
        if (videoGenerateServe == null) {
            return false;
        }
        return videoGenerateServe.isGeneratingVideo();
    }

    /**
     * This and the following edit operations return false or null without acting, so callers must
     * treat them as unsupported by this provider.
     */
    @Override
    public boolean setCompoundCaption(CompoundCaptionTextBean captionTextBean) {
        return false;
    }

    @Override
    public boolean setVideoTextContent(EditTextBean editTextBean) {
        return false;
    }

    @Override
    public boolean removeVideoTextContent() {
        return false;
    }

    @Override
    public boolean appendMusic(MusicInfoBean musicInfoBean) {
        return false;
    }

    @Override
    public boolean removeMusic() {
        return false;
    }

    @Override
    public boolean setVideoBackRun(BackRunBean backRunBean) {
        return false;
    }

    @Override
    public boolean setVideoChangeSpeed(ChangeSpeedBean changeSpeedBean) {
        return false;
    }

    @Override
    public boolean generateVideoWithNoVoice(String videoPath) {
        return false;
    }

    @Override
    public BaseMaterialBean queryCurrentUseEditData(int dataType) {
        return null;
    }

    @Override
    public List<BaseMaterialBean> getSupportEditTextData() {
        return null;
    }

    @Override
    public List<BaseMaterialBean> getSupportBackRunData() {
        return null;
    }

    @Override
    public List<BaseMaterialBean> getSupportChangeSpeedData() {
        return null;
    }

    @Override
    public TimeLineDataBean getEditData() {
        return null;
    }

    @Override
    public void backUpEditData() {
    }

    @Override
    public void restoreBackUpEditData() {
    }

    @Override
    public void setRenderEnv(String renderEnv) {
    }

    @Override
    public void setVirtualVideoEffectRender(IVirtualVideoEffectRender renderHandler) {
        LogUtil.i(TAG, "setVirtualVideoEffectRender");
        // Ignored until the component has been loaded.
        if (videoEditorComponent == null) {
            return;
        }
        videoEditorComponent.setVirtualVideoEffectHandler(renderHandler);
    }

    @Override
    public void setVirtualRenderSurface(ISurfaceVideoController surfaceController) {
        LogUtil.i(TAG, "setVirtualRenderSurface");
        if (videoEditorComponent == null) {
            return;
        }
        // Each call builds a new serve around the given surface and the stored context and hands
        // it to the component; the cached field is only refreshed from the component while it is
        // still null.
        VideoGenerateServe videoGenerateServe = new VideoGenerateServe(surfaceController,context);
        videoEditorComponent.setVideoGenerateServe(videoGenerateServe);
    }

    @Override
    public void releaseController() {
        // Timeline data is cleared before the serve is destroyed; both steps are skipped when no
        // serve was ever fetched.
        clearTimeLineData();
        stopGenerateVideo();
    }

    @Override
    public void clearTimeLineData() {
        if (videoGenerateServe == null) {
            return;
        }
        videoGenerateServe.clearGenerateData();
    }
}
