/*
 * Holds the size table for the current watch model and the photo mode for each camera. The
 * constructor picks one AbsCameraConfig subclass by model name, with a chip-based fallback, and
 * computes a default mode from FuncUtil. getInstance hands out the one instance through a
 * SoftReference. The size getters delegate to the chosen config, and the mode getters read system
 * properties on every call, with 1 meaning high and 0 meaning normal.
 */
package com.brirevan.camera.app.module.config;

import com.brirevan.camera.app.widget.cameraview.core.Size;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.lang.ref.SoftReference;

/**
 * 功    能：统一管理配置信息
 * 用    途：统一管理相机预览图像分辨率，拍摄图像分辨率等
 * 说    明：单例模式管理，从 {@link AbsCameraConfig} 获取实际配置信息
 */
public class CameraConfigManager {
    private static final String TAG = "CameraConfigManager";
    /**
     * A soft reference lets the instance be collected under memory pressure, after which
     * getInstance builds a new one and reruns model detection.
     */
    private static SoftReference<CameraConfigManager> softReference;
    private AbsCameraConfig mAbsCameraConfig;
    private int defaultFrontTakePhotoMode;
    private int defaultBackTakePhotoMode;

    /**
     * Synchronized so that concurrent callers never build two instances; a cleared referent is
     * replaced by a freshly built manager.
     */
    public static synchronized CameraConfigManager getInstance() {
        if (null == softReference) {
            softReference = new SoftReference<>(new CameraConfigManager());
        }
        CameraConfigManager cameraConfigSoftReference = softReference.get();
        if (null == cameraConfigSoftReference) {
            cameraConfigSoftReference = new CameraConfigManager();
            softReference = new SoftReference<>(cameraConfigSoftReference);
        }
        return cameraConfigSoftReference;
    }

    private CameraConfigManager() {
        // The first matching model wins; I25 and I25C share one table, as do I26 and I28, and
        // every unlisted model goes to getDefaultCameraConfig.
        if (WatchModelUtil.isModel("I18")) {
            mAbsCameraConfig = new I18CameraConfig();
        } else if (WatchModelUtil.isModel("I19")) {
            mAbsCameraConfig = new I19CameraConfig();
        } else if (WatchModelUtil.isModel("I20")) {
            mAbsCameraConfig = new I20CameraConfig();
        } else if (WatchModelUtil.isModel("I25") || WatchModelUtil.isModel("I25C")) {
            mAbsCameraConfig = new I25CameraConfig();
        } else if (WatchModelUtil.isModel("I32")) {
            mAbsCameraConfig = new I32CameraConfig();
        } else if (WatchModelUtil.isModel("ND01")) {
            LogUtil.d(TAG, "ND01CameraConfig()");
            mAbsCameraConfig = new ND01CameraConfig();
        } else if (WatchModelUtil.isModel("I26") || WatchModelUtil.isModel("I28")) {
            mAbsCameraConfig = new I26CameraConfig();
        } else if (WatchModelUtil.isModel("I25D")) {
            mAbsCameraConfig = new I25DCameraConfig();
        } else if (WatchModelUtil.isModel("ND07")) {
            mAbsCameraConfig = new ND07CameraConfig();
        } else {
            mAbsCameraConfig = getDefaultCameraConfig();
        }

        // Front and back get the same default, fixed at construction; the properties read later
        // override it per call.
        defaultFrontTakePhotoMode = getDefaultTakePhotoMode();
        defaultBackTakePhotoMode = getDefaultTakePhotoMode();
    }

    private AbsCameraConfig getDefaultCameraConfig() {
        // DefaultQuaCameraConfig when WatchModelUtil.isGaotong() is true, otherwise
        // DefaultSprdCameraConfig.
        if (WatchModelUtil.isGaotong()) {
            return new DefaultQuaCameraConfig();
        } else {
            return new DefaultSprdCameraConfig();
        }
    }

    // 1：高清拍照模式，0：普通拍照模式
    private int getDefaultTakePhotoMode() {
        if (FuncUtil.supportDefaultHighMode()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取预览分辨率
     *
     * @param cameraId 摄像头id
     * @param isHigh   是否高清
     * @return 预览分辨率
     */
    public Size getPreviewSize(int cameraId, boolean isHigh) {
        if (isHighPictureMode(cameraId) && !isHigh) {
            return mAbsCameraConfig.getHighPreviewSize();
        } else {
            return mAbsCameraConfig.getNormalPreviewSize();
        }
    }

    /**
     * 判断摄像头是高清拍照模式还是普拍照模式
     * @param cameraId 摄像头，1 为前置，0 为后置
     * @return 是否高清
     */
    public boolean isHighPictureMode(int cameraId) {
        // Only id 1 (front) and id 0 (back) are checked; any other id returns false, as does any
        // mode value other than 1.
        boolean isHigh = false;
        if (cameraId == 1) {
            int frontMode = getFrontTakePhotoMode();
            if (frontMode == 1) {
                isHigh = true;
            }
        } else if (cameraId == 0) {
            int backMode = getBackTakePhotoMode();
            if (backMode == 1) {
                isHigh = true;
            }
        }
        return isHigh;
    }

    /**
     * 获取前置摄像头拍摄图像分辨率——正常模式
     *
     * @return 拍摄图像分辨率
     */
    public Size getNormalFrontPictureSize() {
        return mAbsCameraConfig.getNormalFrontPictureSize();
    }

    /**
     * 获取前置摄像头拍摄图像分辨率——高清模式
     *
     * @return 拍摄图像分辨率
     */
    public Size getHighFrontPictureSize() {
        return mAbsCameraConfig.getHighFrontPictureSize();
    }

    /**
     * 获取后置摄像头拍摄图像分辨率——正常模式
     *
     * @return 拍摄图像分辨率
     */
    public Size getNormalBackPictureSize() {
        // Returns null for a config that never sets back sizes, such as DefaultSprdCameraConfig or
        // I19CameraConfig.
        return mAbsCameraConfig.getNormalBackPictureSize();
    }

    /**
     * 获取后置摄像头拍摄图像分辨率——高清模式
     *
     * @return 拍摄图像分辨率
     */
    public Size getHighBackPictureSize() {
        return mAbsCameraConfig.getHighBackPictureSize();
    }

    /**
     * 获取当前机型相机配置
     *
     * @return AbsCameraConfig
     */
    public AbsCameraConfig getAbsCameraConfig() {
        // Returns the shared config object itself, and its preview setters are public, so a change
        // there affects every later caller.
        return this.mAbsCameraConfig;
    }

    /**
     * 获取前置拍照模式
     *
     * @return 前置拍照模式
     */
    public int getFrontTakePhotoMode() {
        // Read on each call, so a property change takes effect without rebuilding the manager;
        // when the property is absent the construction-time default applies.
        return SystemProperties.getInt("persist.sys.takephoto.mode", defaultFrontTakePhotoMode);
    }

    /**
     * 获取后置拍照模式
     *
     * @return 后置拍照模式
     */
    public int getBackTakePhotoMode() {
        return SystemProperties.getInt("persist.sys.back.takephoto.mode", defaultBackTakePhotoMode);
    }
}
