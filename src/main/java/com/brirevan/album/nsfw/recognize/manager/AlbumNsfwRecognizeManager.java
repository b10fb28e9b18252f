/*
 * Collects unrecognised album items from data helpers and queues them for recognition, then
 * records each result and notifies listeners. A start request is posted to a private
 * HandlerThread, where items already in the database or already queued are dropped, the rest are
 * sorted newest first and stamped. Upload tokens are then requested in one batch of at most 50 on
 * the Rx io thread. The token reply is posted back to the handler thread, filtered again and
 * appended to the waiting queue, and the recognize service is started. Callers move items from the
 * waiting queue to the recognizing queue, and recognizeTaskComplete accepts a result only for an
 * item still in the recognizing queue. The two queues and the listener set share the class-object
 * lock.
 */
package com.brirevan.album.nsfw.recognize.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.recognize.interfaces.IAlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.net.NsfwHttpProxy;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.net.QiNiuTokenParam;
import com.brirevan.album.nsfw.recognize.net.QiNiuTokenResult;
import com.brirevan.album.nsfw.recognize.service.AlbumNsfwRecognizeService;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;
import com.brirevan.album.nsfw.util.QiNiuUtils;
import com.brirevan.album.nsfw.util.SystemUtil;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * AlbumNsfwRecognizeManager
 * <p/>
 * 相册数据识别管理类
 * <p/>
 */
public class AlbumNsfwRecognizeManager implements IAlbumNsfwRecognizeManager {

    private static final String TAG = "AlbumNsfw_"+AlbumNsfwRecognizeManager.class.getSimpleName();

    /** 识别中队列的最大值，超过不走识别 : 3 */
    private static final int RECOGNIZING_QUEUE_MAX_SIZE = 3;

    /** 异步handler的线程tag */
    private static final String ASYNC_HANDLER_TAG = "AlbumNsfwRecognizeManager_AsyncHandler";

    /**
     * 本地线程开始
     */
    protected static final int ASYNC_HANDLER_START_RECOGNIZE = 1;

    /**
     * 本地线程更新服务器识别结果
     */
    protected static final int ASYNC_HANDLER_UPDATE_SERVER_RECOGNIZE_RESULT = 2;

    /**
     * 本地线程更新七牛识别结果
     */
    protected static final int ASYNC_HANDLER_UPDATE_QINIU_RESULT = 3;

    /** 每批到数据库查询是否已识别的数据个数 */
    private static final int BATCH_CHECKED_SIZE = 20;

    /** 单次请求token的最大个数 */
    private static final int MAX_QINIU_TOKEN_CACHES = 50;

    /**
     * Holds the single instance; compareAndSet lets several first callers race without a lock, and
     * only one of the constructed managers is ever published.
     */
    private static final AtomicReference<IAlbumNsfwRecognizeManager> INSTANCE = new AtomicReference<>();

    /**
     * 获取对象实例
     *
     * @param context 上下文环境
     * @return 对象实例
     */
    public static IAlbumNsfwRecognizeManager getInstance(Context context) {
        // If another thread publishes first, compareAndSet fails, the object built here is dropped
        // and the next pass returns the published one.
        for (;;) {
            IAlbumNsfwRecognizeManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new AlbumNsfwRecognizeManager(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /** 识别结果回调接口 */
    public interface IAlbumNsfwRecognizeListener {
        /**
         * isNsfw is the final outcome: it is false when a sensitive item could not be moved into
         * the sensitive folder.
         */
        void recognizeResultCallback(String dataName, int dataType, boolean isNsfw);
    }

    /**
     * Always the application context, which the database, service and network helpers below are
     * given.
     */
    private Context mContext;
    /** 待识别队列: 保存识别待队列数据 */
    private List<AlbumNsfwRecognizeBean> mWaitingRecognizeQueue = new ArrayList<>();
    /** 识别中队列: 保存正在识别的队列数据 */
    private List<AlbumNsfwRecognizeBean> mRecognizingQueue = new ArrayList<>();
    /** 缓存注册的识别监听器 */
    private Set<IAlbumNsfwRecognizeListener> mRecognizeListeners = new HashSet<>();

    /** 本地线程消息服务 */
    private AsyncHandler mAsyncHandler;

    /** 异步消息looper */
    private Looper mAsyncLooper;

    /**
     * Only the application context of the first getInstance call is kept, so the singleton holds
     * no activity or service.
     */
    private AlbumNsfwRecognizeManager(Context context) {
        // The handler thread starts here, so no message can be posted before the looper exists.
        this.mContext = context.getApplicationContext();
        initAsyncHandler();
    }

    @Override
    public void registerListener(IAlbumNsfwRecognizeListener recognizeListener) {
        // Every synchronized block in this class uses the class object, so listener changes cannot
        // interleave with the callback loop run under recognizeTaskComplete.
        synchronized (AlbumNsfwRecognizeManager.class) {
            mRecognizeListeners.add(recognizeListener);
        }
    }

    @Override
    public void unregisterListener(IAlbumNsfwRecognizeListener recognizeListener) {
        synchronized (AlbumNsfwRecognizeManager.class) {
            mRecognizeListeners.remove(recognizeListener);
        }
    }

    @Override
    public void startRecognize(int dataType, List<IAlbumNsfwDataHelper> dataHelpers) {
        // Returns at once; the helper list is passed by reference and read later on the handler
        // thread, so callers should not change it afterwards.
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_START_RECOGNIZE;
        msg.arg1 = dataType;
        msg.obj = dataHelpers;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public void dealServerRecognize(NsfwResult nsfwResult) {
        // 识别完成结果过滤，操作序列化。
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_UPDATE_SERVER_RECOGNIZE_RESULT;
        msg.obj = nsfwResult;
        mAsyncHandler.sendMessage(msg);
    }

    /** 收到七牛token回调 -> 开始请求七牛 */
    private void dealQiNiuResult(List<AlbumNsfwRecognizeBean> recognizeList) {
        // Runs on the Rx io thread from the token callback; posting moves the queue update back
        // onto the handler thread so it is ordered with start and result messages.
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_UPDATE_QINIU_RESULT;
        msg.obj = recognizeList;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public void stopRecognize() {
        // Queues are cleared before the service is stopped, so a late result for an old task fails
        // the recognizing-queue check in recognizeTaskComplete and is dropped.
        dealCancelRecognize();
        AlbumNsfwRecognizeService.stopRecognize(mContext);
    }

    @Override
    public void recognizeTaskComplete(String dataName, int dataType, long taskTimeStamp, boolean isNsfw) {
        synchronized (AlbumNsfwRecognizeManager.class) {
            // A result is accepted only when name, type and task timestamp all match, so a result
            // carrying a timestamp from an earlier run is ignored.
            if (!isExistInRecognizingQueue(dataName, dataType, taskTimeStamp)) {
                AlbumNsfwLogUtil.w(TAG, "dealRecognizeFinishAsync: data is not in recognizing queue! "
                        + "dataName: " + dataName + ", dataType: " + dataType + ", taskTimeStamp: " + taskTimeStamp);
                return;
            }
            // 处理识别结束进入数据库
            dealRecognizeFinish(dataName, dataType, taskTimeStamp, isNsfw);
        }
    }

    @Override
    public void dealDataCannotRecognize(AlbumNsfwRecognizeBean data) {
        AlbumNsfwLogUtil.w(TAG, "dealDataCannotRecognize: " + data);
    }

    @Override
    public void dealDataRepeatRecognize(AlbumNsfwRecognizeBean data) {
        AlbumNsfwLogUtil.w(TAG, "dealDataRepeatRecognize: " + data);
    }

    @Override
    public AlbumNsfwRecognizeBean getNewRecognizeTask() {
        // Returns null on an empty queue; otherwise takes the head, which is the newest item of
        // the earliest appended batch.
        if (mWaitingRecognizeQueue.size() == 0) {
            return null;
        }

        AlbumNsfwRecognizeBean data = mWaitingRecognizeQueue.get(0);
        mWaitingRecognizeQueue.remove(0);
        return data;
    }

    @Override
    public void addTaskToRecognizingQueue(AlbumNsfwRecognizeBean data) {
        // No duplicate check here; duplicates are filtered only when items enter the waiting
        // queue.
        mRecognizingQueue.add(data);
    }

    @Override
    public void removeTaskFromRecognizingQueue(String dataName, int dataType, long taskTimeStamp) {
        AlbumNsfwLogUtil.d(TAG, "removeTaskFromRecognizingQueue: dataName = [" + dataName + "], " +
                "dataType = [" + dataType + "], taskTimeStamp = [" + taskTimeStamp + "]");
        synchronized (AlbumNsfwRecognizeManager.class) {
            // Walks backwards so removing index i does not shift items not yet visited; all
            // matching entries are removed, and an empty dataName removes none.
            for (int i = mRecognizingQueue.size() - 1; i >= 0; i--) {
                AlbumNsfwRecognizeBean data = mRecognizingQueue.get(i);
                if (!TextUtils.isEmpty(dataName)
                        && dataName.equals(data.getDataName())
                        && dataType == data.getDataType()
                        && taskTimeStamp == data.getTaskTimeStamp()) {
                    mRecognizingQueue.remove(i);
                }
            }
        }
    }

    @Override
    public boolean isRecognizing() {
        synchronized (AlbumNsfwRecognizeManager.class) {
            return isExistWaitingTask() || isExistRecognizingTask();
        }
    }

    @Override
    public boolean isRecognizeQueueFull(int maxSize) {
        synchronized (AlbumNsfwRecognizeManager.class) {
            // Uses exact equality with maxSize, so a queue already longer than maxSize reports
            // false.
            return mRecognizingQueue.size() == maxSize;
        }
    }

    @Override
    public boolean isExistWaitingTask() {
        synchronized (AlbumNsfwRecognizeManager.class) {
            return !mWaitingRecognizeQueue.isEmpty();
        }
    }

    @Override
    public boolean isExistRecognizingTask() {
        synchronized (AlbumNsfwRecognizeManager.class) {
            return !mRecognizingQueue.isEmpty();
        }
    }

    private void initAsyncHandler() {
        // One dedicated thread processes every posted message in order, which keeps filtering,
        // token replies and server results from running concurrently with each other.
        HandlerThread handlerThread = new HandlerThread(ASYNC_HANDLER_TAG);
        handlerThread.start();
        mAsyncLooper = handlerThread.getLooper();
        mAsyncHandler = new AsyncHandler(mAsyncLooper, this);
    }

    /** 处理识别开始本地操作，在异步线程 */
    private void dealStartRecognizeAsync(int dataType, List<IAlbumNsfwDataHelper> helpers) {
        // The lock is held while helpers load data and the database is queried, but the token
        // request is asynchronous, so it is released before the network reply.
        synchronized (AlbumNsfwRecognizeManager.class) {
            // 过滤出待识别的数据
            filterToWaitingQueue(helpers);
        }
    }

    /** 待识别数据结果返回的处理 , 在异步线程 */
    private void dealServerRecognizeResultAsync(NsfwResult nsfwResult) {
        LogUtil.d(TAG, "dealServerRecognizeResultAsync: ");
        synchronized (AlbumNsfwRecognizeManager.class) {
            boolean isServiceRunning = SystemUtil.isServiceRunning(
                    mContext, AlbumNsfwRecognizeService.class.getName());
            LogUtil.d(TAG, "dealServerRecognizeResultAsync: isServiceRunning: " + isServiceRunning);
            // A running service receives the result; otherwise it goes to the service only if the
            // kept context is an Activity.
            if (isServiceRunning) {
                AlbumNsfwRecognizeService.dealServerRecognize(mContext, nsfwResult);
            } else {
                Context context = mContext;
                // The kept context is the application context, so with the service not running
                // results are only logged.
                if (context instanceof Activity) {
                    AlbumNsfwRecognizeService.dealServerRecognize(mContext, nsfwResult);
                } else {
                    LogUtil.d(TAG, "dealServerRecognizeResultAsync: "
                            + "service is no running, and application is not foreground");
                }
            }
        }
    }

    /** 本地数据拿到token，开始在本地请求七牛 */
    private void dealQiNiuRecognizeResultAsync(List<AlbumNsfwRecognizeBean> recognizeList) {
        LogUtil.d(TAG, "dealQiNiuRecognizeResultAsync: 已批量拿到token，开始请求");
        synchronized (AlbumNsfwRecognizeManager.class) {
            // 将待识别队列放到本地等待队列
            List<AlbumNsfwRecognizeBean> unRecognizeList = removeRecognizedData(recognizeList);
            removeAlreadyWaitingData(unRecognizeList);
            mWaitingRecognizeQueue.addAll(unRecognizeList);
            // Also reached with an empty list from filterToWaitingQueue; nothing is appended then,
            // but the service is still started if earlier items are waiting.
            if (!isExistWaitingTask()) {
                AlbumNsfwLogUtil.i(TAG, "startRecognizeByLocal: don't have waiting task.");
                return;
            }
            AlbumNsfwRecognizeService.startRecognize(mContext, 2);
        }
    }

    /** 过滤信息到待待识别数据队列与等待数据的数据表 */
    private void filterToWaitingQueue(List<IAlbumNsfwDataHelper> dataHelpers) {
        LogUtil.d(TAG, "filterToWaitingQueue: 筛选未识别数据");
        // Gathers the filtered items of all helpers into one list, so the sort and the token limit
        // apply across data types.
        List<AlbumNsfwRecognizeBean> nsfwBeans = new ArrayList<>();
        for (IAlbumNsfwDataHelper dataHelper: dataHelpers) {
            List<AlbumNsfwRecognizeBean> imageInfoList = dataHelper.loadRecognizeData();
            // Count before filtering, used only for the log line.
            int allSize = imageInfoList.size();
            List<AlbumNsfwRecognizeBean> unRecognizeInfoList = removeRecognizedData(imageInfoList);
            removeAlreadyWaitingData(unRecognizeInfoList);
            AlbumNsfwLogUtil.i(TAG, "filterToWaitingQueue: data type: " + dataHelper.getDataType()
                    + ", all size: " + allSize + ", need recognize size: " + unRecognizeInfoList.size());
            nsfwBeans.addAll(unRecognizeInfoList);
        }
        // 排序所有识别数据信息
        Collections.sort(nsfwBeans, new Comparator<AlbumNsfwRecognizeBean>() {
            @Override
            public int compare(AlbumNsfwRecognizeBean lhs, AlbumNsfwRecognizeBean rhs) {
                // Compares rhs to lhs, giving descending dateTaken: dates 100, 300, 200 sort to
                // 300, 200, 100, so the newest items get tokens first.
                return Long.valueOf(rhs.getDateTaken()).compareTo(lhs.getDateTaken());
            }
        });
        // 为待识别数据添加任务时间戳
        addTimeStampToWaitingData(nsfwBeans);
        // 如果已经没数据，不请求接口
        if (nsfwBeans.size() == 0) {
            // Skips the network request for an empty list but still runs the waiting-queue check,
            // which may start the service for items queued earlier.
            dealQiNiuRecognizeResultAsync(nsfwBeans);
            return;
        }
        // 批量获取七牛token
        getWaitingQueueToken(nsfwBeans);
    }

    /** 批量获取七牛token, 带回调, 获取完成，会到本地去通知*/
    private void getWaitingQueueToken(List<AlbumNsfwRecognizeBean> unRecognizeBeans) {
        LogUtil.d(TAG, "getWaitingQueueToken: 批量获取token");
        List<QiNiuTokenParam> tokenParams = new ArrayList<>();
        final List<AlbumNsfwRecognizeBean> waitRecognizeList = new ArrayList<>();;
        // Only the first 50 sorted items are sent: with 120 unrecognised items, the 50 newest get
        // tokens and the other 70 stay unqueued until a later start.
        for (int i = 0; i < unRecognizeBeans.size(); i++) {
            if (i == MAX_QINIU_TOKEN_CACHES) {
                LogUtil.d(TAG, "getWaitingQueueToken: 已经达到单次请求上限，开始请求网络");
                break;
            }
            waitRecognizeList.add(unRecognizeBeans.get(i));
            tokenParams.add(QiNiuUtils.generateQiNiuTokenParam(unRecognizeBeans.get(i)));
        }

        // 待识别队列为空，不请求token
        if (tokenParams.size() == 0) {
            LogUtil.d(TAG, "getWaitingQueueToken: 待识别队列为空，不处理");
            return;
        }

        // subscribeOn moves the request to the io scheduler and nothing switches back, so onNext
        // and onError run on an io thread.
        NsfwHttpProxy imageCheckProxy = new NsfwHttpProxy(mContext);
        imageCheckProxy.getQiNiuToken(tokenParams)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetBaseResult<List<QiNiuTokenResult>>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure nothing is queued; the items are in neither queue, so a later
                        // start selects them again.
                        LogUtil.e(TAG, "getWaitingQueueToken#onError: ", throwable);
                    }

                    @Override
                    public void onNext(NetBaseResult<List<QiNiuTokenResult>> listNetBaseResult) {
                        LogUtil.d(TAG, "getWaitingQueueToken#onNext: listNetBaseResult: " + listNetBaseResult);
                        List<QiNiuTokenResult> qiNiuTokenResults = listNetBaseResult.getData();
                        if (qiNiuTokenResults == null) {
                            LogUtil.d(TAG, "getWaitingQueueToken#onNext: but qiNiuTokenResults is null");
                            return;
                        }
                        // Tokens are matched to items by position, so the counts must agree; if 50
                        // are sent and 49 come back, the whole batch is discarded.
                        if (qiNiuTokenResults.size() == waitRecognizeList.size()) {
                            LogUtil.d(TAG, "getWaitingQueueToken#onNext: 拿到七牛token");
                            for (int i = 0; i < waitRecognizeList.size(); i ++) {
                                AlbumNsfwRecognizeBean album = waitRecognizeList.get(i);
                                QiNiuTokenResult qiNiuTokenResult = qiNiuTokenResults.get(i);
                                // Writes the token and key into the same bean objects that are
                                // then posted and appended to the waiting queue.
                                album.setToken(qiNiuTokenResult.getUploadToken());
                                album.setKey(qiNiuTokenResult.getSourceKey());
                            }
                            dealQiNiuResult(waitRecognizeList);
                        } else {
                            LogUtil.d(TAG, "getWaitingQueueToken#onNext: 返回七牛token对不上");
                        }
                    }
                });
    }

    private void addTimeStampToWaitingData(List<AlbumNsfwRecognizeBean> nsfwBeans) {
        for (AlbumNsfwRecognizeBean recognizeData : nsfwBeans) {
            // Each item gets the clock value at its own iteration, so items of one batch may share
            // a timestamp or differ by a few milliseconds; recognizeTaskComplete matches it
            // together with name and type.
            recognizeData.setTaskTimeStamp(System.currentTimeMillis());
        }
    }

    /** 去除列表中已在待识别队列或识别中队列的数据*/
    private void removeAlreadyWaitingData(List<AlbumNsfwRecognizeBean> unRecognizeBeans) {
        // 去除已经存在的数据
        LogUtil.d(TAG, "removeAlreadyWaitingData: unRecognizeBeans.size(): " + unRecognizeBeans.size());
        // Matching here is by dataName only, ignoring dataType and task timestamp.
        AlbumNsfwRecognizeBean recognizeBean;
        // Iterates backwards so a removal does not shift items not yet checked.
        for (int i = unRecognizeBeans.size() - 1; i >= 0; i--) {
            recognizeBean = unRecognizeBeans.get(i);
            // 遍历等待队列
            for (AlbumNsfwRecognizeBean waitingInfo : mWaitingRecognizeQueue) {
                if (!TextUtils.isEmpty(waitingInfo.getDataName())
                        && waitingInfo.getDataName().equals(recognizeBean.getDataName())) {
                    unRecognizeBeans.remove(i);
                }
            }
            // 遍历识别队列
            for (AlbumNsfwRecognizeBean recognizeInfo : mRecognizingQueue) {
                if (!TextUtils.isEmpty(recognizeInfo.getDataName())
                        && recognizeInfo.getDataName().equals(recognizeBean.getDataName())) {
                    unRecognizeBeans.remove(i);
                }
            }
        }
    }

    /** 从数据库更新待识别数据中排除已经识别过的数据 */
    private List<AlbumNsfwRecognizeBean> removeRecognizedData(List<AlbumNsfwRecognizeBean> allData) {
        // Walks from the end in chunks of 20 and keeps whatever each chunk holds after
        // removeRecognizedTask returns; 45 items give chunks of indices 44 to 25, 24 to 5 and 4 to
        // 0.
        List<AlbumNsfwRecognizeBean> recognizedBeans = new ArrayList<>();
        List<AlbumNsfwRecognizeBean> imageInfos = new ArrayList<>();
        for (int i = allData.size() - 1; i >= 0; i--) {
            imageInfos.add(allData.get(i));
            if (imageInfos.size() == BATCH_CHECKED_SIZE || i == 0) {
                AlbumNsfwRecognizeDbManager.getInstance(mContext).removeRecognizedTask(imageInfos);
                recognizedBeans.addAll(imageInfos);
                imageInfos.clear();
            }
        }
        // 将过滤后的数据恢复原来的顺序
        List<AlbumNsfwRecognizeBean> nsfwImageInfoS = new ArrayList<>();
        // Items were collected from the end backwards, so reading the collected list in reverse
        // restores the input order.
        for (int i = recognizedBeans.size() - 1; i >= 0; i--) {
            nsfwImageInfoS.add(recognizedBeans.get(i));
        }
        return nsfwImageInfoS;
    }

    /** 从数据库更新待识别数据中排除已经识别过的数据 */
    public static List<AlbumNsfwRecognizeBean> removeRecognizedData(Context context, List<AlbumNsfwRecognizeBean> allData) {
        // Static copy of the instance method, taking the context as a parameter so it can be
        // called without a manager instance.
        List<AlbumNsfwRecognizeBean> recognizedBeans = new ArrayList<>();
        List<AlbumNsfwRecognizeBean> imageInfos = new ArrayList<>();
        for (int i = allData.size() - 1; i >= 0; i--) {
            imageInfos.add(allData.get(i));
            if (imageInfos.size() == BATCH_CHECKED_SIZE || i == 0) {
                AlbumNsfwRecognizeDbManager.getInstance(context).removeRecognizedTask(imageInfos);
                recognizedBeans.addAll(imageInfos);
                imageInfos.clear();
            }
        }
        // 将过滤后的数据恢复原来的顺序
        List<AlbumNsfwRecognizeBean> nsfwImageInfoS = new ArrayList<>();
        for (int i = recognizedBeans.size() - 1; i >= 0; i--) {
            nsfwImageInfoS.add(recognizedBeans.get(i));
        }
        return nsfwImageInfoS;
    }

    /** 处理识别结束进入数据库, 同时回调接口告知结果 */
    private void dealRecognizeFinish(String dataName, int dataType, long taskTimeStamp, boolean isNsfw) {
        AlbumNsfwLogUtil.d(TAG, "dealRecognizeFinish: receive recognize result. dataName = ["
                + dataName + "], dataType = [" + dataType + "], taskTimeStamp = [" + taskTimeStamp
                + "], isNsfw = [" + isNsfw + "]");
        boolean deleteDbResult = false;
        // Holding the result-table class lock keeps the insert and any later move or delete
        // together against other code using the same lock.
        synchronized (DbAlbumNsfwResult.class) {
            // 识别结果: 2 敏感, 1 正常
            int result = isNsfw ? 2 : 1;
            boolean insertDbResult = AlbumNsfwRecognizeDbManager.getInstance(mContext).insertRecognizeData(dataName, result, dataType);
            // An insert failure returns before listeners are called, so no callback is sent for
            // that item.
            if (!insertDbResult) {
                AlbumNsfwLogUtil.w(TAG, "dealRecognizeFinish: insert db error! " + dataName);
                return;
            }
            if (isNsfw) {
                IAlbumNsfwDataHelper dataHelper = AlbumNsfwDataHelperSet.getDataHelperByType(dataType);
                // With no helper for the type, the row just inserted is deleted, but isNsfw stays
                // true and listeners are told the item is sensitive.
                if (dataHelper == null) {
                    deleteDbResult = AlbumNsfwRecognizeDbManager.getInstance(mContext).deleteByDataName(dataName);
                    AlbumNsfwLogUtil.i(TAG, "dealRecognizeFinish: helper is null! "
                            + "deleteDbResult: " + deleteDbResult + ", dataName: " + dataName);
                } else {
                    // 移动敏感文件夹数据
                    boolean moveResult = dataHelper.moveToNsfwFolder(dataName);
                    if (!moveResult) {
                        // 移动失败就删除数据库中的数据。
                        deleteDbResult = AlbumNsfwRecognizeDbManager.getInstance(mContext).deleteByDataName(dataName);
                        // A failed move deletes the row and reports the item as not sensitive.
                        isNsfw = false;
                    }
                    AlbumNsfwLogUtil.d(TAG, "dealRecognizeFinish: dataName = ["
                            + dataName + "], dataType = [" + dataType + "], move result = [" + moveResult + "]"
                            + ", deleteDbResult = [" + deleteDbResult + "]");
                }
            }
        }

        // 回调上层
        for (IAlbumNsfwRecognizeListener listener: mRecognizeListeners) {
            // Listeners run on the caller's thread while it holds the class lock, so a slow
            // listener delays every queue operation in this class.
            listener.recognizeResultCallback(dataName, dataType, isNsfw);
        }
    }

    /** 查询识别中队列有找到正在识别的数据*/
    private boolean isExistInRecognizingQueue(String dataName, int dataType, long taskTimeStamp) {
        boolean result = false;
        // Scans the whole queue; the result is true if any entry matches, and false for an empty
        // dataName.
        for (int i = mRecognizingQueue.size() - 1; i >= 0; i--) {
            AlbumNsfwRecognizeBean data = mRecognizingQueue.get(i);
            if (!TextUtils.isEmpty(dataName)
                    && dataName.equals(data.getDataName())
                    && dataType == data.getDataType()
                    && taskTimeStamp == data.getTaskTimeStamp()) {
                result = true;
            }
        }
        return result;
    }

    /** 取消识别操作 : 清空本地队列 */
    private void dealCancelRecognize() {
        AlbumNsfwLogUtil.i(TAG, "dealCancelRecognize.");
        // Both queues are cleared under one lock hold, so no reader sees one cleared and the other
        // still full.
        synchronized (AlbumNsfwRecognizeManager.class) {
            // 1.清空待识别队列
            clearWaitingQueue();
            // 2.清空识别中队列
            clearRecognizingQueue();
        }
    }

    /** 清空待识别队列 */
    private void clearWaitingQueue() {
        mWaitingRecognizeQueue.clear();
    }

    /** 清空识别中队列 */
    private void clearRecognizingQueue() {
        mRecognizingQueue.clear();
    }

    private static final class AsyncHandler extends Handler {
        /**
         * A weak reference, so the handler thread's queue does not by itself keep the manager
         * alive.
         */
        private final WeakReference<AlbumNsfwRecognizeManager> mWeakReference;

        public AsyncHandler(Looper looper, AlbumNsfwRecognizeManager recognizeManager) {
            super(looper);
            mWeakReference = new WeakReference<>(recognizeManager);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumNsfwRecognizeManager recognizeManager = mWeakReference.get();
            // Once the manager is collected, pending messages are ignored.
            if (recognizeManager == null) {
                return;
            }
            LogUtil.d(TAG, "handleMessage: msg.what: " + msg.what);
            // Unknown message codes fall through the switch and are ignored.
            switch (msg.what) {
                case ASYNC_HANDLER_START_RECOGNIZE:
                    recognizeManager.dealStartRecognizeAsync(msg.arg1, (List<IAlbumNsfwDataHelper>) msg.obj);
                    break;

                case ASYNC_HANDLER_UPDATE_SERVER_RECOGNIZE_RESULT:
                    recognizeManager.dealServerRecognizeResultAsync((NsfwResult) msg.obj);
                    break;

                case ASYNC_HANDLER_UPDATE_QINIU_RESULT:
                    recognizeManager.dealQiNiuRecognizeResultAsync((List<AlbumNsfwRecognizeBean>) msg.obj);
                    break;
            }
        }
    }
}
