/*
 * Acts as the process-wide entry point for album NSFW recognition, unlocking and rollback. Each
 * public request becomes a Message run on one background HandlerThread, so the recognize manager,
 * rollback manager, database and listeners are driven in the order the requests arrive. Results
 * from the recognize and rollback managers are posted back onto the same handler before they reach
 * the registered AlbumNsfwListener objects, whose set is guarded by the class lock. Starting
 * recognition also pulls server configuration into shared preferences when two days have passed
 * since the last successful pull.
 */
package com.brirevan.album.nsfw.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeDbManager;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.net.ConfigResult;
import com.brirevan.album.nsfw.recognize.net.NsfwHttpProxy;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.rollback.manager.AlbumNsfwRollBackManager;
import com.brirevan.album.nsfw.sdk.interfaces.AlbumNsfwListener;
import com.brirevan.album.nsfw.sdk.interfaces.IAlbumNsfwSDK;
import com.brirevan.album.nsfw.shared.ShareTool_Nsfw;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AlbumNsfwSDK implements IAlbumNsfwSDK {

    private static final String TAG = "AlbumNsfw_AlbumNsfwSDK";

    /**
     * Message codes read by AsyncHandler.handleMessage; each public entry point posts exactly one
     * of them, and the handler switches on it to choose the deal method and the type to cast
     * msg.obj to.
     */
    protected static final int ASYNC_HANDLER_START_RECOGNIZE = 1;
    protected static final int ASYNC_HANDLER_DEAL_RECOGNIZE_RESULT = 2;
    protected static final int ASYNC_HANDLER_CANCEL_RECOGNIZE = 3;
    protected static final int ASYNC_HANDLER_UNLOCK_FILE = 4;
    protected static final int ASYNC_HANDLER_ROLL_NSFW_DATA = 5;
    protected static final int ASYNC_HANDLER_DEAL_ROLL_BACK_RESULT = 6;
    protected static final int ASYNC_HANDLER_ROLL_BACK_FINISH = 7;
    protected static final int ASYNC_HANDLER_NSFW_RESULT_UPDATE = 8;
    private static final String ASYNC_HANDLER_TAG = "AlbumNsfwSDK_AsyncHandler";

    /**
     * Holds the application context taken in the constructor, so the singleton does not keep an
     * Activity alive.
     */
    private Context mContext;
    private Looper mAsyncLooper;
    /**
     * Bound to the looper of the HandlerThread started in initAsyncHandler; every message is
     * processed in turn on that single thread.
     */
    private AsyncHandler mAsyncHandler;

    /**
     * Cached result of getBindNumber; it stays empty and is read again from the system property
     * until a non-empty value is found.
     */
    private String mBindNumber;

    /**
     * Written by callers on any thread and read on the handler thread, so every access to it is
     * made under the AlbumNsfwSDK.class lock.
     */
    private Set<AlbumNsfwListener> mRecognizeListeners = new HashSet<>();

    private static final AtomicReference<IAlbumNsfwSDK> INSTANCE = new AtomicReference<>();

    /**
     * Lazily creates the singleton without locking: when two threads race, compareAndSet lets only
     * one instance win, and the loser calls again so that it returns the stored winner.
     */
    public static IAlbumNsfwSDK getInstance(Context context) {
        IAlbumNsfwSDK sdk = INSTANCE.get();
        if (sdk != null) {
            return sdk;
        }
        sdk = new AlbumNsfwSDK(context);
        return INSTANCE.compareAndSet(null, sdk) ? sdk : getInstance(context);
    }

    private AlbumNsfwSDK(Context context) {
        this.mContext = context.getApplicationContext();
        initAsyncHandler();
    }

    @Override
    public void startRecognize(int nsfwPolicy) {
        AlbumNsfwLogUtil.d(TAG, "startRecognize: nsfwPolicy = [" + nsfwPolicy + "]");
        // Only queues the request; recognition starts later on the handler thread, after any
        // earlier queued request has run.
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_START_RECOGNIZE;
        msg.arg1 = nsfwPolicy;
        mAsyncHandler.sendMessage(msg);
    }


    @Override
    public void stopRecognize() {
        AlbumNsfwLogUtil.d(TAG, "stopRecognize.");
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_CANCEL_RECOGNIZE;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public void registerListener(AlbumNsfwListener albumNsfwListener) {
        AlbumNsfwLogUtil.d(TAG, "registerListener: albumNsfwListener = [" + albumNsfwListener + "]");
        // Uses the same class lock that the handler thread holds while it iterates, so adding a
        // listener cannot interleave with a callback loop.
        synchronized (AlbumNsfwSDK.class) {
            mRecognizeListeners.add(albumNsfwListener);
        }
    }

    @Override
    public void unregisterListener(AlbumNsfwListener albumNsfwListener) {
        AlbumNsfwLogUtil.d(TAG, "unregisterListener: albumNsfwListener = [" + albumNsfwListener + "]");
        synchronized (AlbumNsfwSDK.class) {
            mRecognizeListeners.remove(albumNsfwListener);
        }
    }

    @Override
    public void rollBackNsfwData() {
        AlbumNsfwLogUtil.d(TAG, "rollBackNsfwData.");
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_ROLL_NSFW_DATA;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public String createNsfwDataUniqueKey(String dataName) {
        // Builds the key as bind number, underscore, data name; for example bind number "123" and
        // "IMG_1.jpg" give "123_IMG_1.jpg". dealUnlockDataAsync later cuts the name back out after
        // the first underscore.
        String uniqueKey = getBindNumber() + "_" + dataName;
        AlbumNsfwLogUtil.i(TAG, "createNsfwDataUniqueKey: uniqueKey: " + uniqueKey);
        return uniqueKey;
    }

    @Override
    public void unlockData(String uniqueKey) {
        AlbumNsfwLogUtil.d(TAG, "unlockData: uniqueKey = [" + uniqueKey + "]");
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_UNLOCK_FILE;
        msg.obj = uniqueKey;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public void updateNsfwResult(String uniqueKey, boolean isNsfw) {
        AlbumNsfwLogUtil.d(TAG, "updateNsfwResult() called with: uniqueKey = [" + uniqueKey + "], isNsfw = [" + isNsfw + "]");
        NsfwResult result = new NsfwResult(uniqueKey, isNsfw);
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_NSFW_RESULT_UPDATE;
        msg.obj = result;
        mAsyncHandler.sendMessage(msg);
    }

    /**
     * Must run before any message is sent; getLooper blocks until the new thread has prepared its
     * looper, so mAsyncHandler is never built on a null looper.
     */
    private void initAsyncHandler() {
        HandlerThread handlerThread = new HandlerThread(ASYNC_HANDLER_TAG);
        handlerThread.start();
        mAsyncLooper = handlerThread.getLooper();
        mAsyncHandler = new AsyncHandler(mAsyncLooper, this);
    }

    private void dealStartRecognizeAsync(int nsfwPolicy) {
        // Recognition is refused while a rollback is in progress, so the two never move files at
        // the same time; the request is dropped, not queued.
        if (AlbumNsfwRollBackManager.getInstance(mContext).isRollBacking()) {
            AlbumNsfwLogUtil.w(TAG, "dealStartRecognizeAsync: " +
                    "is roll back data. cannot recognize data!");
            return;
        }
        // The listener is registered before recognition starts so that no early result is missed.
        AlbumNsfwRecognizeManager.getInstance(mContext).registerListener(mAlbumNsfwRecognizeListener);
        // The interval is 2 days in milliseconds, 2*24*60*60*1000 = 172,800,000; the 2L keeps the
        // product in long arithmetic. A missing timestamp defaults to 0, so the first start always
        // pulls config.
        if (isOverIntervalTime(SharedManager.getInstance(mContext).getLong("nsfw_pull_config_time", 0), 2L * 24 * 60 * 60 * 1000)) {
            getConfigs();
        }
        // The requested nsfwPolicy is passed through as the first argument.
        AlbumNsfwRecognizeManager.getInstance(mContext).startRecognize(nsfwPolicy, AlbumNsfwDataHelperSet.getDataHelpers());
    }

    /**
     * 判断当前时间是否超出给定的间隔时间，超出返回true，否则返回false
     * @param lastRecordTime 上次获取的时间
     * @param intervalTime 限制的间隔时间
     * @return 当前时间是否超出限制的间隔时间
     */
    public boolean isOverIntervalTime(long lastRecordTime, long intervalTime) {
        // Returns true when the elapsed time reaches or passes the interval. For example, a last
        // time of 1,000 and an interval of 500 are over from time 1,500 on. When the clock is
        // earlier than lastRecordTime, the difference is negative and the result is false.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRecordTime >= intervalTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests seven known keys and, on the io scheduler, maps each returned value to a
     * shared-preference entry; keys not in the switch are ignored.
     */
    private void getConfigs() {
        NsfwHttpProxy proxy = new NsfwHttpProxy(mContext);
        List<String> nsfwConfigKeys = new ArrayList<>();
        nsfwConfigKeys.add("balanceDate");
        nsfwConfigKeys.add("nsfw_normal_network_limit");
        nsfwConfigKeys.add("nsfw_increment_network_limit");
        nsfwConfigKeys.add("nsfw_video_frame_interval");
        nsfwConfigKeys.add("nsfw_gif_extract_frame_interval");
        nsfwConfigKeys.add("nsfw_zip_photo_width");
        nsfwConfigKeys.add("nsfw_zip_photo_height");

        proxy.getConfigs(nsfwConfigKeys)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetBaseResult<List<ConfigResult>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 打印错误
                        LogUtil.e(TAG, "getConfigs#onError: ", e);
                    }

                    @Override
                    public void onNext(NetBaseResult<List<ConfigResult>> listNetBaseResult) {
                        // 打印结果
                        LogUtil.d(TAG, "getConfigs#onNext: listNetBaseResult: " + listNetBaseResult);
                        // 异步线程直接保存。
                        SharedManager.getInstance(mContext)
                                .saveLong("nsfw_pull_config_time", System.currentTimeMillis());

                        List<ConfigResult> configResults = listNetBaseResult.getData();
                        for (int i = 0; i < configResults.size(); i++) {
                            ConfigResult configResult = configResults.get(i);
                            switch (configResult.getKey()) {
                                // The server's balanceDate is stored under a different preference
                                // name, nsfw_monthly_settlement_date.
                                case "balanceDate":
                                    int monthlySettlementDate = Integer.parseInt(configResult.getValue());
                                    ShareTool_Nsfw.saveIntValueByKey(mContext, "nsfw_monthly_settlement_date", monthlySettlementDate);
                                    break;
                                case "nsfw_normal_network_limit":
                                    // The value is parsed as an int in megabytes and widened to
                                    // long before scaling; for example 50 becomes 50*1024*1024 =
                                    // 52,428,800 bytes, and the long math avoids int overflow for
                                    // large limits.
                                    long networkLimit = Integer.parseInt(configResult.getValue());
                                    networkLimit = networkLimit * 1024 * 1024;
                                    ShareTool_Nsfw.saveLongValueByKey(mContext, "nsfw_normal_network_limit", networkLimit);
                                    break;
                                case "nsfw_increment_network_limit":
                                    long incrementNetwork = Integer.parseInt(configResult.getValue());
                                    incrementNetwork = incrementNetwork * 1024 * 1024;
                                    ShareTool_Nsfw.saveLongValueByKey(mContext, "nsfw_increment_network_limit", incrementNetwork);
                                    break;
                                case "nsfw_video_frame_interval":
                                    // The server key nsfw_video_frame_interval is stored under
                                    // nsfw_video_extract_frame_interval.
                                    int videoFrameInterval = Integer.parseInt(configResult.getValue());
                                    ShareTool_Nsfw.saveIntValueByKey(mContext, "nsfw_video_extract_frame_interval", videoFrameInterval);
                                    break;
                                case "nsfw_gif_extract_frame_interval":
                                    int gifExtractFrameInterval = Integer.parseInt(configResult.getValue());
                                    ShareTool_Nsfw.saveIntValueByKey(mContext, "nsfw_gif_extract_frame_interval", gifExtractFrameInterval);
                                    break;
                                case "nsfw_zip_photo_width":
                                    int zipPhotoWidth = Integer.parseInt(configResult.getValue());
                                    ShareTool_Nsfw.saveIntValueByKey(mContext, "nsfw_zip_photo_width", zipPhotoWidth);
                                    break;
                                case "nsfw_zip_photo_height":
                                    int zipPhotoHeight = Integer.parseInt(configResult.getValue());
                                    ShareTool_Nsfw.saveIntValueByKey(mContext, "nsfw_zip_photo_height", zipPhotoHeight);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    private void dealStopRecognizeAsync() {
        // Unregistering first stops further results from being forwarded to SDK listeners before
        // the manager is told to stop.
        AlbumNsfwRecognizeManager.getInstance(mContext).unregisterListener(mAlbumNsfwRecognizeListener);
        AlbumNsfwRecognizeManager.getInstance(mContext).stopRecognize();
    }

    /**
     * The recognize manager may call this from its own thread, so it only posts the result to the
     * SDK handler, and listeners are called on the handler thread.
     */
    private final AlbumNsfwRecognizeManager.IAlbumNsfwRecognizeListener mAlbumNsfwRecognizeListener = new AlbumNsfwRecognizeManager.IAlbumNsfwRecognizeListener() {
        @Override
        public void recognizeResultCallback(String dataName, int dataType, boolean isNsfw) {
            sendMsgToDealRecognizeResult(dataName, dataType, isNsfw);
        }
    };

    private void sendMsgToDealRecognizeResult(String dataName, int dataType, boolean isNsfw) {
        Message msg = mAsyncHandler.obtainMessage();
        msg.what = ASYNC_HANDLER_DEAL_RECOGNIZE_RESULT;
        NsfwRecognizeResult result = new NsfwRecognizeResult(dataName, dataType, isNsfw);
        msg.obj = result;
        mAsyncHandler.sendMessage(msg);
    }

    /**
     * Listeners run while the class lock is held and the set is being iterated, so a callback must
     * not register or unregister listeners on this thread.
     */
    private void dealRecognizeResultAsync(NsfwRecognizeResult result) {
        synchronized (AlbumNsfwSDK.class) {
            for (AlbumNsfwListener recognizeListener : mRecognizeListeners) {
                recognizeListener.recognizeResultCallback(result.getDataName(), result.getDataType(), result.isNsfw());
            }
        }
    }

    private String getBindNumber() {
        // An empty property is not cached, so every call reads it again until it returns a value;
        // an empty bind number gives keys such as "_IMG_1.jpg".
        if (TextUtils.isEmpty(mBindNumber)) {
            mBindNumber = SystemProperties.get("ro.boot.bindnumber", "");
        }
        return mBindNumber;
    }

    /**
     * Holds the DbAlbumNsfwResult class lock for the whole query, move and update, so the code
     * that shares that lock cannot work on the same record in between.
     */
    private void dealUnlockDataAsync(String uniqueKey) {
        // 锁，保证信号量最大为1
        synchronized (DbAlbumNsfwResult.class) {
            // Takes everything after the first underscore, so "123_IMG_1.jpg" gives "IMG_1.jpg",
            // and underscores inside the name are kept. A key with no underscore gives indexOf -1,
            // and the whole key is used.
            String dataName = uniqueKey.substring(uniqueKey.indexOf("_") + 1);
            AlbumNsfwLogUtil.d(TAG, "dealUnlockDataAsync: dataName: " + dataName);
            DbAlbumNsfwResult dbAlbumNsfwResult = AlbumNsfwRecognizeDbManager.getInstance(mContext).queryByDataName(dataName);
            if (dbAlbumNsfwResult == null) {
                AlbumNsfwLogUtil.w(TAG, "dealUnlockDataAsync: dbAlbumNsfwResult is null! uniqueKey: " + uniqueKey);
                return;
            }
            // The stored data type picks the helper that knows where this kind of data lives; an
            // unknown type ends the unlock without changing anything.
            IAlbumNsfwDataHelper dataHelperByType = AlbumNsfwDataHelperSet.getDataHelperByType(dbAlbumNsfwResult.getDataType());
            if (dataHelperByType == null) {
                AlbumNsfwLogUtil.w(TAG, "dealUnlockDataAsync: data helper is null! data type: " + dbAlbumNsfwResult.getDataType());
                return;
            }
            boolean moveResult = dataHelperByType.moveToNormalFolder(dataName);
            if (moveResult) {
                // State 3 is written only after the file has moved into the normal folder.
                dbAlbumNsfwResult.setResultState(3);
                boolean updateResult = AlbumNsfwRecognizeDbManager.getInstance(mContext).updateData(dbAlbumNsfwResult);
                AlbumNsfwLogUtil.i(TAG, "dealUnlockDataAsync: moveResult: " + moveResult + ", updateResult: " + updateResult);
                synchronized (AlbumNsfwSDK.class) {
                    // Listeners are told about the unlock whenever the move succeeded, even when
                    // the database update returned false.
                    for (AlbumNsfwListener recognizeListener : mRecognizeListeners) {
                        recognizeListener.unlockResultCallback(dbAlbumNsfwResult.getDataName(), dbAlbumNsfwResult.getDataType());
                    }
                }
            }
        }
    }

    private void dealRollBackNsfwDataAsync() {
        // A running recognition is stopped first, so rollback does not run alongside it;
        // dealStartRecognizeAsync also refuses to start while rollback is under way.
        if (AlbumNsfwRecognizeManager.getInstance(mContext).isRecognizing()) {
            AlbumNsfwLogUtil.i(TAG, "dealRollBackNsfwDataAsync: stop recognize.");
            AlbumNsfwRecognizeManager.getInstance(mContext).stopRecognize();
        }
        AlbumNsfwRollBackManager.getInstance(mContext).registerListener(mAlbumNsfwRollBackListener);
        AlbumNsfwRollBackManager.getInstance(mContext).startRollBack(AlbumNsfwDataHelperSet.getDataHelpers());
    }

    /**
     * Both callbacks are posted onto the handler thread; the finish callback leads to this
     * listener being unregistered.
     */
    private final AlbumNsfwRollBackManager.IAlbumNsfwRollBackListener mAlbumNsfwRollBackListener = new AlbumNsfwRollBackManager.IAlbumNsfwRollBackListener() {
        @Override
        public void rollbackResultCallback(String dataName, int dataType) {
            sendMsgToDealRollBackResult(dataName, dataType);
        }

        @Override
        public void rollBackFinish() {
            sendMsgToDealRollBackFinish();
        }
    };

    private void sendMsgToDealRollBackResult(String dataName, int dataType) {
        Message msg = mAsyncHandler.obtainMessage();
        msg.what = ASYNC_HANDLER_DEAL_ROLL_BACK_RESULT;
        NsfwRollBackResult result = new NsfwRollBackResult(dataName, dataType);
        msg.obj = result;
        mAsyncHandler.sendMessage(msg);
    }

    /**
     * Rolled-back items reach listeners through recognizeResultCallback with isNsfw set to false,
     * so listeners see them as no longer NSFW.
     */
    private void dealRollBackResultAsync(NsfwRollBackResult result) {
        synchronized (AlbumNsfwSDK.class) {
            for (AlbumNsfwListener recognizeListener : mRecognizeListeners) {
                recognizeListener.recognizeResultCallback(result.getDataName(), result.getDataType(), false);
            }
        }
    }

    private void sendMsgToDealRollBackFinish() {
        Message msg = mAsyncHandler.obtainMessage();
        msg.what = ASYNC_HANDLER_ROLL_BACK_FINISH;
        mAsyncHandler.sendMessage(msg);
    }

    private void dealRollBackFinishAsync() {
        AlbumNsfwLogUtil.i(TAG, "dealRollBackFinishAsync.");
        AlbumNsfwRollBackManager.getInstance(mContext).unregisterListener(mAlbumNsfwRollBackListener);
    }

    /**
     * Passes an externally supplied verdict to the recognize manager on the handler thread, in
     * order with other queued requests.
     */
    private void updateNsfwResult(NsfwResult result) {
        AlbumNsfwLogUtil.d(TAG, "updateNsfwResult() called with: result = [" + result + "]");
        AlbumNsfwRecognizeManager.getInstance(mContext).dealServerRecognize(result);
    }

    /**
     * Declared static with a weak reference to the SDK, so the handler does not hold the SDK
     * through an implicit outer reference; if the SDK has been collected, queued messages are
     * dropped.
     */
    private static final class AsyncHandler extends Handler {
        private final WeakReference<AlbumNsfwSDK> mWeakReference;

        public AsyncHandler(Looper looper, AlbumNsfwSDK albumNsfwSDK) {
            super(looper);
            mWeakReference = new WeakReference<>(albumNsfwSDK);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumNsfwSDK albumNsfwSDK = mWeakReference.get();
            if (albumNsfwSDK == null) {
                return;
            }
            // Each case casts msg.obj to the type its sender stored, so a new code must be posted
            // with the matching object.
            switch (msg.what) {
                case ASYNC_HANDLER_START_RECOGNIZE:
                    albumNsfwSDK.dealStartRecognizeAsync(msg.arg1);
                    break;
                case ASYNC_HANDLER_DEAL_RECOGNIZE_RESULT:
                    albumNsfwSDK.dealRecognizeResultAsync((NsfwRecognizeResult) msg.obj);
                    break;
                case ASYNC_HANDLER_CANCEL_RECOGNIZE:
                    albumNsfwSDK.dealStopRecognizeAsync();
                    break;
                case ASYNC_HANDLER_UNLOCK_FILE:
                    albumNsfwSDK.dealUnlockDataAsync((String) msg.obj);
                    break;
                case ASYNC_HANDLER_ROLL_NSFW_DATA:
                    albumNsfwSDK.dealRollBackNsfwDataAsync();
                    break;
                case ASYNC_HANDLER_DEAL_ROLL_BACK_RESULT:
                    albumNsfwSDK.dealRollBackResultAsync((NsfwRollBackResult) msg.obj);
                    break;
                case ASYNC_HANDLER_ROLL_BACK_FINISH:
                    albumNsfwSDK.dealRollBackFinishAsync();
                    break;
                case ASYNC_HANDLER_NSFW_RESULT_UPDATE:
                    albumNsfwSDK.updateNsfwResult((NsfwResult) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries one recognition result from the manager callback through msg.obj to the handler
     * thread; toString labels it NsfwResult.
     */
    private static class NsfwRecognizeResult {
        private String dataName;

        private int dataType;

        private boolean isNsfw;

        public NsfwRecognizeResult(String dataName, int dataType, boolean isNsfw) {
            this.dataName = dataName;
            this.dataType = dataType;
            this.isNsfw = isNsfw;
        }

        public String getDataName() {
            return dataName;
        }

        public int getDataType() {
            return dataType;
        }

        public boolean isNsfw() {
            return isNsfw;
        }

        @Override
        public String toString() {
            return "NsfwResult{" +
                    "dataName='" + dataName + '\'' +
                    ", dataType=" + dataType +
                    ", isNsfw=" + isNsfw +
                    '}';
        }
    }

    /**
     * Carries one rolled-back item from the rollback callback through msg.obj to the handler
     * thread; it has no verdict because rollback is always reported as not NSFW.
     */
    private static class NsfwRollBackResult {

        private String dataName;

        private int dataType;

        public NsfwRollBackResult(String dataName, int dataType) {
            this.dataName = dataName;
            this.dataType = dataType;
        }

        public String getDataName() {
            return dataName;
        }

        public int getDataType() {
            return dataType;
        }

        @Override
        public String toString() {
            return "NsfwRollBackResult{" +
                    "dataName='" + dataName + '\'' +
                    ", dataType=" + dataType +
                    '}';
        }
    }
}
