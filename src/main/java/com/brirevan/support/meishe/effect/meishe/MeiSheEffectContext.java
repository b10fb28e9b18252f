package com.brirevan.support.meishe.effect.meishe;

import android.content.Context;

import com.brirevan.framework.video.render.XtcVideoEffectRenderSdk;
import com.brirevan.framework.video.render.interfaces.IXtcVideoEffectSdk;

/**
 * 美摄特效渲染构造类：美摄SDK与运行在"meishe"渲染环境下的特效sdk
 */
public class MeiSheEffectContext {

    /**
     * Passed to the effect sdk so it renders in the meishe environment.
     */
    private static final String RENDER_ENV = "meishe";

    /**
     * debug模式，默认false
     */
    private static boolean isDebug;

    private final Context mContext;

    private MeiSheSDK meisheSDK;

    private XtcVideoEffectRenderSdk effectSdk;

    public MeiSheEffectContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Static, so every MeiSheEffectContext shares the flag.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Must run before getMeisheSDK and getEffectSdk, which return null until then.
     */
    public void init() {
        // Every call replaces both fields with a newly built effect sdk.
        meisheSDK = MeiSheSDK.get(mContext);
        effectSdk = new XtcVideoEffectRenderSdk(mContext);
        // The environment is set before init is called on the sdk.
        effectSdk.setRenderEnv(RENDER_ENV);
        effectSdk.init();
    }

    public MeiSheSDK getMeisheSDK() {
        return meisheSDK;
    }

    public IXtcVideoEffectSdk getEffectSdk() {
        return effectSdk;
    }
}
