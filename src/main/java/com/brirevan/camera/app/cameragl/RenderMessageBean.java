package com.brirevan.camera.app.cameragl;

import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 渲染过程的调试信息：检测帧的宽高，以及按名字统计的耗时和帧率（只在调试时调用）
 */
public class RenderMessageBean {
    private static final String TAG = "RenderMessageBean";

    private static final RenderMessageBean INSTANCE = new RenderMessageBean();

    public long width;
    public long height;

    /**
     * Methods are synchronized because the maps are shared across threads.
     */
    private final Map<String, Long> mStartTimes = new HashMap<>();
    private final Map<String, Long> mFpsStart = new HashMap<>();
    private final Map<String, Integer> mFpsCount = new HashMap<>();

    private RenderMessageBean() {
    }

    public static RenderMessageBean getInstance() {
        return INSTANCE;
    }

    public synchronized void traceStart(String name) {
        mStartTimes.put(name, System.currentTimeMillis());
    }

    public synchronized void traceEnd(String name) {
        // Removing the start time makes an end without a start, or a second end, log nothing. A
        // second start under the same name overwrites the first.
        Long start = mStartTimes.remove(name);
        if (start != null) {
            LogUtil.d(TAG, name + " cost " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * 每秒打印一次 name 被调用的次数
     */
    public synchronized void traceFps(String name) {
        long now = System.currentTimeMillis();
        Long start = mFpsStart.get(name);
        // Includes the current call.
        int count = mFpsCount.containsKey(name) ? mFpsCount.get(name) + 1 : 1;
        if (start == null) {
            mFpsStart.put(name, now);
            mFpsCount.put(name, 1);
        } else if (now - start >= 1000) {
            // e.g. 40 calls over 1250 ms logs 40×1000/1250 = 32. Integer division truncates.
            LogUtil.d(TAG, name + " fps: " + count * 1000 / (now - start));
            mFpsStart.put(name, now);
            // The window restarts at 0, so the call that closes a window is not counted in the
            // next one.
            mFpsCount.put(name, 0);
        } else {
            mFpsCount.put(name, count);
        }
    }
}
