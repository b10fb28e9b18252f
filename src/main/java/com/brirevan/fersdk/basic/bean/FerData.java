/*
 * Pairs an id, image data and a FerResult, with a small shared pool of reusable instances. obtain
 * takes the head of a linked list chained through mNext, or makes a new one when the list is
 * empty. recycle clears the fields, also recycles the held result, and pushes this instance back
 * while the pool holds fewer than 10. All pool changes happen under sPoolSyncLock.
 */
package com.brirevan.fersdk.basic.bean;

import androidx.annotation.Nullable;

/**
 *  用于封装表情的识别结果
 */

@SuppressWarnings("unused")
public class FerData {

    /**
     * 数据标识
     */
    private Object id;
    /**
     * 图像数据
     */
    private Object imgData;
    /**
     * 表情算法返回的结果
     */
    private FerResult result;

    private FerData mNext = null;

    private static final int MAX_POOL_SIZE = 10;
    private static FerData sPool = null;
    private static int sPoolSize = 0;
    private static final Object sPoolSyncLock = new Object();


    private FerData() {
    }

    public static FerData obtain() {
        synchronized (sPoolSyncLock) {
            if (sPool != null) {
                FerData m = sPool;
                // Unlinks the head so the returned object no longer points into the pool.
                sPool = m.mNext;
                m.mNext = null;
                sPoolSize--;
                return m;
            }
        }
        return new FerData();
    }

    public static void clearPool() {
        synchronized (sPoolSyncLock) {
            sPool = null;
            sPoolSize = 0;
        }
    }

    public void recycle() {
        id = null;
        imgData = null;
        if (result != null) {
            // The held FerResult is owned by this object and goes back to its own pool here, so
            // callers must not keep using it after recycle.
            result.recycle();
            result = null;
        }
        synchronized (sPoolSyncLock) {
            // Once 10 instances are pooled, further recycled objects are simply dropped.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getId() {
        // The cast is unchecked; a wrong T fails with ClassCastException where the caller assigns
        // the value.
        return id == null ? null : (T) id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getImgData() {
        return imgData == null ? null : (T) imgData;
    }

    public void setImgData(Object imgData) {
        this.imgData = imgData;
    }

    public void setResult(FerResult result) {
        this.result = result;
    }

    public int getFerType() {
        // Requires setResult to have been called with a non-null result, or this throws
        // NullPointerException.
        return result.getType();
    }

    public float getConfidence() {
        return result.getConfidence();
    }

    @Override
    public String toString() {
        return "FerData{"
                + "id=" + id
                + ", result=" + result
                + '}';
    }
}
