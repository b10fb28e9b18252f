/*
 * Hands out watermark configs for the front and back camera through one shared, lazily created
 * instance. Each getter call builds a new config from the current picture size through
 * WatermarkConfigUtils. It stores that config in the matching field and returns it, so results
 * follow photo-mode changes and each field only holds the latest one.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

import com.brirevan.camera.app.util.CameraStragetyHelper;

import java.util.concurrent.atomic.AtomicReference;

public class WatermarkConfigManager {

    private static final String TAG = "WatermarkConfigManager";

    private AbsWatermarkConfig frontConfig;

    private AbsWatermarkConfig backConfig;

    /**
     * One helper shared by both camera sides and passed to every config lookup.
     */
    private CameraStragetyHelper cameraStragetyHelper;

    private static final AtomicReference<WatermarkConfigManager> INSTANCE = new AtomicReference<>();

    private WatermarkConfigManager() {
        cameraStragetyHelper = new CameraStragetyHelper();
    }


    /**
     * Lock-free singleton: if threads race, each may build a manager, but only the one stored by
     * compareAndSet is kept and returned to all callers. The other objects are dropped.
     */
    public static WatermarkConfigManager getInstance() {
        for (; ; ) {
            WatermarkConfigManager manager = INSTANCE.get();
            if (manager != null) {
                return manager;
            }
            manager = new WatermarkConfigManager();
            if (INSTANCE.compareAndSet(null, manager)) {
                return manager;
            }
        }
    }

    private void initFrontConfig(Context context) {
        // 1 为前置摄像头
        frontConfig = WatermarkConfigUtils.getWatermarkConfig(context, 1, cameraStragetyHelper);
    }

    private void initBackConfig(Context context) {
        // 0 为后置摄像头
        backConfig = WatermarkConfigUtils.getWatermarkConfig(context, 0, cameraStragetyHelper);
    }

    public AbsWatermarkConfig getFrontConfig(Context context) {
        initFrontConfig(context);
        return frontConfig;
    }

    public AbsWatermarkConfig getBackConfig(Context context) {
        initBackConfig(context);
        return backConfig;
    }
}
