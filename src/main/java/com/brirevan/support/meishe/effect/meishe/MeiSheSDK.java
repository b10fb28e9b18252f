package com.brirevan.support.meishe.effect.meishe;

import android.content.Context;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.interfaces.InitHumanDetectionListener;
import com.brirevan.log.LogUtil;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 美摄SDK的封装：SDK初始化、素材包安装、人体检测初始化，以及按页面计数的SDK生命周期
 */
public class MeiSheSDK {
    private static final String TAG = "MeiSheSDK";

    /**
     * 美摄授权文件及人脸模型所在目录（应用files目录下）
     */
    private static final String MEISHE_DIR = "meishe";
    private static final String LICENSE_FILE = "meishesdk.lic";
    private static final String FACE_MODEL_FILE = "ms_face.model";

    /**
     * Volatile so the double-checked read in get sees a fully built instance.
     */
    private static volatile MeiSheSDK instance;

    private final Context context;
    private NvsStreamingContext streamingContext;

    /**
     * 正在使用SDK的页面，全部解绑后关闭SDK
     */
    private final Set<String> linkPages = new HashSet<>();

    /**
     * Only the context of the first get call is used. Contexts passed to later calls are ignored.
     */
    private MeiSheSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MeiSheSDK get(Context context) {
        if (instance == null) {
            synchronized (MeiSheSDK.class) {
                // Checked again under the lock, so two threads racing here still create a single
                // instance.
                if (instance == null) {
                    instance = new MeiSheSDK(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化美摄SDK，已初始化时直接返回成功
     *
     * @return SDK是否可用
     */
    public synchronized boolean tryInitSDK() {
        // After a close in unLinkPageUseSdkCount the field is null, so the next call initialises
        // again.
        if (streamingContext != null) {
            return true;
        }
        // A null result is not remembered, so every later call retries the init.
        streamingContext = NvsStreamingContext.init(context, getMeiSheFile(LICENSE_FILE), 0);
        LogUtil.i(TAG, "tryInitSDK result = " + (streamingContext != null));
        return streamingContext != null;
    }

    /**
     * 安装素材对应的美摄素材包
     */
    public boolean installAssetPackage(BaseMaterialBean materialBean, boolean isSync) {
        if (materialBean == null) {
            return false;
        }
        return installAssetPackage(materialBean.getAssetPath(), materialBean.getAssetLicPath(),
                materialBean.getAssetType(), isSync);
    }

    public synchronized boolean installAssetPackage(String path, String licPath, int packageType, boolean isSync) {
        if (!tryInitSDK()) {
            LogUtil.w(TAG, "installAssetPackage sdk is not init, path = " + path);
            return false;
        }
        StringBuilder packageId = new StringBuilder();
        // The package id is filled in by the SDK and is used only for the log.
        int result = streamingContext.getAssetPackageManager()
                .installAssetPackage(path, licPath, packageType, isSync, packageId);
        LogUtil.i(TAG, "installAssetPackage path = " + path + " result = " + result + " id = " + packageId);
        return result == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    /**
     * 用美摄SDK把片段按顺序合成为一个视频
     *
     * @return 是否合成成功
     */
    public synchronized boolean compileVideo(String[] clipPaths, String outputPath, int width, int height,
                                             boolean withVoice) {
        if (!tryInitSDK()) {
            LogUtil.w(TAG, "compileVideo sdk is not init");
            return false;
        }
        return streamingContext.compileTimeline(clipPaths, outputPath, width, height, withVoice);
    }

    public synchronized void linkPageUseSdkCount(String pageFlag) {
        // A set, so linking the same page twice counts once and a single unlink removes it.
        linkPages.add(pageFlag);
        LogUtil.i(TAG, "linkPageUseSdkCount " + pageFlag + " count = " + linkPages.size());
    }

    /**
     * 最后一个页面解绑时关闭SDK，下次使用时重新初始化
     */
    public synchronized void unLinkPageUseSdkCount(String pageFlag) {
        // Unlinking a page that was never linked does nothing. In particular, it cannot close the
        // SDK.
        if (!linkPages.remove(pageFlag)) {
            return;
        }
        LogUtil.i(TAG, "unLinkPageUseSdkCount " + pageFlag + " count = " + linkPages.size());
        // The SDK is closed only when the last linked page leaves, and only if it was initialised.
        if (linkPages.isEmpty() && streamingContext != null) {
            NvsStreamingContext.close();
            streamingContext = null;
        }
    }

    /**
     * 初始化美摄人体检测（人脸关键点及动作）
     */
    public void initHumanDetection(Context context, InitHumanDetectionListener listener) {
        // Not synchronized. The listener is called on the calling thread before this method
        // returns.
        if (!tryInitSDK()) {
            listener.onInitHumanDetectionFail("meishe sdk init fail");
            return;
        }
        // The two features are combined with OR, so one init requests both face landmarks and face
        // actions.
        boolean result = NvsStreamingContext.initHumanDetection(context, getMeiSheFile(FACE_MODEL_FILE),
                getMeiSheFile(LICENSE_FILE), NvsStreamingContext.HUMAN_DETECTION_FEATURE_FACE_LANDMARK
                        | NvsStreamingContext.HUMAN_DETECTION_FEATURE_FACE_ACTION);
        if (result) {
            listener.onInitHumanDetectionFinish();
        } else {
            listener.onInitHumanDetectionFail("meishe human detection init fail");
        }
    }

    private String getMeiSheFile(String name) {
        // For example, LICENSE_FILE resolves to <filesDir>/meishe/meishesdk.lic.
        return context.getFilesDir().getAbsolutePath() + File.separator + MEISHE_DIR + File.separator + name;
    }
}
