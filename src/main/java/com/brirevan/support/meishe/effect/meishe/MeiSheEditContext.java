package com.brirevan.support.meishe.effect.meishe;

import android.content.Context;

/**
 * 美摄视频编辑构造类
 */
public class MeiSheEditContext {

    /**
     * debug模式，默认false
     */
    private static boolean isDebug;

    /**
     * Only the application context is kept, so an Activity passed in is not retained.
     */
    private final Context mContext;

    private MeiSheEditVideoController editVideoController;

    public MeiSheEditContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * The flag is static, so setting it on one instance changes it for every MeiSheEditContext.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Must run before getEditVideoController, which returns null until then.
     */
    public void init() {
        // Each call builds a new controller. Edit data held by the previous one is no longer
        // reachable from here.
        editVideoController = new MeiSheEditVideoController(MeiSheSDK.get(mContext));
    }

    public MeiSheEditVideoController getEditVideoController() {
        return editVideoController;
    }
}
