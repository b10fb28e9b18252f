package com.brirevan.support.meishe.effect.meishe;

import android.content.Context;

import com.brirevan.common.effect.data.component.ComponentServices;

import java.util.Set;

/**
 * 美摄智能服务构造类：人体检测由美摄SDK初始化，表情与人脸识别交给已加载的视频智能服务
 */
public class MeiSheSmartContext {

    /**
     * debug模式，默认false
     */
    private static boolean isDebug;

    /**
     * Holds the application context, not the one passed in.
     */
    private final Context mContext;

    private MeiSheSDK meiSheEffectSdk;

    private final ExpressionRecognitionHandle expressionRecognitionHandle = new ExpressionRecognitionHandle();

    private final FaceRecognitionHandle faceRecognitionHandle = new FaceRecognitionHandle();

    public MeiSheSmartContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Static: shared by every MeiSheSmartContext.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Must run before getMeiSheEffectSdk, which returns null until then.
     */
    public void init() {
        // The same MeiSheSDK instance that the edit and effect contexts use.
        meiSheEffectSdk = MeiSheSDK.get(mContext);
    }

    public MeiSheSDK getMeiSheEffectSdk() {
        return meiSheEffectSdk;
    }

    public ExpressionRecognitionHandle getExpressionRecognitionHandle() {
        return expressionRecognitionHandle;
    }

    public FaceRecognitionHandle getFaceRecognitionHandle() {
        return faceRecognitionHandle;
    }

    /**
     * 表情识别：开始时传入需要识别的表情类型
     */
    public static class ExpressionRecognitionHandle {
        /**
         * The video smart service is looked up on every call, not kept here.
         */
        public void startRecognition(Set<Integer> expressionSet) {
            ComponentServices.getInstance().getVideoSmartService().startExpRecognition(expressionSet);
        }

        public void stopRecognition() {
            ComponentServices.getInstance().getVideoSmartService().stopExpRecognition();
        }
    }

    /**
     * 人脸识别：每次开始对应一次停止
     */
    public static class FaceRecognitionHandle {
        /**
         * Stopping releases the face recognition rather than pausing it, so each start needs its
         * own stop.
         */
        public void startRecognition() {
            ComponentServices.getInstance().getVideoSmartService().startFaceRecognition();
        }

        public void stopRecognition() {
            ComponentServices.getInstance().getVideoSmartService().releaseFaceRecognition();
        }
    }
}
