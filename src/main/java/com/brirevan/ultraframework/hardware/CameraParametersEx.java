package com.brirevan.ultraframework.hardware;

import android.hardware.Camera;

/**
 * Camera parameters the watch's camera HAL knows beyond the public ones.
 */
public class CameraParametersEx {

    private static final String KEY_ZSL = "zsl";

    /**
     * Zero shutter lag, "on" or "off"; takes effect when the parameters are set on the camera.
     */
    @SuppressWarnings("deprecation")
    public static void setZSLMode(Camera.Parameters parameters, String zslMode) {
        // The value is written as given, with no check that it is "on" or "off".
        parameters.set(KEY_ZSL, zslMode);
    }
}
