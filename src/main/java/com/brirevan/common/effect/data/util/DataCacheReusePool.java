/*
 * Keeps a bounded FIFO list of used objects so callers can reuse them instead of allocating new
 * ones. obtain removes the oldest pooled object, or has the InstanceHandle build one from the
 * given arguments when the pool is empty. recycle clears an object through the handle and appends
 * it unless maxSize objects are already held. The checked obtain drops a pooled object that the
 * check rejects and builds a new one.
 */
package com.brirevan.common.effect.data.util;

import com.brirevan.log.LogUtil;

import java.util.LinkedList;

/**
 * <p>
 * dataCache复用池
 * 因为数据量太大，通过复用创建对象的开销来提升效率
 * 以及减少gc导致的卡顿
 * <p>
 */

public class DataCacheReusePool<T, Z> {

    private static final String TAG = "DataCacheReusePool";

    /**
     * Static, so all pool instances, whatever their type parameters, share this one lock.
     */
    private static final Object poolSync = new Object();

    private int maxSize;

    public DataCacheReusePool(InstanceHandle<T, Z> instanceCreateHandle) {
        // Defaults the cap to MAX_POOL_SIZE, which is 5 objects.
        this(MAX_POOL_SIZE, instanceCreateHandle);
    }

    public DataCacheReusePool(int maxSize, InstanceHandle<T, Z> instanceHandle) {
        this.instanceHandle = instanceHandle;
        this.maxSize = maxSize;
        poolList = new LinkedList<>();
    }

    private static final int MAX_POOL_SIZE = 5;

    private LinkedList<T> poolList;
    private InstanceHandle<T, Z> instanceHandle;

    public interface InstanceHandle<T, Z> {
        T newInstance(Z... obj);

        void recycleClearData(T obj);
    }

    public interface ICheckDataCanReuseHandle<T> {
        boolean checkDataCanReuse(T obj);
    }

    /**
     * 获取对应的实例
     *
     * @param obj
     * @return
     */
    public T obtain(Z... obj) {
        synchronized (poolSync) {
            if (!poolList.isEmpty()) {
                return poolList.removeFirst();
            }
        }
        // Creation runs outside the lock, so concurrent misses each build their own object.
        return instanceHandle.newInstance(obj);
    }

    /**
     * 获取对应的实例
     * <p>
     * 可以自定义当前取出的对象是否可以复用，
     * 例如想要一个比当前大的对象，则当取出来的对象太小
     * 可以自定重新创建
     *
     * @param checkDataCanReuseHandle
     * @param obj
     * @return
     */
    public T obtain(ICheckDataCanReuseHandle<T> checkDataCanReuseHandle, Z... obj) {
        synchronized (poolSync) {
            if (!poolList.isEmpty()) {
                T t = poolList.removeFirst();
                // A rejected object has already been removed, so it leaves the pool for good.
                if (checkDataCanReuseHandle.checkDataCanReuse(t)) {
                    return t;
                }
            }
        }
        return instanceHandle.newInstance(obj);
    }

    /**
     * 回收实例
     *
     * @param obj
     */
    public void recycle(T obj) {
        synchronized (poolSync) {
            // At capacity the object is neither cleared nor kept.
            if (poolList.size() >= maxSize) {
                return;
            }
            instanceHandle.recycleClearData(obj);
            poolList.addLast(obj);
        }
    }

    /**
     * 清除所有对象
     */
    public void recycleAll(){
        LogUtil.i(TAG,"recycleAll");
        // Cleared objects are not passed to recycleClearData.
        poolList.clear();
    }

}
