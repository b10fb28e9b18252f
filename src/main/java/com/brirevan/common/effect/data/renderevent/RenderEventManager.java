package com.brirevan.common.effect.data.renderevent;

import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 *   Description : 渲染事件相关处理
 *
 */
public class RenderEventManager {

    private static final String TAG = "RenderEventManager";
    /**
     * 所有录像等待触发的唯一标识
     */
    private HashMap<Observable<Boolean>, RecordTriggerListener> mRecordTriggerListenerMap;
    /**
     * 所有实际效果按钮点击等待触发订阅
     */
    private HashMap<Observable<Boolean>, ClickWindowTriggerListener> mClickWindowTriggerMap;

    /**
     * 特定表情识别等待触发订阅
     */
    private HashMap<Observable<Boolean>, ExpressionEventBean> mExpressionDetectionTriggerMap;

    /**
     * volatile so that the double-checked lock in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RenderEventManager mInstance;

    private RenderEventManager() {
        mRecordTriggerListenerMap = new HashMap<>();
        mClickWindowTriggerMap = new HashMap<>();
        mExpressionDetectionTriggerMap = new HashMap<>();
    }

    /**
     * 获取唯一单例实例
     *
     * @return RenderEventManager
     */
    public static RenderEventManager getInstance() {
        if (mInstance == null) {
            synchronized (RenderEventManager.class) {
                if (mInstance == null) {
                    mInstance = new RenderEventManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param mark the timed action object
     *             add a timed action
     */
    public void addRecordTriggerListener(Observable<Boolean> mark,
                                         RecordTriggerListener listener) {
        // The containsKey check runs outside the lock, so it does not stop two threads racing on
        // the same mark; a mark that is already registered keeps its first listener and a null
        // listener is ignored.
        if (listener != null && !mRecordTriggerListenerMap.containsKey(mark)) {
            synchronized (RenderEventManager.class) {
                mRecordTriggerListenerMap.put(mark, listener);
            }
        }
    }

    /**
     * add real effect button click trigger callback
     *
     * @param mark     the timed action object
     * @param listener
     */
    public void addClickWindowTriggerListener(Observable<Boolean> mark,
                                              ClickWindowTriggerListener listener) {
        if (listener != null && !mClickWindowTriggerMap.containsKey(mark)) {
            synchronized (RenderEventManager.class) {
                mClickWindowTriggerMap.put(mark, listener);
            }
        }
    }

    /**
     * add special expression recognition trigger callback
     *
     * @param mark       the timed action object
     * @param type       the type of expression
     * @param expListener
     */
    public void addExpressionDetectionTriggerListener(Observable<Boolean> mark,
                                                      int type,
                                                      ExpressionDetectionTriggerListener expListener) {
        if (expListener != null && !mExpressionDetectionTriggerMap.containsKey(mark)) {
            synchronized (RenderEventManager.class) {
                mExpressionDetectionTriggerMap.put(mark, new ExpressionEventBean(type, expListener));
            }
        }
    }

    /**
     * remove a timed action
     *
     * @param mark the timed action object
     */
    public void removeRecordTriggerListener(Observable<Boolean> mark) {
        // A null mark returns here, while the click and expression removals check their maps
        // instead, and those maps are never null after construction.
        if (mark == null) {
            return;
        }
        synchronized (RenderEventManager.class) {
            mRecordTriggerListenerMap.remove(mark);
        }
    }

    /**
     * remove the special real effect button click trigger callback
     *
     * @param mark the key the callback was registered with
     */
    public void removeClickWindowTriggerListener(Observable<Boolean> mark) {
        if (mClickWindowTriggerMap == null) {
            return;
        }
        synchronized (RenderEventManager.class) {
            mClickWindowTriggerMap.remove(mark);
        }
    }

    /**
     * remove the special expression recognition trigger callback
     *
     * @param mark the key the callback was registered with
     */
    public void removeExpressionDetectionTriggerListener(Observable<Boolean> mark) {
        if (mExpressionDetectionTriggerMap == null) {
            return;
        }
        synchronized (RenderEventManager.class) {
            mExpressionDetectionTriggerMap.remove(mark);
        }
    }

    /**
     * remove all timed action
     */
    public void removeAllRecordTriggerListener() {
        // These clear methods take no lock, unlike add, remove and dispatch.
        mRecordTriggerListenerMap.clear();
    }

    /**
     * remove all real effect button click trigger callback
     */
    public void removeAllClickWindowTriggerListener() {
        mClickWindowTriggerMap.clear();
    }

    /**
     * remove all special expression recognition trigger callback
     */
    public void removeAllExpressionDetectionTriggerListener() {
        mExpressionDetectionTriggerMap.clear();
    }

    /**
     * dispatch timed action event
     */
    public void dispatchRecordTriggerListener() {
        // The size check runs outside the lock, so a listener added just after it sees an empty
        // map waits for the next dispatch.
        if (mRecordTriggerListenerMap == null || mRecordTriggerListenerMap.size() == 0) {
            return;
        }
        synchronized (RenderEventManager.class) {
            // Record triggers fire once: every listener is called and then the whole map is
            // cleared, so each must be registered again to fire again. The Observable each
            // listener returns is discarded.
            Collection<RecordTriggerListener> listenerMap = mRecordTriggerListenerMap.values();
            for (RecordTriggerListener trigger : listenerMap) {
                trigger.onRecordTrigger();
            }
            // Clearing happens after the loop, because removing entries while iterating values()
            // would throw ConcurrentModificationException.
            removeAllRecordTriggerListener();
        }
    }

    /**
     * dispatch real effect button click trigger event
     */
    public void dispatchClickWindowTriggerListener() {
        if (mClickWindowTriggerMap == null || mClickWindowTriggerMap.size() == 0) {
            return;
        }
        synchronized (RenderEventManager.class) {
            // Click triggers are not removed after firing; they stay until removed by mark or by
            // removeAllClickWindowTriggerListener.
            Collection<ClickWindowTriggerListener> triggerListenerSet = mClickWindowTriggerMap.values();
            for (ClickWindowTriggerListener triggerListener : triggerListenerSet) {
                triggerListener.onClickWindowTrigger();
            }
        }
    }

    /**
     * dispatch expression recognition trigger event
     *
     * @param expressionData trigger event expression data
     */
    public void dispatchExpressionDetectionTriggerListener(ExpressionData expressionData) {
        if (mExpressionDetectionTriggerMap == null || mExpressionDetectionTriggerMap.size() == 0) {
            LogUtil.d(TAG, "dispatchExpressionDetectionTriggerListener: is null");
            return;
        }
        synchronized (RenderEventManager.class) {
            Collection<ExpressionEventBean> expressionEventBeanCollection = mExpressionDetectionTriggerMap.values();
            // The keys to remove are collected first and removed after the loop, so the map is not
            // modified while values() is iterated.
            List<Observable> keyList = new ArrayList<>();
            for (ExpressionEventBean expressionEventBean : expressionEventBeanCollection) {
                // expType -1 matches every expression type
                if (expressionData.getFerType() == expressionEventBean.expType || expressionEventBean.expType == -1) {
                    // Returning the mark the listener was registered with removes it after this
                    // dispatch; returning null or any other Observable keeps it registered.
                    Observable observable = expressionEventBean.listener.onExpressionDetectionTrigger(expressionData);
                    if (observable != null) {
                        keyList.add(observable);
                    }
                }
            }

            for (Observable observable : keyList) {
                mExpressionDetectionTriggerMap.remove(observable);
            }
        }
    }

    /**
     * specifies interfaces of timed motion events
     */
    public interface RecordTriggerListener {
        /**
         * return mark interface of action time-out trigger
         */
        Observable onRecordTrigger();
    }


    /**
     * specifies interfaces of special real effect button click
     */
    public interface ClickWindowTriggerListener {
        /**
         * return mark interface of special real effect button clicking trigger
         */
        Observable onClickWindowTrigger();
    }

    /**
     * specifies interfaces of special expression recognition
     */
    public interface ExpressionDetectionTriggerListener {
        /**
         * return mark interface of special expression detection trigger
         *
         * @param expressionData expression data
         */
        Observable onExpressionDetectionTrigger(ExpressionData expressionData);
    }

    /**
     * Pairs an expression type filter with its listener; a type of -1 accepts every expression
     * type.
     */
    class ExpressionEventBean {
        int expType;
        ExpressionDetectionTriggerListener listener;

        public ExpressionEventBean(int expType, ExpressionDetectionTriggerListener expressionDetectionTriggerListener) {
            this.expType = expType;
            listener = expressionDetectionTriggerListener;
        }
    }
}
