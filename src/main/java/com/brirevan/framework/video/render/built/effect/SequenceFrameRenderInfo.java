/*
 * Builds and queries a timeline that maps slot start times within a looping animation to drawable
 * resource IDs. Construct it with the total duration, call setFrameRate, then call
 * setRenderResource. With a frameRate of 0, the long division throws ArithmeticException.
 * getFrameRenderRes wraps any elapsed time into one loop and rounds down to the start of its slot
 * to find the resource.
 */
package com.brirevan.framework.video.render.built.effect;

import android.util.ArrayMap;

import com.brirevan.log.LogUtil;

/**
 * 管理自定义帧动画帧-资源映射
 */

class SequenceFrameRenderInfo {
    private static final String TAG = "SequenceFrameRenderInfo";

    /**
     * Length of one slot in ms, and also the step between the keys in resMapping.
     */
    private long frameRate;

    private int renderDuration;

    /**
     * Key is a slot start time (0, frameRate, 2*frameRate, ...), and the value is the resource
     * shown from that time on.
     */
    private ArrayMap<Long, Integer> resMapping;

    public SequenceFrameRenderInfo(int renderDuration) {
        this.renderDuration = renderDuration;
        resMapping = new ArrayMap<>();
    }

    /**
     * 设置特效帧率信息
     *
     * @param frameRate 渲染帧率（ms）
     */
    public void setFrameRate(long frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * 设置特定帧率下的帧渲染资源
     * @param resources 渲染资源ID
     */
    public void setRenderResource(int[] resources) {
        // 资源长度
        int resourceLen = resources.length;

        // 帧率计算总帧数
        long totalNeedFrame = renderDuration / frameRate;

        // 每个资源占用的帧数
        int resourceOccupyFrame = (int) Math.round(totalNeedFrame / ((double) resourceLen));
        // Clamped to at least one slot, so that when there are more resources than slots, each
        // chosen resource still gets a key.
        if (resourceOccupyFrame < 1) {
            resourceOccupyFrame = 1;
        }

        // 需要跳帧，使用资源数/需要总数
        int skipFrame = (int) Math.round(resourceLen / ((double) totalNeedFrame));
        // When there are more slots than resources this rounds to 0, and the clamp makes it 1 so
        // every resource is used. Example: with duration 1000, frameRate 100 and 20 resources,
        // there are 10 slots and skipFrame is 2, so indices 0, 2, …, 18 are used.
        if (skipFrame < 1) {
            skipFrame = 1;
        }

        // 映射资源表初始化
        long key = 0;
        // Example: with duration 1000, frameRate 100 and 4 resources, there are 10 slots and
        // occupy is round(2.5)=3. That gives 12 keys from 0 to 1100, but lookups never pass 900,
        // so the last resource shows only at 900.
        LogUtil.i(TAG, "设置序列帧渲染资源：帧率:" + frameRate + " 渲染持续时间:" + renderDuration + " 卡槽数:" + totalNeedFrame
                + " 资源分配占据数:" + resourceOccupyFrame + " 跳帧资源数:" + skipFrame + " 资源长度:" + resourceLen);
        // Keys start at 0, so lookups at time 0 up to frameRate find the first slot's resource.
        for (int i = 0; i < resourceLen; i += skipFrame) {
            // 资源id/跳帧处理
            int resourceId = resources[i];

            // 整数资源占用帧
            for (int j = 0; j < resourceOccupyFrame; j++) {
                resMapping.put(key, resourceId);
                LogUtil.i(TAG, "设置资源显示时间线:" + key + " 资源ID：" + resourceId);
                key += frameRate;
            }
        }

        // 剩下的按最后的帧作为帧显示
        if (resMapping.size() < totalNeedFrame) {
            // Example: with 10 slots and 3 resources, occupy is 3, which fills 9 keys, so one more
            // key at 900 gets the last resource. If the resources array is empty and slots are
            // needed, indexing resources[-1] throws ArrayIndexOutOfBoundsException.
            long left = totalNeedFrame - resMapping.size();
            int lastFrame = resources[resourceLen - 1];
            for (int i = 0; i < left; i++) {
                resMapping.put(key, lastFrame);
                LogUtil.w(TAG, "补帧 设置资源显示时间线:" + key + " 资源ID：" + lastFrame);
                key += frameRate;
            }
        }
        LogUtil.i(TAG, "资源映射长度:" + resMapping.size());
    }

    public long getFrameRate() {
        return frameRate;
    }

    public int getRenderDuration() {
        return renderDuration;
    }

    public Integer getFrameRenderRes(long duration) {
        // Wraps the time into one loop. Example: 1250 with duration 1000 becomes 250, then 250/100
        // = 2.5 floors to 2, which gives key 200.
        duration = duration % renderDuration;
        double j = duration / ((double) frameRate);
        j = Math.floor(j);

        long frameStartTime = ((long) j) * frameRate;
        // Returns null when no key matches, for example for a negative time, whose remainder stays
        // negative.
        return resMapping.get(frameStartTime);
    }
}
