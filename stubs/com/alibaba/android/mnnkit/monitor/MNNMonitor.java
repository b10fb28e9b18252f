// Stand-in for MNN Kit's MNNMonitor, which no registry serves: the kit's usage reporting switch.
package com.alibaba.android.mnnkit.monitor;

public class MNNMonitor {
    private static volatile boolean sMonitorEnable = true;

    public static void setMonitorEnable(boolean enable) {
        sMonitorEnable = enable;
    }
}
