package com.brirevan.snapdragon.camera.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;

import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraHolder;
import com.brirevan.snapdragon.camera.manager.CameraManager;

import java.util.List;

/**
 * 相机相关的工具方法
 */
public class CameraUtil {
    /**
     * Holds open only when the camera is not disabled by device policy.
     */
    private static final String TAG = "CameraUtil";

    /**
     * 打开相机；相机被设备策略禁用时回调 onCameraDisabled 并返回 null
     */
    public static CameraManager.CameraProxy openCamera(Context context, final int cameraId, Handler handler,
                                                       final CameraManager.CameraOpenErrorCallback cb) {
        // The policy check comes first, so a disabled camera never reaches CameraHolder.
        try {
            throwIfCameraDisabled(context);
            return CameraHolder.instance().open(handler, cameraId, cb);
        } catch (CameraDisabledException e) {
            LogUtil.w(TAG, "openCamera: camera " + cameraId + " is disabled");
            if (cb != null) {
                // Without a handler the callback runs at once on the calling thread. With one, it
                // is posted and runs after this method has returned null.
                if (handler == null) {
                    cb.onCameraDisabled(cameraId);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onCameraDisabled(cameraId);
                        }
                    });
                }
            }
        }
        // Reached only on the disabled path. The return value of CameraHolder.open is passed back
        // unchanged.
        return null;
    }

    private static void throwIfCameraDisabled(Context context) throws CameraDisabledException {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin asks whether any device admin has disabled the camera. A missing policy
        // service counts as not disabled.
        if (dpm != null && dpm.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
    }

    public static boolean isSupported(String value, List<String> supported) {
        // A null list means the device reports no options, so nothing is supported.
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static boolean isFocusAreaSupported(Camera.Parameters params) {
        // Needs at least one focus area and the auto focus mode. Either one alone is not enough.
        return params.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes());
    }

    /**
     * 当前界面的旋转角度（0/90/180/270），拍照时用来补偿 JPEG 的方向
     */
    public static int getRotationCompsensation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            // An unrecognised rotation value is treated as 0.
            default:
                return 0;
        }
    }
}
