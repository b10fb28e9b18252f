/*
 * Answers two device queries: whether the device reports being underwater, and the display size in
 * pixels. isUnderWaterCamera first checks model support. It then requires both state files named
 * by the default config to exist and reads each one; either file containing exactly "1" counts as
 * underwater. Screen width and height are read once from the application's DisplayMetrics and kept
 * in static fields, so later display changes are not picked up.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.module.camera.underwater.UnderWaterUtil;
import com.brirevan.camera.app.util.config.AbsUnderWaterConfig;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
    /**
     * File content that means underwater. It is compared as an exact string with no trimming.
     */
    private static final String STATE_UNDER_WATER = "1";
    private static Integer mScreenWidth;
    private static Integer mScreenHeight;

    public static boolean isUnderWaterCamera(Context context) {
        long startTime = System.currentTimeMillis();
        if (!UnderWaterUtil.supportUnderWaterCamera(context)) {
            LogUtil.i(TAG, "isUnderWaterCamera: the model is not support camera under water.");
            return false;
        }

        AbsUnderWaterConfig config = UnderWaterManager.getDefaultConfig();

        // Both files must exist before either is read, even though a match in one file is enough.
        if (!FileUtils.isFileExists(config.getFileWaterState())) {
            LogUtil.i(TAG, "FILE_WATER_STATE file is not exist");
            return false;
        }
        if (!FileUtils.isFileExists(config.getFilePdWaterState())) {
            LogUtil.i(TAG, "FILE_PDWATER_STATE file is not exist");
            return false;
        }

        String readWaterState = FileUtils.readFile2String(config.getFileWaterState(), "");

        String readPdWaterState = FileUtils.readFile2String(config.getFilePdWaterState(), "");

        // Either file reporting the underwater state is enough. The null checks cover a read that
        // returns null.
        boolean isUnderWater = (readWaterState != null && readWaterState.equals(STATE_UNDER_WATER))
                || (readPdWaterState != null && readPdWaterState.equals(STATE_UNDER_WATER));

        LogUtil.i(TAG, "isUnderWaterCamera: coast time: "
                + (System.currentTimeMillis() - startTime) + "ms");

        return isUnderWater;
    }

    public static Integer getScreenWidth() {
        // Both fields are filled together, so whichever getter runs first caches both sizes.
        if (mScreenWidth == null) {
            DisplayMetrics displayMetrics = CameraApplication.getAppContext().getResources().getDisplayMetrics();
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;
        }
        return mScreenWidth;
    }

    public static Integer getScreenHeight() {
        if (mScreenHeight == null) {
            DisplayMetrics displayMetrics = CameraApplication.getAppContext().getResources().getDisplayMetrics();
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;
        }
        return mScreenHeight;
    }
}
