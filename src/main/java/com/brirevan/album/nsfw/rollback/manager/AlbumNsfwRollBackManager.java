/*
 * Keeps two lists of rollback items, one waiting and one in progress, plus a set of listeners, in
 * a single process-wide instance. startRollBack posts the helper list to a private HandlerThread.
 * There each helper's items are added to the waiting queue, skipping names already queued, and the
 * rollback service is started if anything is waiting. The side doing the work then pulls items
 * from the waiting queue and moves them through the in-progress queue. Each completed item is
 * handed to every listener. dealRollBackFinish posts a second message, and on the handler thread
 * that message makes every listener get rollBackFinish. Several methods lock on the class object
 * while they touch the lists or the listener set.
 */
package com.brirevan.album.nsfw.rollback.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirevan.album.nsfw.data.AlbumNsfwConstants;
import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.rollback.interfaces.IAlbumNsfwRollBackManager;
import com.brirevan.album.nsfw.rollback.service.AlbumNsfwRollBackService;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 数据回退管理器<br/>
 * <br/>
 * 流程：<br/>
 * 1. init<br/>
 * 调用 getInstance 即可，开发者无需手动调用<br/>
 * <p>
 * 2. register<br/>
 * 调用 registerListener 注册回调，开发者需要手动指定<br/>
 * <p>
 * 3. start<br/>
 * 调用 startRollBack 方法，传入数据帮助类，数据回退管理器会自动从各个数据帮助类加载数据并处理，其中会调用 rollback service<br/>
 */
public class AlbumNsfwRollBackManager implements IAlbumNsfwRollBackManager {

    /**
     * 等待中的队列
     */
    private List<AlbumNsfwRollBackBean> mWaitingRollBackQueue;

    /**
     * 进行中的队列
     */
    private List<AlbumNsfwRollBackBean> mRollBackingQueue;

    /**
     * 添加数据回退完成回调的类
     */
    private Set<IAlbumNsfwRollBackListener> mRollBackListeners;

    // region 异步消费者 Handler/Looper 和相关标识

    /**
     * AsyncHandler 标签
     */
    private static final String ASYNC_HANDLER_TAG = "AlbumNsfw_AlbumNsfwRollBackManager_AsyncHandler";

    /**
     * 异步消费者
     */
    private AsyncHandler mAsyncHandler;

    /**
     * 消费线程的 Looper（异步消费者必须的消息循环）
     */
    private Looper mAsyncLooper;

    // endregion

    private static final int RECOGNIZING_QUEUE_MAX_SIZE = 1;

    /**
     * Message code for a start request; message.obj must carry the helper list.
     */
    protected static final int ASYNC_HANDLER_START_ROLL_BACK = 1;

    /**
     * Message code for the finish signal; it carries no payload.
     */
    protected static final int ASYNC_HANDLER_ROLL_BACK_FINISH = 2;

    /**
     * Passed to AlbumNsfwRollBackService.startRollBack. Only the context given to the call that
     * creates the instance is kept.
     */
    private Context mContext;

    /**
     * Log tag
     */
    private static final String TAG = "AlbumNsfw_AlbumNsfwRollBackManager";

    /**
     * 数据回退管理器的单例
     */
    private static final AtomicReference<IAlbumNsfwRollBackManager> INSTANCE = new AtomicReference<>();

    /**
     * 获取数据回退管理器实例
     *
     * @return IAlbumNsfwRollBackManager 实例
     */
    public static IAlbumNsfwRollBackManager getInstance(Context context) {
        // Lock-free lazy creation. If two threads race, each may build a manager, but only the one
        // whose compareAndSet succeeds is stored and returned to both. Later calls ignore their
        // context argument.
        while (true) {
            IAlbumNsfwRollBackManager current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new AlbumNsfwRollBackManager(context);
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * Constructor
     */
    private AlbumNsfwRollBackManager(Context context) {
        // The lists and the listener set are created before initAsyncHandler, so they exist before
        // the handler can run anything.
        mWaitingRollBackQueue = new ArrayList<>();
        mRollBackingQueue = new ArrayList<>();
        mRollBackListeners = new HashSet<>();
        mContext = context;
        initAsyncHandler();
    }

    @Override
    public void startRollBack(List<IAlbumNsfwDataHelper> list) {
        // Returns at once. The list itself travels in message.obj and is read later on the handler
        // thread.
        Message message = Message.obtain();
        message.what = ASYNC_HANDLER_START_ROLL_BACK;
        message.obj = list;
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void registerListener(IAlbumNsfwRollBackListener listener) {
        // Uses the same class lock that is held while listeners are iterated, so registering from
        // another thread waits until a dispatch in progress ends.
        synchronized (AlbumNsfwRollBackManager.class) {
            mRollBackListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(IAlbumNsfwRollBackListener listener) {
        synchronized (AlbumNsfwRollBackManager.class) {
            mRollBackListeners.remove(listener);
        }
    }

    @Override
    public boolean isRollBacking() {
        synchronized (AlbumNsfwRollBackManager.class) {
            // True if either queue holds an item. For example, an empty waiting queue with one
            // item in progress gives true.
            return isExistWaitingTask() || isExistRollBackingTask();
        }
    }

    @Override
    public boolean isRollBackingQueueFull() {
        // The limit is 1, and the test is equality, so the queue counts as full only while it
        // holds exactly one item.
        return mRollBackingQueue.size() == RECOGNIZING_QUEUE_MAX_SIZE;
    }

    @Override
    public boolean isExistWaitingTask() {
        synchronized (AlbumNsfwRollBackManager.class) {
            return !mWaitingRollBackQueue.isEmpty();
        }
    }

    @Override
    public boolean isExistRollBackingTask() {
        return !mRollBackingQueue.isEmpty();
    }

    @Override
    public AlbumNsfwRollBackBean getNewRollBackDataFromWaitingQueue() {
        // Takes from the head, so items leave in the order they were loaded. Returns null when the
        // waiting queue is empty.
        if (mWaitingRollBackQueue.size() == 0) {
            return null;
        }
        AlbumNsfwRollBackBean backBean = mWaitingRollBackQueue.get(0);
        mWaitingRollBackQueue.remove(0);
        return backBean;
    }

    @Override
    public void addTaskToRollBackingQueue(AlbumNsfwRollBackBean albumNsfwRollBackBean) {
        mRollBackingQueue.add(albumNsfwRollBackBean);
    }

    @Override
    public void removeTaskFromRollBackingQueue(AlbumNsfwRollBackBean albumNsfwRollBackBean) {
        synchronized (AlbumNsfwRollBackManager.class) {
            // Walks backwards so that removing index i does not shift entries still to be visited.
            // Every entry whose name and type both match is removed, not just the first. equals is
            // called on the argument's name, so that name must not be null.
            for (int i = mRollBackingQueue.size() - 1; i >= 0; i--) {
                AlbumNsfwRollBackBean currentBean = mRollBackingQueue.get(i);
                if (!albumNsfwRollBackBean.getDataName().equals(currentBean.getDataName())) {
                    continue;
                }
                if (albumNsfwRollBackBean.getDataType() != currentBean.getDataType()) {
                    continue;
                }
                mRollBackingQueue.remove(i);
            }
        }
    }

    @Override
    public void dealDataRollBackError(AlbumNsfwRollBackBean albumNsfwRollBackBean) {
        // Only logs the item. Neither queue changes, and no listener is called.
        AlbumNsfwLogUtil.w(TAG, "dealDataRollBackError: " + albumNsfwRollBackBean);
    }

    @Override
    public void dealRollBackTaskComplete(AlbumNsfwRollBackBean albumNsfwRollBackBean) {
        if (AlbumNsfwConstants.DEBUG) {
            AlbumNsfwLogUtil.d(TAG, "dealRollBackFinish: albumNsfwRollBackBean = [" + albumNsfwRollBackBean + "]");
        }
        synchronized (AlbumNsfwRollBackManager.class) {
            // Each listener gets the item's name and type. The calls run on the caller's thread
            // while the class lock is held.
            for (IAlbumNsfwRollBackListener listener : mRollBackListeners) {
                listener.rollbackResultCallback(albumNsfwRollBackBean.getDataName(), albumNsfwRollBackBean.getDataType());
            }
        }
    }

    @Override
    public void dealRollBackFinish() {
        // Routed through the handler so that listeners receive rollBackFinish on the handler
        // thread, after any start message already queued.
        sendMsgByRollBackFinish();
    }

    /**
     * Handler.AsyncHandler.Looper = HandlerThread
     * handler 的 consumer 负责异步处理任务，这里初始化 handler 相关类。
     */
    private void initAsyncHandler() {
        // The dedicated thread owns the Looper. getLooper waits until that Looper is ready, so the
        // handler built on it is usable at once.
        HandlerThread handlerThread = new HandlerThread(ASYNC_HANDLER_TAG);
        handlerThread.start();
        mAsyncLooper = handlerThread.getLooper();
        mAsyncHandler = new AsyncHandler(mAsyncLooper, this);
    }

    /**
     * 处理开始回退的消息
     *
     * @param providers 数据帮助类列表
     */
    private void dealStartRollBackAsync(List<IAlbumNsfwDataHelper> providers) {
        // Loading and the emptiness check happen under one lock. The service is therefore started
        // based on the queue state that this load produced.
        synchronized (AlbumNsfwRollBackManager.class) {
            loadWaitingRollBackData(providers);
            if (isExistWaitingTask()) {
                // 存在待回退的，则启动回退服务
                AlbumNsfwRollBackService.startRollBack(mContext);
            } else {
                AlbumNsfwLogUtil.i(TAG,
                        "dealStartRollBackAsync: don't have waiting task.");
            }
        }
    }

    /**
     * 从数据帮助类中加载未处理的数据
     *
     * @param helpers 数据帮助类列表
     */
    private void loadWaitingRollBackData(List<IAlbumNsfwDataHelper> helpers) {
        for (IAlbumNsfwDataHelper helper : helpers) {
            // The returned list is edited in place by removeAlreadyWaitingData, so a helper must
            // return a mutable list. Items from earlier helpers are already in the waiting queue
            // when later helpers are checked, so a name repeated across helpers is kept once.
            List<AlbumNsfwRollBackBean> rollBackBeans = helper.loadRollbackData();
            removeAlreadyWaitingData(rollBackBeans);
            mWaitingRollBackQueue.addAll(rollBackBeans);
        }
    }

    /**
     * 移除已在等待中队列或进行中队列里的重复数据
     *
     * @param rollBackBeans 需要处理的数据
     */
    private void removeAlreadyWaitingData(List<AlbumNsfwRollBackBean> rollBackBeans) {
        // Matching is by name only. For example, a waiting item named a.jpg with type 1 causes a
        // new a.jpg with type 2 to be dropped. Queued items with empty names never match anything.
        // New items are not compared with each other, so repeats inside one helper's list all
        // stay.
        checkNext:
        for (int i = rollBackBeans.size() - 1; i >= 0; i--) {
            AlbumNsfwRollBackBean toCheckBean = rollBackBeans.get(i);
            for (AlbumNsfwRollBackBean waitingBean : mWaitingRollBackQueue) {
                if (!TextUtils.isEmpty(waitingBean.getDataName())
                        && waitingBean.getDataName().equals(toCheckBean.getDataName())) {
                    rollBackBeans.remove(i);
                    // Already removed, so the item skips the in-progress check and the loop moves
                    // to the next lower index.
                    continue checkNext;
                }
            }
            for (AlbumNsfwRollBackBean rollBackingBean : mRollBackingQueue) {
                if (!TextUtils.isEmpty(rollBackingBean.getDataName())
                        && rollBackingBean.getDataName().equals(toCheckBean.getDataName())) {
                    rollBackBeans.remove(i);
                    continue checkNext;
                }
            }
        }
    }

    /**
     * 发送处理数据回退完成的消息
     */
    private void sendMsgByRollBackFinish() {
        // obtainMessage takes a pooled Message that is already targeted at this handler.
        Message message = mAsyncHandler.obtainMessage();
        message.what = ASYNC_HANDLER_ROLL_BACK_FINISH;
        mAsyncHandler.sendMessage(message);
    }

    /**
     * 处理数据回退完成的消息
     */
    private void dealRollBackFinishAsync() {
        // Runs on the handler thread.
        AlbumNsfwLogUtil.i(TAG, "dealRollBackFinishAsync.");
        synchronized (AlbumNsfwRollBackManager.class) {
            for (IAlbumNsfwRollBackListener listener : mRollBackListeners) {
                listener.rollBackFinish();
            }
        }
    }

    /**
     * Callbacks for listeners. rollbackResultCallback fires once per completed item, and
     * rollBackFinish fires when the finish signal is handled.
     */
    public interface IAlbumNsfwRollBackListener {
        /**
         * 回调处理回退结果
         *
         * @param dataName 数据名称
         * @param dataType 数据类型
         */
        void rollbackResultCallback(String dataName, int dataType);

        /**
         * 回退结束，通知后续处理
         */
        void rollBackFinish();
    }

    /**
     * 异步处理的消费者
     */
    private static final class AsyncHandler extends Handler {

        /**
         * Weak, so the handler does not keep the manager reachable by itself. If the reference is
         * cleared, messages are dropped.
         */
        private final WeakReference<AlbumNsfwRollBackManager> mWeakReference;

        public AsyncHandler(Looper looper,
                            AlbumNsfwRollBackManager recognizeQueueManager) {
            super(looper);
            mWeakReference = new WeakReference<>(recognizeQueueManager);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            AlbumNsfwRollBackManager albumNsfwRollBackManager = mWeakReference.get();
            if (null == albumNsfwRollBackManager) {
                return;
            }
            switch (message.what) {
                case ASYNC_HANDLER_START_ROLL_BACK:
                    // Unchecked cast. It relies on startRollBack being the only sender of this
                    // code, with a list of helpers in obj.
                    List<IAlbumNsfwDataHelper> dataProviderList = (List<IAlbumNsfwDataHelper>) message.obj;
                    albumNsfwRollBackManager.dealStartRollBackAsync(dataProviderList);
                    break;
                case ASYNC_HANDLER_ROLL_BACK_FINISH:
                    albumNsfwRollBackManager.dealRollBackFinishAsync();
                    break;
                default:
                    break;
            }
        }
    }
}
