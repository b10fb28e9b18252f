/*
 * Gives a single short vibration as touch feedback.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.os.Vibrator;

import com.brirevan.log.LogUtil;

/**
 * @des 震动反馈的工具类
 */
@SuppressWarnings("JavadocReference")
public class VibrateUtil {

    /**
     * 短（50ms）震动，调用震动需要权限 {@link android.Manifest.permission#VIBRATE}
     */
    public static void shortVibrate(Context context) {
        LogUtil.d("VibrateUtil", "shortVibrate");
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 50 ms, then vibrates for 50 ms; repeat index -1 plays it once.
        vibrator.vibrate(new long[]{50, 50}, -1);
    }
}
