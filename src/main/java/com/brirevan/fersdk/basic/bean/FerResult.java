/*
 * Holds one expression type and its confidence, with a pool of at most 20 reusable instances
 * linked through mNext. obtain reuses the pool head or makes a new object. recycle resets type and
 * confidence to 0 and returns the object to the pool if there is room. The pool is guarded by
 * sPoolSyncLock, but the fields are not.
 */
package com.brirevan.fersdk.basic.bean;

/**
 * 表情识别结果
 *
 */
public class FerResult {

    private int type;
    private float confidence;

    private FerResult mNext = null;

    private static final int MAX_POOL_SIZE = 20;
    private static FerResult sPool = null;
    private static int sPoolSize = 0;
    private static final Object sPoolSyncLock = new Object();


    private FerResult() {
    }

    public static FerResult obtain() {
        synchronized (sPoolSyncLock) {
            if (sPool != null) {
                FerResult m = sPool;
                sPool = m.mNext;
                m.mNext = null;
                sPoolSize--;
                return m;
            }
        }
        return new FerResult();
    }

    public static void clearPool() {
        synchronized (sPoolSyncLock) {
            sPool = null;
            sPoolSize = 0;
        }
    }

    public void recycle() {
        type = 0;
        confidence = 0.0f;
        synchronized (sPoolSyncLock) {
            // Beyond 20 pooled objects, recycled ones are left for the garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    public void setResult(int type, float confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    public int getType() {
        return type;
    }

    public float getConfidence() {
        return confidence;
    }

    @Override
    public String toString() {
        return "FerResult{"
                + "type=" + type
                + ", confidence=" + confidence
                + '}';
    }
}
