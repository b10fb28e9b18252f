/*
 * Static helpers for device-specific Camera.Parameters tweaks and related checks: working out
 * which way a camera faces, picking the front-camera preview mirroring value from the preview
 * view's class, testing focus-area support, switching a vendor watermark parameter, and tagging a
 * saved photo's EXIF. The methods do not depend on each other, except that isFocusAreaSupported
 * delegates its list lookup to isSupported.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.support.media.ExifInterface;
import android.view.TextureView;
import android.view.View;

import com.brirevan.camera.app.module.config.utils.WatermarkManager;
import com.brirevan.camera.app.module.integrate.businessmodule.beauty.preview.BeautyTextureView;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

import java.io.IOException;
import java.util.List;

/**
 * 存放了定制需求需要修改Camera.Parameter时的一些QC工具类
 *
 */

public class CameraQcUtils {

    private static final String TAG = "CameraQcUtils";

    /**
     * 根据camera id 获取摄像头类型
     *
     * @param index camera id
     * @return Camera.CameraInfo.CAMERA_FACING_FRONT or Camera.CameraInfo.CAMERA_FACING_BACK
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static int getCameraFacingByIndex(int index) {
        CameraInfo cameraInfo = new CameraInfo();
        int camerasCount = Camera.getNumberOfCameras();
        // An index at or past the camera count is logged and reported as back-facing before
        // getCameraInfo is called; with 2 cameras, index 2 returns CAMERA_FACING_BACK.
        if (camerasCount <= index) {
            LogUtil.e(TAG, "getCameraFacingByIndex: index error. index = " + index);
            return CameraInfo.CAMERA_FACING_BACK;
        }
        Camera.getCameraInfo(index, cameraInfo);
        // When FuncUtil reports facing-flip support, the sensor's facing is inverted: a back
        // sensor is reported as front, and any other value as back.
        if (FuncUtil.supportCameraFacingFlip()) {
            return cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK ?
                    CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
        }
        return cameraInfo.facing;
    }

    /**
     * 设置前置摄像头的预览镜像参数
     *
     * @param view         加载预览的view(TextureView)
     * @param parameters   Camera参数
     * @param cameraFacing 摄像头类型
     */
    public static void setPreviewFlip(View view,
                                      Camera.Parameters parameters,
                                      int cameraFacing) {
        // Only front-facing cameras receive a preview-flip value; for any other facing the
        // parameters are left untouched.
        if (CameraInfo.CAMERA_FACING_FRONT != cameraFacing) {
            LogUtil.i(TAG, "setPreviewFlip: is back facing.");
            return;
        }
        String flip;
        // Because && binds tighter than ||, this reads as (BeautyTextureView and its flag) or
        // (TextureView and its flag). The match is on the exact class, so a subclass of either
        // view falls through to "off".
        if ((view.getClass().equals(BeautyTextureView.class)
                && FuncUtil.supportFrontGLTextureViewPreviewFlip())
                || view.getClass().equals(TextureView.class)
                && FuncUtil.supportFrontTextureViewPreviewFlip()) {
            flip = "flip-v";
        } else {
            flip = "off";
        }
        // For a front camera the key is written every time, so an earlier "flip-v" is replaced by
        // "off" once the view or flags no longer qualify.
        parameters.set("preview-flip", flip);
        LogUtil.i(TAG, "setPreviewFlip: value: " + flip);
    }

    /**
     * Returns true if focus areas is supported.
     * 是否支持focus area
     */
    public static boolean isFocusAreaSupported(Camera.Parameters parameters) {
        // Both a positive focus-area count and auto focus in the supported modes are required; a
        // null mode list yields false through isSupported.
        return (parameters.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO,
                parameters.getSupportedFocusModes()));
    }

    /**
     * 判断某个设置是否在Camera.Parameter支持的列表中
     */
    public static boolean isSupported(String value, List<String> supported) {
        // A null list counts as unsupported rather than being dereferenced.
        return supported != null && supported.indexOf(value) >= 0;
    }

    /**
     * 设置是否开启水印
     *
     * @param isSwitch 是否开启水印
     */
    public static boolean setWatermarkParameters(Context context, Camera.Parameters parameters,
                                                 boolean isSwitch) {
        if(null == parameters){
            LogUtil.d(TAG, "parameters is null");
            return false;
        }
        WatermarkManager manager = WatermarkManager.getInstance();
        // The vendor key is set to 1 or 0 only when WatermarkManager reports support. The return
        // value tells whether the key was written, not whether the watermark is on.
        if (manager.isSupportWatermark(context)) {
            LogUtil.d(TAG, "watermark is supported and the switch is true");
            parameters.set("xtc-watermark", isSwitch ? 1 : 0);
            return true;
        }
        return false;

    }

    /**
     * 在已保存的照片中添加水印exif
     *
     * @param path 已保存的照片地址
     */
    public static void addWatermarkExif(String path) {
        LogUtil.d(TAG, "addWatermarkExif: ");
        // Failures from reading or saving the file are only logged, so the caller cannot tell
        // whether the tag was stored.
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, "watermark");
            exifInterface.saveAttributes();
        } catch (IOException e) {
            LogUtil.e(TAG, "addWatermarkExif: error");
        }
    }

    /**
     * 求某个数在合法范围内的数值
     */
    public static int clamp(int x, int min, int max) {
        // Max is tested before min. For example, clamp(5, 0, 3) is 3 and clamp(-1, 0, 3) is 0. If
        // min exceeds max, an x above max still returns max.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

}
