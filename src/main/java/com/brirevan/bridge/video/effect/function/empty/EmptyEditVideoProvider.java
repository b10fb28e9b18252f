/*
 * Satisfies both provider interfaces without doing any work: each boolean method returns false,
 * each object or list query returns null, and each void method has an empty body except
 * setVirtualVideoEffectRender, which only writes an info log. Arguments are never read and no
 * field holds state besides the log tag, so calls can come in any order and any number of times
 * with the same result. Together, loadFunctionInstance returning null and isLoadFinishFunction
 * returning false report the function as not loaded.
 */
package com.brirevan.bridge.video.effect.function.empty;

import android.content.Context;

import com.brirevan.bridge.video.effect.function.IEditVideoProvider;
import com.brirevan.bridge.video.effect.function.IFunctionProvider;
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

import java.util.List;

/**
 * 简介：视频编辑能力空实现  主要现在视频特效那边兼容视频编辑不存在情况
 */
public class EmptyEditVideoProvider implements IFunctionProvider, IEditVideoProvider {

    private static final String TAG = "XTC_EFFECT_BRIDGE_EmptyEditVideoProvider";

    /**
     * Returns null for any context, including null.
     */
    @Override
    public Object loadFunctionInstance(Context context) {
        return null;
    }

    @Override
    public boolean isLoadFinishFunction() {
        return false;
    }

    @Override
    public boolean setVideoData(BaseVideoData videoData) {
        return false;
    }

    /**
     * Returns null rather than an empty TimeLineDataBean, so callers must null-check before
     * reading edit data.
     */
    @Override
    public TimeLineDataBean getEditData() {
        return null;
    }

    @Override
    public boolean appendMusic(MusicInfoBean musicInfo) {
        return false;
    }

    @Override
    public boolean removeMusic() {
        return false;
    }

    @Override
    public boolean setVideoChangeSpeed(ChangeSpeedBean changeSpeed) {
        return false;
    }

    /**
     * Returns null for every editDataType value.
     */
    @Override
    public BaseMaterialBean queryCurrentUseEditData(int editDataType) {
        return null;
    }

    @Override
    public boolean setVideoBackRun(BackRunBean backRunData) {
        return false;
    }

    @Override
    public boolean setVideoTextContent(EditTextBean editText) {
        return false;
    }

    @Override
    public boolean removeVideoTextContent() {
        return false;
    }

    @Override
    public boolean setCompoundCaption(CompoundCaptionTextBean compoundCaptionText) {
        return false;
    }

    /**
     * Fails with false for any savePath, including null, without touching the file system.
     */
    @Override
    public boolean generateVideo(String savePath) {
        return false;
    }

    @Override
    public boolean generateVideoWithNoVoice(String savePath) {
        return false;
    }

    @Override
    public boolean stopGenerateVideo() {
        return false;
    }

    @Override
    public boolean isGeneratingVideo() {
        return false;
    }

    @Override
    public void setRenderEnv(String dailyRelease) {

    }

    @Override
    public boolean initSdk(boolean isLoadSo) {
        return false;
    }

    /**
     * Returns null, not an empty list, so iterating the result without a null check throws
     * NullPointerException; the same holds for the two list queries below.
     */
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

    /**
     * Nothing is saved here, so restoreBackUpEditData below has nothing to bring back.
     */
    @Override
    public void backUpEditData() {

    }


    @Override
    public void restoreBackUpEditData() {

    }

    @Override
    public void clearTimeLineData() {

    }

    /**
     * The only method here that logs; the render is not stored.
     */
    @Override
    public void setVirtualVideoEffectRender(IVirtualVideoEffectRender effectRender) {
        LogUtil.i(TAG, "setVirtualVideoEffectRender but is empty");
    }

    /**
     * The callback is dropped, so no generation result is ever reported through it.
     */
    @Override
    public void setGenerateVideoCallback(GenerateVideoCallback generateVideoCallback) {

    }

    @Override
    public void setVirtualRenderSurface(ISurfaceVideoController sessionController) {

    }

    @Override
    public void releaseController() {

    }

}
