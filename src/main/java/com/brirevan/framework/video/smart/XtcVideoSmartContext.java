/*
 * Holds the video smart service for the app: init() gets it through the application context and
 * registers it with ComponentServices, so getXtcVideoSmartService() returns null until init() has
 * run. The debug flag is static and shared by all instances.
 */
package com.brirevan.framework.video.smart;

import android.content.Context;

import com.brirevan.common.effect.data.component.ComponentServices;

/**
 * Description :视频智能服务构造类
 */

public class XtcVideoSmartContext {

    /**
     * debug模式，默认false
      */
    private static boolean isDebug;

    /**
     * xtc上下文
     */
    private Context             mContext;

    private VideoSmartService videoSmartService;

    public XtcVideoSmartContext(Context context) {
        mContext = context;
    }

    /**
     * xtc版本是否处于debug模式
     */
    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * 调试开关
     */
    public void setDebug(boolean debug) {
        // Writes the static flag, so setting it on one instance changes isDebug() for every
        // caller.
        isDebug = debug;
    }

    public void init() {
        videoSmartService = VideoSmartService.get(mContext.getApplicationContext());
        ComponentServices.getInstance().loadVideoSmartService(videoSmartService);
    }

    /**
     * 获取视频智能服务
     *
     * @return 视频智能服务
     */
    public VideoSmartService getXtcVideoSmartService() {
        return videoSmartService;
    }
}
