package com.brirevan.camera.app.util;

import com.brirevan.camera.app.BuildConfig;
import com.github.moduth.blockcanary.BlockCanaryContext;
import com.github.moduth.blockcanary.internal.BlockInfo;
import com.brirevan.log.LogUtil;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * BlockCanary 卡顿监测的配置：主线程超过阈值的卡顿记到日志里
 */
public class AppBlockCanaryContext extends BlockCanaryContext {
    private static final String TAG = "AppBlockCanaryContext";

    /**
     * 卡顿阈值 500ms
     */
    private static final int BLOCK_THRESHOLD = 500;

    @Override
    public String provideQualifier() {
        // The version code tags each block report so reports can be grouped by build.
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    @Override
    public int provideBlockThreshold() {
        // Milliseconds; a lower value logs more and shorter stalls.
        return BLOCK_THRESHOLD;
    }

    @Override
    public String providePath() {
        return "/camera/blockcanary/";
    }

    @Override
    public List<String> concernPackages() {
        return Collections.singletonList("com.brirevan");
    }

    @Override
    public void onBlock(Context context, BlockInfo blockInfo) {
        // Only logs; nothing here shows a notification or stops the app.
        LogUtil.w(TAG, "onBlock: " + blockInfo);
    }
}
