package com.brirevan.support.meishe.effect.meishe.util;

/**
 * 美摄时间线公共参数：合成视频的输出尺寸
 */
public class TimeLineUtil {

    /**
     * Shared by all callers and guarded by the class lock.
     */
    private static final int[] outputVideoSize = new int[2];

    /**
     * @param wh 输出宽高，wh[0]为宽，wh[1]为高
     */
    public static synchronized void createOutputVideoSize(int[] wh) {
        // Only the two values are copied, so later changes to the caller's array have no effect.
        // wh needs at least two elements.
        outputVideoSize[0] = wh[0];
        outputVideoSize[1] = wh[1];
    }

    /**
     * 未设置时宽高为0
     */
    public static synchronized int[] getOutputVideoSize() {
        // A fresh array, so callers cannot change the stored size.
        return new int[]{outputVideoSize[0], outputVideoSize[1]};
    }
}
