/*
 * Routes human detection and expression and face recognition calls to an xtc or a meishe
 * IVideoSmartProvider, picking one on every call from the renderEnv string. Only exactly "xtc" or
 * "meishe" selects a provider, and only if that provider is non-null and not an
 * EmptyVideoSmartProvider. Otherwise boolean calls return false and initHumanDetection does
 * nothing. Nothing falls back across providers, so a usable meishe provider is not tried when
 * renderEnv is "xtc".
 */
package com.brirevan.bridge.video.effect.function;

import android.content.Context;

import com.brirevan.bridge.video.effect.function.empty.EmptyVideoSmartProvider;

import java.util.Objects;
import java.util.Set;

/**
 * <p>
 * 类描述：视频智能识别的桥接类，{@link VideoSmartFunctionBridge#setRenderEnv(String)} 设置
 * 使用XTC的渲染引擎还是美摄的渲染引擎
 */

public class VideoSmartFunctionBridge implements IVideoSmartProvider {
    // XTC或者美摄的视频识别实例
    private IVideoSmartProvider xtcVideoSmartFunctionProvider;
    /**
     * Unlike in VideoEditFunctionBridge, the constructor here takes the xtc provider first and
     * this one second.
     */
    private IVideoSmartProvider meisheVideoSmartFunctionProvider;
    /**
     * Null until setRenderEnv runs; before that, every call returns false or does nothing.
     */
    private String renderEnv;

    public VideoSmartFunctionBridge(IVideoSmartProvider xtcProvider, IVideoSmartProvider meisheProvider) {
        xtcVideoSmartFunctionProvider = xtcProvider;
        meisheVideoSmartFunctionProvider = meisheProvider;
    }

    /**
     * 设置适配器渲染环境，如:美摄的{MeiSheSmartFunctionProvider} ，XTC的{XTCSmartFunctionProvider}
     * @param env 对应的渲染环境
     */
    @Override
    public void setRenderEnv(String env) {
        // No validation; the value is compared case-sensitively on each later call, so switching
        // it redirects all subsequent calls immediately.
        renderEnv = env;
    }

    /**
     * When no provider matches, the listener is never called, neither for finish nor for failure,
     * so a caller waiting on it gets no signal.
     */
    @Override
    public void initHumanDetection(Context context, IHumanDetectionListener humanDetectionListener) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            xtcVideoSmartFunctionProvider.initHumanDetection(context, humanDetectionListener);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            meisheVideoSmartFunctionProvider.initHumanDetection(context, humanDetectionListener);
        }
    }

    /**
     * The expression set is forwarded as is; false here can mean either that no provider is
     * selected or that the selected provider failed.
     */
    @Override
    public boolean startExpressionRecognition(Set<Integer> expressionSet) {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoSmartFunctionProvider.startExpressionRecognition(expressionSet);
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoSmartFunctionProvider.startExpressionRecognition(expressionSet);
        }
        return false;
    }

    /**
     * Start and stop are routed separately, so a stop after an env switch reaches a different
     * provider than the matching start.
     */
    @Override
    public boolean stopExpressionRecognition() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoSmartFunctionProvider.stopExpressionRecognition();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoSmartFunctionProvider.stopExpressionRecognition();
        }
        return false;
    }

    @Override
    public boolean startFaceRecognition() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoSmartFunctionProvider.startFaceRecognition();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoSmartFunctionProvider.startFaceRecognition();
        }
        return false;
    }

    @Override
    public boolean stopFaceRecognition() {
        boolean meisheCanUse = checkMeisheProviderNeedUse();
        boolean xtcCanUse = checkXtcProviderNeedUse();
        if (xtcCanUse && Objects.equals("xtc", renderEnv)) {
            return xtcVideoSmartFunctionProvider.stopFaceRecognition();
        } else if (meisheCanUse && Objects.equals("meishe", renderEnv)) {
            return meisheVideoSmartFunctionProvider.stopFaceRecognition();
        }
        return false;
    }

    /**
     * Same usability rule as in VideoEditFunctionBridge: non-null and not an
     * EmptyVideoSmartProvider.
     */
    private boolean checkMeisheProviderNeedUse() {
        return meisheVideoSmartFunctionProvider != null && !(meisheVideoSmartFunctionProvider instanceof EmptyVideoSmartProvider);
    }

    private boolean checkXtcProviderNeedUse() {
        return xtcVideoSmartFunctionProvider != null && !(xtcVideoSmartFunctionProvider instanceof EmptyVideoSmartProvider);
    }
}
