/*
 * Carries one recognition result, made of an untyped id, an untyped image payload and the list of
 * FaceBeans, and recycles instances through a static pool. obtain pops the head of a singly linked
 * list guarded by one lock, or allocates a new object when the list is empty. recycle clears the
 * fields and pushes the object back while fewer than ten are pooled, and clearPool drops the whole
 * list.
 */
package com.brirevan.face.recognize.basic.bean;

import java.util.List;

/**
 * 人脸识别数据类
 */
public class FaceData {
    private static final int MAX_POOL_SIZE = 10;

    private static FaceData sPool = null;
    private static int sPoolSize = 0;

    private FaceData mNext = null;

    private Object id;
    private List<FaceBean> result;
    private Object imgData;

    private FaceData() {
    }

    private static final Object POOLSYNCLOCK = new Object();

    public static FaceData obtain() {
        synchronized (POOLSYNCLOCK) {
            if (sPool != null) {
                FaceData res = sPool;
                sPool = sPool.mNext;
                res.mNext = null;
                sPoolSize--;
                return res;
            }
        }
        return new FaceData();
    }

    public static void clearPool() {
        synchronized (POOLSYNCLOCK) {
            sPool = null;
            sPoolSize = 0;
        }
    }

    /**
     * Fields are cleared before pooling so a reused object never carries the previous id, image or
     * result; the caller must not touch this instance afterwards.
     */
    public void recycle() {
        id = null;
        imgData = null;
        if (null != result) {
            result = null;
        }
        synchronized (POOLSYNCLOCK) {
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * The cast is unchecked, so a wrong target type only fails with ClassCastException where the
     * caller assigns the value.
     */
    @SuppressWarnings("unchecked")
    public <T> T  getId() {
        return (T)(null == id ? id : (T)id);
    }

    public void setId(Object id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public <T> T getImgData() {
        return (T)(null == imgData ? imgData : (T)imgData);
    }

    public void setImgData(Object imgData) {
        this.imgData = imgData;
    }

    /**
     * 设置识别后的脸部数据
     * @param result 脸部数据
     */
    public void setResult(List<FaceBean> result) {
        this.result = result;
    }

    public List<FaceBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "FerData{" +
                "id=" + id +
                ", result=" + result +
                '}';
    }
}
