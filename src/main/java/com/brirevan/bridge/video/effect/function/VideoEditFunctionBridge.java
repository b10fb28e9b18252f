/*
 * Routes each video-editing call to one of two IEditVideoProvider instances, choosing again on
 * every call from the renderEnv string set through setRenderEnv. Exactly "xtc" picks the xtc
 * provider and exactly "meishe" picks the meishe provider, but only if that provider is non-null
 * and not an EmptyVideoSmartProvider. The comparison is case-sensitive, and a null env matches
 * neither. When no branch matches, nothing falls back to the other provider: void methods do
 * nothing, boolean methods return false and object methods return null. Because the choice is
 * remade per call, changing the env mid-session sends later calls to a different provider.
 */
package com.brirevan.bridge.video.effect.function;

import com.brirevan.bridge.video.effect.function.empty.EmptyVideoSmartProvider;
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

import java.util.List;
import java.util.Objects;

/**
 * <p>
 * 类描述：视频编辑的桥接类，主要看 {@link #setRenderEnv(String)} 的逻辑
 */

public class VideoEditFunctionBridge implements IEditVideoProvider {
    // XTC或者美摄的视频编辑实例
    private IEditVideoProvider meisheVideoEditFunctionProvider;
    /**
     * Second delegate; the constructor takes the meishe provider first and this one second.
     */
    private IEditVideoProvider xtcVideoEditFunctionProvider;
    /**
     * Selector read by every delegating method; until setRenderEnv is called it is null, and every
     * call does nothing or returns its default result.
     */
    private String renderEnv;

    /**
     * Either argument may be null or an EmptyVideoSmartProvider; that provider is then never
     * chosen, and calls for its env return the default.
     */
    public VideoEditFunctionBridge(IEditVideoProvider meisheProvider, IEditVideoProvider xtcProvider) {
        meisheVideoEditFunctionProvider = meisheProvider;
        xtcVideoEditFunctionProvider = xtcProvider;
    }

    /**
     * Stored as given with no check; a value such as "XTC" routes nothing, since only exact
     * lowercase matches are compared later.
     */
    @Override
    public void setRenderEnv(String env) {
        renderEnv = env;
    }

    /**
     * Example: with renderEnv "xtc" and a usable xtc provider, this returns that provider's
     * result. With renderEnv "xtc" and a null xtc provider, it returns false even if the meishe
     * provider is usable, because the meishe branch also requires renderEnv "meishe".
     */
    @Override
    public boolean setVideoData(BaseVideoData baseVideoData) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        // Objects.equals tolerates a null renderEnv, which simply fails both comparisons.
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.setVideoData(baseVideoData);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.setVideoData(baseVideoData);
        }
        return false;
    }

    /**
     * Returns false both when the selected provider reports failure and when no provider is
     * selected, so the result alone does not tell these apart.
     */
    @Override
    public boolean generateVideo(String outVideoPath) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.generateVideo(outVideoPath);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.generateVideo(outVideoPath);
        }
        return false;
    }

    /**
     * Same routing as generateVideo; the output path is forwarded untouched, with no check made on
     * it here.
     */
    @Override
    public boolean generateVideoWithNoVoice(String outVideoPath) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.generateVideoWithNoVoice(outVideoPath);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.generateVideoWithNoVoice(outVideoPath);
        }
        return false;
    }

    /**
     * Backup and restore are each routed by the env current at their own call, so switching
     * renderEnv between them sends the restore to a different provider than the one that took the
     * backup.
     */
    @Override
    public void backUpEditData() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            xtcVideoEditFunctionProvider.backUpEditData();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            meisheVideoEditFunctionProvider.backUpEditData();
        }
    }

    /**
     * Restores through whichever provider the current env selects; with no match it does nothing
     * and reports nothing.
     */
    @Override
    public void restoreBackUpEditData() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            xtcVideoEditFunctionProvider.restoreBackUpEditData();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            meisheVideoEditFunctionProvider.restoreBackUpEditData();
        }
    }

    /**
     * Routed by the current env rather than by which provider started generation. If renderEnv
     * changed since generateVideo, the stop goes to the other provider or, with no match, returns
     * false.
     */
    @Override
    public boolean stopGenerateVideo() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.stopGenerateVideo();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.stopGenerateVideo();
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when no provider is selected, so callers must check for
     * null before iterating; the same holds for the other getSupport methods.
     */
    @Override
    public List<BaseMaterialBean> getSupportChangeSpeedData() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.getSupportChangeSpeedData();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.getSupportChangeSpeedData();
        }
        return null;
    }

    @Override
    public List<BaseMaterialBean> getSupportEditTextData() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.getSupportEditTextData();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.getSupportEditTextData();
        }
        return null;
    }

    @Override
    public List<BaseMaterialBean> getSupportBackRunData() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.getSupportBackRunData();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.getSupportBackRunData();
        }
        return null;
    }

    /**
     * Each edit setter from appendMusic through setCompoundCaption forwards its bean unchanged and
     * returns false when no provider is selected; no null check is made on the bean here.
     */
    @Override
    public boolean appendMusic(MusicInfoBean musicInfoBean) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.appendMusic(musicInfoBean);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.appendMusic(musicInfoBean);
        }
        return false;
    }

    /**
     * The speed options from getSupportChangeSpeedData come from this same selected provider only
     * while renderEnv stays unchanged between the two calls.
     */
    @Override
    public boolean setVideoChangeSpeed(ChangeSpeedBean changeSpeedDataBean) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.setVideoChangeSpeed(changeSpeedDataBean);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.setVideoChangeSpeed(changeSpeedDataBean);
        }
        return false;
    }

    @Override
    public boolean setVideoTextContent(EditTextBean editTextData) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.setVideoTextContent(editTextData);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.setVideoTextContent(editTextData);
        }
        return false;
    }

    @Override
    public boolean setVideoBackRun(BackRunBean backRunDataBean) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.setVideoBackRun(backRunDataBean);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.setVideoBackRun(backRunDataBean);
        }
        return false;
    }

    @Override
    public boolean setCompoundCaption(CompoundCaptionTextBean compoundCaptionTextBean) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.setCompoundCaption(compoundCaptionTextBean);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.setCompoundCaption(compoundCaptionTextBean);
        }
        return false;
    }

    /**
     * The remove methods take no arguments and report false when nothing is selected, which looks
     * the same as a failure inside the provider.
     */
    @Override
    public boolean removeVideoTextContent() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.removeVideoTextContent();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.removeVideoTextContent();
        }
        return false;
    }

    @Override
    public boolean removeMusic() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.removeMusic();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.removeMusic();
        }
        return false;
    }

    /**
     * Returns the selected provider's timeline data, or null when the env matches no usable
     * provider.
     */
    @Override
    public TimeLineDataBean getEditData() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.getEditData();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.getEditData();
        }
        return null;
    }

    /**
     * Registers the callback only on the provider selected now. A later env switch leaves the
     * newly selected provider without it unless this is called again.
     */
    @Override
    public void setGenerateVideoCallback(GenerateVideoCallback callback) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            xtcVideoEditFunctionProvider.setGenerateVideoCallback(callback);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            meisheVideoEditFunctionProvider.setGenerateVideoCallback(callback);
        }
    }

    /**
     * Returns false when nothing is selected. This also covers a provider that is generating but
     * is no longer the one the current env names.
     */
    @Override
    public boolean isGeneratingVideo() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.isGeneratingVideo();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.isGeneratingVideo();
        }
        return false;
    }

    /**
     * editType is forwarded unchanged, and null is returned when no provider is selected.
     */
    @Override
    public BaseMaterialBean queryCurrentUseEditData(int editType) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoEditFunctionProvider.queryCurrentUseEditData(editType);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoEditFunctionProvider.queryCurrentUseEditData(editType);
        }
        return null;
    }

    /**
     * Like the surface setter below, this hands the object to a single provider; the other
     * provider does not receive it.
     */
    @Override
    public void setVirtualVideoEffectRender(IVirtualVideoEffectRender effectRender) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            xtcVideoEditFunctionProvider.setVirtualVideoEffectRender(effectRender);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            meisheVideoEditFunctionProvider.setVirtualVideoEffectRender(effectRender);
        }
    }

    @Override
    public void setVirtualRenderSurface(ISurfaceVideoController controller) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            xtcVideoEditFunctionProvider.setVirtualRenderSurface(controller);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            meisheVideoEditFunctionProvider.setVirtualRenderSurface(controller);
        }
    }

    /**
     * Releases only the currently selected provider; this call does not release the other one.
     */
    @Override
    public void releaseController() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            xtcVideoEditFunctionProvider.releaseController();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            meisheVideoEditFunctionProvider.releaseController();
        }
    }

    /**
     * Clears the timeline data of the selected provider only; nothing happens when renderEnv
     * matches no usable provider.
     */
    @Override
    public void clearTimeLineData() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            xtcVideoEditFunctionProvider.clearTimeLineData();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            meisheVideoEditFunctionProvider.clearTimeLineData();
        }
    }

    /**
     * A provider counts as usable when it is non-null and not an instance of
     * EmptyVideoSmartProvider.
     */
    private boolean checkMeisheProviderNeedUse() {
        return meisheVideoEditFunctionProvider != null && !(meisheVideoEditFunctionProvider instanceof EmptyVideoSmartProvider);
    }

    private boolean checkXtcProviderNeedUse() {
        return xtcVideoEditFunctionProvider != null && !(xtcVideoEditFunctionProvider instanceof EmptyVideoSmartProvider);
    }
}
