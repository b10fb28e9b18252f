/*
 * Picks the underwater config once per process: I20UnderWaterConfig when both touch-panel water
 * state files exist, otherwise DefaultUnderWaterConfig. The choice is cached in a static field for
 * later calls.
 */
package com.brirevan.camera.app.util;

import com.brirevan.camera.app.util.config.AbsUnderWaterConfig;
import com.brirevan.camera.app.util.config.DefaultUnderWaterConfig;
import com.brirevan.camera.app.util.config.I20UnderWaterConfig;
import com.brirevan.utils.storage.FileUtils;

public class UnderWaterManager {

    private static AbsUnderWaterConfig config;

    private static void tryInitUnderWaterConfig() {
        // Once a config is chosen, this returns early, so the file check runs only on the first
        // call.
        if (null != config) return;

        if (FileUtils.isFileExists("/sys/class/xtc/tp/pdwaterstate")
                && FileUtils.isFileExists("/sys/class/xtc/tp/waterstate")) {
            config = new I20UnderWaterConfig();
        } else {
            config = new DefaultUnderWaterConfig();
        }
    }

    public static AbsUnderWaterConfig getDefaultConfig() {
        tryInitUnderWaterConfig();
        return config;
    }

}
