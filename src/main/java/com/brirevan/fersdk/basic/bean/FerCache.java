/*
 * Keeps the most recent expression results in a fixed ring of pooled FerResult slots and reports a
 * smoothed result from them. add overwrites the oldest slot once the ring is full. getBestFer
 * picks a type by majority voting over the filled slots and returns a new pooled FerResult holding
 * that type and the mean confidence of its entries.
 */
package com.brirevan.fersdk.basic.bean;

import com.brirevan.fersdk.basic.data.CommonConstant;

/**
 * 缓存表情结果用于平滑
 *
 */

public class FerCache {

    private final FerResult[] mFerCache;
    private final int mDefaultFerType;
    private final int mCacheSize;
    /**
     * Next slot to write; it wraps back to 0 after the last slot.
     */
    private int mIndex;
    /**
     * Number of filled slots, capped at the array length. Slots 0 to mRealLength-1 are always
     * filled, so the reads in getBestFer never reach a null slot.
     */
    private int mRealLength;

    public FerCache(int defaultFerType, int cacheSize) {
        mDefaultFerType = defaultFerType;
        mCacheSize = cacheSize;
        mFerCache = new FerResult[cacheSize];
    }

    /**
     * @param type       表情类型
     * @param confidence 置信度
     */
    public void add(int type, float confidence) {
        FerResult ferResult;
        // Each slot is filled lazily and then reused in place, so the ring keeps its FerResult
        // objects and never recycles them. cacheSize must be at least 1, or this index fails on
        // the first add.
        if (mFerCache[mIndex] == null) {
            ferResult = FerResult.obtain();
            mFerCache[mIndex] = ferResult;
        } else {
            ferResult = mFerCache[mIndex];
        }
        ferResult.setResult(type, confidence);
        mIndex = (mIndex + 1) % mCacheSize; // 制造环形数组
        mRealLength = mRealLength < mFerCache.length ? mRealLength + 1 : mRealLength;
    }

    /**
     * 摩尔投票算法
     * @return 出现次数最多的表情和平均置信度
     */
    public FerResult getBestFer() {
        // A cache with no results yet reports the default type at full confidence.
        if(mRealLength <= 0) {
            FerResult result = FerResult.obtain();
            result.setResult(mDefaultFerType, CommonConstant.MAX_TYPE_CONFIDENCE);
            return result;
        }
        // Voting trace for stored types [1, 2, 1, 1]: start on 1 with count 1, the 2 drops it to
        // 0, the next 1 restarts at 1, the last 1 raises it to 2, so type 1 wins.
        int count = 1;
        int type = mFerCache[0].getType();

        for (int i = 1; i < mRealLength; i++) {
            if (count == 0) {
                count++;
                type = mFerCache[i].getType();
            } else if (type == mFerCache[i].getType()) {
                count++;
            } else {
                count--;
            }
        }
        int classCount = 0;
        for (int i = 0; i < mRealLength; i++) {
            if (mFerCache[i].getType() == type) {
                classCount += 1;
            }
        }
        // Only entries of the winning type count. Entries with 70, 80 and 90 average to 80.
        // classCount is at least 1 because the candidate was read from a filled slot.
        float totalTypeConfidence = 0f;
        for (int i = 0; i < mRealLength; i++) {
            if (mFerCache[i].getType() == type) {
                totalTypeConfidence += mFerCache[i].getConfidence();
            }
        }
        float avgTypeConfidence = totalTypeConfidence / classCount;
        FerResult result = FerResult.obtain();
        result.setResult(type, avgTypeConfidence);
        return result;
    }
}
