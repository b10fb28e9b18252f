/*
 * Pools reusable conversion holders in a singly linked free list guarded by one static lock:
 * obtain pops the head or allocates a new instance when the list is empty, recycle clears the
 * image fields and pushes the instance back while fewer than five are pooled, and clearPool drops
 * the whole list.
 */
package com.brirevan.fersdk.async;

/**
 * 被转换的数据。
 *
 */
public class ConverterData {
    // 对象池最大值
    private static final int MAX_POOL_SIZE = 5;
    // 对象池锁
    private static final Object sPoolSyncLock = new Object();
    // 缓存池
    private static ConverterData sPool = null;
    // 缓存池当前大小
    private static int sPoolSize = 0;
    // 单向链表，构成缓存池
    private ConverterData mNext = null;
    // 原始数据数组
    public int[] img;
    // 颜色类型
    public int colorType;
    // 原始图片宽
    public int width;
    // 原始图片高
    public int height;

    private ConverterData() {
    }

    public static ConverterData obtain() {
        synchronized (sPoolSyncLock) {
            if (sPool != null) {
                ConverterData m = sPool;
                sPool = m.mNext;
                m.mNext = null;
                sPoolSize--;
                return m;
            }
        }
        return new ConverterData();
    }

    /**
     * 清空缓存池
     */
    public static void clearPool() {
        synchronized (sPoolSyncLock) {
            sPool = null;
            sPoolSize = 0;
        }
    }

    public void recycle() {
        img = null;
        width = 0;
        height = 0;
        synchronized (sPoolSyncLock) {
            // With five already pooled, this instance is not linked in and is left to the garbage
            // collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
