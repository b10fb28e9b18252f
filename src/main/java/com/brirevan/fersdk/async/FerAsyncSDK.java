/*
 * Runs FerSDK recognition off the caller's thread with three loopers: a control thread that owns
 * the state machine and routes every request, a worker thread that builds and runs FerSDK, and the
 * main thread that ends teardown. After init and startDetect, frames from deliverData reach the
 * control thread, which keeps only the newest in a shared queue and notifies the worker; the
 * worker, blocked in pollDetect, converts the frame, recognizes it, optionally smooths the result
 * per data id and posts it back for the DetectResultListener. mStateLockObject guards the state,
 * mDataLockObject the queue, and the worker handler object is the wait monitor. Release sets
 * CLOSE_WAITING, lets the worker free FerSDK, then quits the worker and finally the control
 * thread.
 */
package com.brirevan.fersdk.async;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brirevan.fersdk.basic.bean.FerCache;
import com.brirevan.fersdk.basic.bean.FerData;
import com.brirevan.fersdk.basic.bean.FerResult;
import com.brirevan.fersdk.basic.interfaces.IFerSDKApi;
import com.brirevan.fersdk.basic.sdk.FerSDK;
import com.brirevan.fersdk.util.FerLogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class FerAsyncSDK {

    private static final String TAG = "FerAsyncSDK";

    /** 主线程 Handler 操作：释放资源 */
    private static final int MAIN_HANDLER_RELEASE = 1;

    /** ControlHandler 名称 */
    private static final String CONTROL_HANDLER_TAG = "ControlHandler";
    /** ControlHandler 操作：初始化 SDK */
    private static final int CONTROL_HANDLER_INIT = 1;
    /** ControlHandler 操作：处理初始化结果 */
    private static final int CONTROL_HANDLER_INIT_RESULT = 2;
    /** ControlHandler 操作：开始检测人脸 */
    private static final int CONTROL_HANDLER_START_DETECT = 3;
    /** ControlHandler 操作：暂停检测人脸 */
    private static final int CONTROL_HANDLER_STOP_DETECT = 4;
    /** ControlHandler 操作：接收数据 */
    private static final int CONTROL_HANDLER_DELIVER_DATA = 5;
    /** ControlHandler 操作：返回检测结果 */
    private static final int CONTROL_HANDLER_DETECT_RESULT = 6;
    /** ControlHandler 操作：释放资源 */
    private static final int CONTROL_HANDLER_RELEASE = 7;
    /** ControlHandler 操作：WorkerHandler 销毁完成，主动触发 ControlHandler 资源释放 */
    private static final int CONTROL_HANDLER_WORKER_RELEASE_FINISH = 8;

    /** WorkerHandler 名称 */
    private static final String WORKER_HANDLER_TAG = "WorkerHandler";
    /** WorkerHandler 操作：初始化 */
    private static final int WORKER_HANDLER_INIT = 1;
    /** WorkerHandler 操作：开始检测人脸 */
    private static final int WORKER_HANDLER_START_DETECT = 2;
    /** WorkerHandler 操作：释放资源 */
    private static final int WORKER_HANDLER_RELEASE = 3;

    // 主线程 Handler
    private MainHandler mMainHandler;
    // 工作线程
    private HandlerThread mWorkerThread;
    /**
     * Besides receiving worker messages, this object is the monitor pollDetect waits on and that
     * deliverData and releaseWorkerThread notify.
     */
    private Handler mWorkerHandler;
    // 控制线程
    private HandlerThread mControlThread;
    /**
     * Created by init; release posts to it without a null check, so init must have been called
     * first, and releaseResource clears it at the end of teardown.
     */
    private Handler mControlHandler;
    // SDK 状态
    private FerAsyncSDKState mSDKState = FerAsyncSDKState.STATE_IDLE;
    /**
     * Guards state changes made on the control thread against the reads pollDetect makes on the
     * worker thread.
     */
    private final Object mStateLockObject = new Object();
    // 待检测队列
    private final Queue<FerData> mDataQueue = new LinkedList<>();
    /**
     * Guards mDataQueue, which the control thread fills and the worker thread drains; the queue
     * holds at most one frame because each add follows a clear under this lock.
     */
    private final Object mDataLockObject = new Object();
    // SDK 操作信息
    private Context mContext;
    private String mModelFolderPath;
    private FerSDK mFerSDK;
    private Options mOptions;
    private IDataConverter mDataConverter;
    // 结果监听
    private InitResultListener mInitResultListener;
    private DetectResultListener mDetectResultListener;
    // 数据检测开关
    private boolean mSwitchDetect = false;
    // 检测结果返回时间间隔
    private long mTimeInterval = 0;
    // 最后一次执行检测的时间
    private long mLastRecognizeTime = 0;

    public interface InitResultListener {
        /**
         * Called on the control thread; 1 is the code treated as success, and 4 is reported when
         * init is requested after release began.
         */
        void onInitResult(int initResult);
    }

    public interface DetectResultListener {
        /**
         * Called on the control thread only while detection is switched on; the frame is recycled
         * as soon as this returns.
         */
        void onDetectResult(FerData ferData);
    }

    /**
     * 外部传入的参数，用于直接创建对象
     */
    protected FerAsyncSDK(Options options) {
        // A null options falls back to defaults; the main handler is bound to the main looper so
        // the last teardown step runs there whichever thread built the object.
        initOption(options);
        mMainHandler = new MainHandler(this);
    }

    /**
     * Starts the control thread once and queues an init request; later calls reuse the thread and
     * the control state machine decides whether anything happens.
     */
    public void init() {
        FerLogUtil.i(TAG, "init.");
        if (mControlHandler == null) {
            mControlThread = new HandlerThread(CONTROL_HANDLER_TAG);
            mControlThread.start();
            mControlHandler = new ControlHandler(mControlThread.getLooper());
        }
        mControlHandler.sendEmptyMessage(CONTROL_HANDLER_INIT);
    }

    public void release() {
        FerLogUtil.i(TAG, "release.");
        mControlHandler.sendEmptyMessage(CONTROL_HANDLER_RELEASE);
    }

    public void startDetect() {
        FerLogUtil.i(TAG, "startDetect.");
        // Read without the state lock on the caller's thread; a call made before the init result
        // is processed is dropped, not queued.
        if (mSDKState != FerAsyncSDKState.STATE_INIT_DONE) {
            FerLogUtil.i(TAG, "startDetect: SDK State error. State: " + mSDKState);
            return;
        }
        mControlHandler.sendEmptyMessage(CONTROL_HANDLER_START_DETECT);
    }

    public void stopDetect() {
        FerLogUtil.i(TAG, "stopDetect.");
        if (mSDKState != FerAsyncSDKState.STATE_INIT_DONE) {
            FerLogUtil.i(TAG, "stopDetect: SDK State error. State: " + mSDKState);
            return;
        }
        mControlHandler.sendEmptyMessage(CONTROL_HANDLER_STOP_DETECT);
    }

    /**
     * Callers hand origin over: it is recycled here when init has not yet created the control
     * handler, otherwise the control thread decides whether to queue or recycle it.
     */
    public void deliverData(FerData origin) {
        Handler controlHandler = mControlHandler;
        if (controlHandler == null) {
            origin.recycle();
            return;
        }
        Message message = Message.obtain();
        message.what = CONTROL_HANDLER_DELIVER_DATA;
        message.obj = origin;
        controlHandler.sendMessage(message);
    }

    public Set<Integer> getSupportTypes() {
        // FerSDK 状态 2 表示初始化完成
        if (mFerSDK == null || mFerSDK.getSDKState() != 2) {
            return null;
        }
        return mFerSDK.getSupportTypes();
    }

    public FerAsyncSDKState getSDKState() {
        return mSDKState;
    }

    public void setInitResultListener(InitResultListener listener) {
        mInitResultListener = listener;
    }

    public void setDetectResultListener(DetectResultListener listener) {
        mDetectResultListener = listener;
    }

    protected void setContext(Context mContext) {
        this.mContext = mContext;
    }

    protected void setModelFolderPath(String mModelFolderPath) {
        this.mModelFolderPath = mModelFolderPath;
    }

    protected void setDataConverter(IDataConverter dataConverter) {
        mDataConverter = dataConverter;
    }

    private void initOption(Options options) {
        if (options == null) {
            options = new Options();
        }
        mOptions = options;
        FerLogUtil.i(TAG, "initOption: " + options);
    }

    protected void releaseResource() {
        // 控制线程应在资源释放过程中最后销毁
        mControlThread.quitSafely();
        // quitSafely above lets already-due control messages finish; clearing the handler makes
        // later deliverData calls recycle frames at once instead of posting, and this whole method
        // runs on the main thread as teardown's last step.
        mControlThread = null;
        mControlHandler = null;
        mInitResultListener = null;
        mDetectResultListener = null;
        mContext = null;
        FerLogUtil.i(TAG, "release: finish.");
    }

    /**
     * 控制 Handler，用于分发消息，安排不同线程的操作
     */
    private class ControlHandler extends Handler {

        public ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONTROL_HANDLER_INIT:
                    // Resolves to ControlHandler's own init, not the public one, just as
                    // deliverData below resolves to the private one.
                    init();
                    break;
                case CONTROL_HANDLER_INIT_RESULT:
                    dealInitResult((Integer) msg.obj);
                    break;
                case CONTROL_HANDLER_START_DETECT:
                    changeDetectSwitch(true);
                    break;
                case CONTROL_HANDLER_STOP_DETECT:
                    changeDetectSwitch(false);
                    break;
                case CONTROL_HANDLER_DELIVER_DATA:
                    deliverData((FerData) msg.obj);
                    break;
                case CONTROL_HANDLER_DETECT_RESULT:
                    dealDetectResult((FerData) msg.obj);
                    break;
                case CONTROL_HANDLER_RELEASE:
                    startRelease();
                    break;
                case CONTROL_HANDLER_WORKER_RELEASE_FINISH:
                    releaseOnFinal();
                    break;
            }
        }

        /**
         * Only IDLE starts work: it creates the worker thread on first use, moves to INIT_ING and
         * asks the worker to initialise; INIT_DONE reports 1 again, and either closing state
         * reports 4 without touching the worker.
         */
        private void init() {
            synchronized (mStateLockObject) {
                switch (mSDKState) {
                    case STATE_IDLE:
                        FerLogUtil.i(TAG, "ControlHandler#init: start init.");
                        if (mWorkerHandler == null) {
                            mWorkerThread = new HandlerThread(WORKER_HANDLER_TAG);
                            mWorkerThread.start();
                            mWorkerHandler = new WorkerHandler(mWorkerThread.getLooper());
                        }
                        // Set before posting so a release that arrives meanwhile sees INIT_ING and
                        // leaves teardown to dealInitResult.
                        mSDKState = FerAsyncSDKState.STATE_INIT_ING;
                        mWorkerHandler.sendEmptyMessage(WORKER_HANDLER_INIT);
                        break;
                    case STATE_INIT_ING:
                        FerLogUtil.i(TAG, "ControlHandler#init: sdk is init ing.");
                        break;
                    case STATE_INIT_DONE:
                        FerLogUtil.i(TAG, "ControlHandler#init: sdk has already init.");
                        if (mInitResultListener != null) {
                            mInitResultListener.onInitResult(1);
                        }
                        break;
                    case STATE_CLOSE_WAITING:
                    case STATE_CLOSE_DONE:
                    default:
                        FerLogUtil.i(TAG, "ControlHandler#init: sdk has closed.");
                        if (mInitResultListener != null) {
                            mInitResultListener.onInitResult(4);
                        }
                        break;
                }
            }
        }

        /**
         * Each live state moves to CLOSE_WAITING, and the next step depends on the worker: in IDLE
         * it is not polling, in INIT_ING the init result triggers release, and in INIT_DONE the
         * polling worker is woken.
         */
        private void startRelease() {
            synchronized (mStateLockObject) {
                FerLogUtil.i(TAG, "ControlHandler#startRelease: SDK State: " + mSDKState);
                switch (mSDKState) {
                    case STATE_IDLE:
                        mSDKState = FerAsyncSDKState.STATE_CLOSE_WAITING;
                        // Nothing is polling in IDLE, so the worker's release step is skipped and
                        // teardown finishes directly.
                        releaseOnFinal();
                        break;
                    case STATE_INIT_ING:
                        mSDKState = FerAsyncSDKState.STATE_CLOSE_WAITING;
                        // 在 init 好时，会接受到 init 的结果，进入到释放流程
                        break;
                    case STATE_INIT_DONE:
                        mSDKState = FerAsyncSDKState.STATE_CLOSE_WAITING;
                        // After waking, pollDetect sees CLOSE_WAITING and posts
                        // WORKER_HANDLER_RELEASE to its own looper.
                        releaseWorkerThread();
                        break;
                    // 其他情况应该不会发生
                    case STATE_CLOSE_WAITING:
                    case STATE_CLOSE_DONE:
                    default:
                        break;
                }
            }
        }

        /**
         * Reached from IDLE directly or after the worker reports its release: it stops the worker
         * looper, recycles any queued frame, clears the FerData and FerResult pools, then hands
         * off to the main thread.
         */
        private void releaseOnFinal() {
            FerLogUtil.i(TAG, "ControlHandler#releaseOnFinal.");
            synchronized (mStateLockObject) {
                mSDKState = FerAsyncSDKState.STATE_CLOSE_DONE;
            }
            // WorkerThread 线程在销毁前不能将其置空
            if (mWorkerThread != null) {
                mWorkerThread.quitSafely();
                mWorkerThread = null;
            }
            if (mWorkerHandler != null) {
                mWorkerHandler = null;
            }
            clearFerDataQueue();
            FerData.clearPool();
            FerResult.clearPool();
            // releaseResource, which quits this control thread, runs later on the main thread.
            mMainHandler.sendEmptyMessage(MAIN_HANDLER_RELEASE);
        }

        /**
         * Wakes a worker blocked in pollDetect; notify needs the same monitor the worker waits on,
         * which is the WorkerHandler instance itself.
         */
        private void releaseWorkerThread() {
            synchronized (mWorkerHandler) {
                mWorkerHandler.notify();
            }
        }

        /**
         * Result 1 moves INIT_ING to INIT_DONE and any other code returns to IDLE so a later init
         * starts over; only then is the listener told, after the lock is released. Example: code 3
         * in INIT_ING sets IDLE and the listener receives 3.
         */
        private void dealInitResult(int initResult) {
            boolean switchState = true;
            boolean callListener = false;
            synchronized (mStateLockObject) {
                FerLogUtil.i(TAG, "ControlHandler#dealInitResult: init result: " + initResult
                        + ", SDK State: " + mSDKState);
                switch (mSDKState) {
                    case STATE_INIT_ING:
                    case STATE_INIT_DONE:
                        if (initResult == 1) {
                            mSDKState = FerAsyncSDKState.STATE_INIT_DONE;
                        } else {
                            mSDKState = FerAsyncSDKState.STATE_IDLE;
                        }
                        break;
                    case STATE_CLOSE_WAITING:
                        FerLogUtil.w(TAG, "ControlHandler#dealInitResult: receive init result, "
                                + "but STATE is CLOSE_WAITING, should close sdk!");
                        // The worker has started pollDetect after a successful init and is waiting
                        // for data, so it must be woken to release. After a failed init the worker
                        // is not polling, so its release is posted directly.
                        releaseWorkerThread();
                        if (initResult != 1) {
                            mWorkerHandler.sendEmptyMessage(WORKER_HANDLER_RELEASE);
                        }
                        switchState = false;
                        break;
                    case STATE_IDLE:
                    case STATE_CLOSE_DONE:
                    default:
                        switchState = false;
                        break;
                }
                callListener = switchState;
            }
            if (callListener && mInitResultListener != null) {
                mInitResultListener.onInitResult(initResult);
            }
        }

        /**
         * No state check here: frames are gated by state in deliverData, and results in
         * dealDetectResult.
         */
        private void changeDetectSwitch(boolean switchValue) {
            mSwitchDetect = switchValue;
            FerLogUtil.i(TAG, "ControlHandler#changeDetectSwitch: change switch switch: " + switchValue);
        }

        private void dealDetectResult(FerData result) {
            // Stamped before the state check, so even a discarded result restarts the interval;
            // the interval counts from a result's arrival, not from when recognition began.
            mLastRecognizeTime = System.currentTimeMillis();
            if (mSDKState != FerAsyncSDKState.STATE_INIT_DONE) {
                result.recycle();
                return;
            }
            if (mSwitchDetect && mDetectResultListener != null) {
                mDetectResultListener.onDetectResult(result);
            }
            result.recycle();
        }

        /**
         * Checks run in order, switch then interval then state, and each failing one recycles the
         * frame; a frame that passes replaces any frame still queued, so the worker only sees the
         * newest.
         */
        private void deliverData(FerData origin) {
            if (!mSwitchDetect) {
                origin.recycle();
                return;
            }
            // 判断是否在固定的间隔时间内
            if (System.currentTimeMillis() - mLastRecognizeTime <= mTimeInterval) {
                // Example: with a 200 ms interval and the last result at 1000, a frame at 1150 is
                // dropped here and one at 1201 goes on; with 0 only a frame in the same
                // millisecond is dropped.
                origin.recycle();
                return;
            }
            synchronized (mStateLockObject) {
                if (mSDKState != FerAsyncSDKState.STATE_INIT_DONE) {
                    origin.recycle();
                    FerLogUtil.w(TAG, "ControlHandler#dealData: sdk has not init.");
                    return;
                }
            }
            synchronized (mDataLockObject) {
                clearFerDataQueue();
                mDataQueue.add(origin);
            }
            // If the worker is busy recognising, nobody is waiting and the notify has no effect,
            // but its next loop finds the queue non-empty and does not wait.
            synchronized (mWorkerHandler) {
                mWorkerHandler.notify();
            }
        }

        private void clearFerDataQueue() {
            if (mDataQueue.size() > 0) {
                FerData data = mDataQueue.poll();
                while (data != null) {
                    data.recycle();
                    data = mDataQueue.poll();
                }
            }
        }

    }

    /**
     * 工作 Handler，用于执行 SDK 初始化、检测人脸等操作
     */
    private class WorkerHandler extends Handler {

        /**
         * Per-id smoothing caches keyed by FerData id; touched only on the worker thread, created
         * on the first filtered result and dropped in release.
         */
        private Map<Object, FerCache> mFerCacheMap;
        private boolean mSwitchSmoothFilter;
        private int mSmoothCacheSize = 4;

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WORKER_HANDLER_INIT:
                    initSDK();
                    break;
                case WORKER_HANDLER_START_DETECT:
                    pollDetect();
                    break;
                case WORKER_HANDLER_RELEASE:
                    // Resolves to WorkerHandler's release, not the public FerAsyncSDK one.
                    release();
                    break;
            }
        }

        /**
         * Copies the async-only settings out before the options reach FerSDK, builds and
         * initialises FerSDK on this thread, and reports the code to the control thread.
         */
        private void initSDK() {
            mSwitchSmoothFilter = mOptions.isSwitchSmoothFilter();
            mTimeInterval = mOptions.getTimeInterval();
            if (mSwitchSmoothFilter) {
                mSmoothCacheSize = mOptions.getSmoothCacheSize();
            }
            // FerSDK 不需要开启 mOptions 中的适用于 FerAsyncSDK 的平滑滤波
            mOptions.setSwitchSmoothFilter(false);
            mFerSDK = new FerSDK.Builder()
                .setContext(mContext)
                .setModelFolderPath(mModelFolderPath)
                .setOptions(mOptions)
                .builder();
            final int result = mFerSDK.initSdk();
            FerLogUtil.i(TAG, "WorkerHandler#initSDK: init result: " + result);
            if (1 == result) {
                // Queued on this same looper before the result is reported, so polling starts once
                // this message returns; from then on pollDetect holds the looper until close.
                mWorkerHandler.sendEmptyMessage(WORKER_HANDLER_START_DETECT);
            }
            Message msg = Message.obtain();
            msg.what = CONTROL_HANDLER_INIT_RESULT;
            msg.obj = result;
            mControlHandler.sendMessage(msg);
        }

        /**
         * Frees FerSDK, the ConverterData pool and the smoothing caches on the worker thread, then
         * asks the control thread to finish teardown; it runs after polling has returned or after
         * a failed init.
         */
        private void release() {
            mFerSDK.release();
            mFerSDK = null;
            ConverterData.clearPool();
            if (mFerCacheMap != null) {
                mFerCacheMap.clear();
                mFerCacheMap = null;
            }
            mControlHandler.sendEmptyMessage(CONTROL_HANDLER_WORKER_RELEASE_FINISH);
        }

        /**
         * Holds the worker looper in a loop: it waits while the queue is empty and no close is
         * pending, posts its own release and returns once CLOSE_WAITING is seen, and otherwise
         * recognises a frame when the state is INIT_DONE.
         */
        private void pollDetect() {
            FerLogUtil.i(TAG, "WorkerHandler#pollDetect: start poll detect.");
            while (true) {
                // The queue and state checks and the wait are done under this monitor, so a notify
                // sent after the checks cannot be missed.
                synchronized (this) {
                    if (checkQueueEmpty() && FerAsyncSDKState.STATE_CLOSE_WAITING != mSDKState) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            FerLogUtil.e(TAG, "WorkerHandler#pollDetect: ", e);
                        }
                    }
                }
                boolean doRecognize = false;
                synchronized (mStateLockObject) {
                    if (FerAsyncSDKState.STATE_CLOSE_WAITING == mSDKState) {
                        // Posted instead of called so release runs as a fresh message after this
                        // loop has left the looper.
                        sendEmptyMessage(WORKER_HANDLER_RELEASE);
                        return;
                    }
                    doRecognize = FerAsyncSDKState.STATE_INIT_DONE == mSDKState;
                }
                if (doRecognize) {
                    recognizeData();
                }
            }
        }

        private boolean checkQueueEmpty() {
            synchronized (mDataLockObject) {
                return mDataQueue.peek() == null;
            }
        }

        /**
         * Takes the queued frame, converts its image with the supplied converter, runs FerSDK on
         * it, and posts the frame with its possibly smoothed result to the control thread, which
         * recycles it.
         */
        private void recognizeData() {
            FerData originData;
            synchronized (mDataLockObject) {
                originData = mDataQueue.poll();
            }
            // The queue can be empty after a wakeup that brought no new frame; the loop then
            // returns to waiting.
            if (originData == null) {
                return;
            }
            final ConverterData converterData = mDataConverter.convertData(originData.getImgData());
            final FerResult result = mFerSDK.recognize(converterData.img, converterData.width,
                    converterData.height, converterData.colorType);
            // Recycling clears the image reference, so the converter's output is not used past
            // this line.
            converterData.recycle();
            originData.setResult(filterFerData(originData, result));
            Message msg = Message.obtain();
            msg.what = CONTROL_HANDLER_DETECT_RESULT;
            msg.obj = originData;
            mControlHandler.sendMessage(msg);
        }

        /**
         * With smoothing off the raw result passes through; otherwise the result is added to this
         * frame id's cache and that cache's getBestFer replaces it, so different ids never share
         * history.
         */
        private FerResult filterFerData(FerData data, FerResult result) {
            boolean smoothFilter = mSwitchSmoothFilter;
            if (!smoothFilter) {
                return result;
            }
            if (mFerCacheMap == null) {
                mFerCacheMap = new HashMap<>();
            }
            FerCache ferCache = mFerCacheMap.get(data.getId());
            if (ferCache == null) {
                ferCache = new FerCache(mFerSDK.getDefaultType(), mSmoothCacheSize);
                mFerCacheMap.put(data.getId(), ferCache);
            }
            ferCache.add(result.getType(), result.getConfidence());
            return ferCache.getBestFer();
        }

    }

    /**
     * 建造者模式，用于创建 {@link FerAsyncSDK} 对象
     */
    public static class Builder {

        protected Context context;
        protected String modelFolderPath;
        protected IDataConverter dataConverter;
        protected Options options;

        public Builder setContext(final Context context) {
            this.context = context;
            return this;
        }

        public Builder setModelFolderPath(final String modelFolderPath) {
            this.modelFolderPath = modelFolderPath;
            return this;
        }

        public Builder setDataConverter(final IDataConverter dataConverter) {
            this.dataConverter = dataConverter;
            return this;
        }

        public Builder setOptions(final Options options) {
            this.options = options;
            return this;
        }

        /**
         * Validates context, path and converter before construction; options may stay null, and
         * the constructor then uses defaults.
         */
        public FerAsyncSDK builder() {
            //check parameters
            checkObjectNull();

            //build FerAsyncSDK
            FerAsyncSDK asyncSDK = new FerAsyncSDK(options);
            asyncSDK.setContext(context);
            asyncSDK.setModelFolderPath(modelFolderPath);
            asyncSDK.setDataConverter(dataConverter);
            return asyncSDK;
        }

        public void checkObjectNull() {
            checkObjectNull(context, "Context should not be null!");
            checkObjectNull(modelFolderPath, "Model folder path should not be null!");
            checkObjectNull(dataConverter, "Data converter should not be null!");
        }

        protected void checkObjectNull(Object obj, String errorMsg) throws NullPointerException {
            if (obj == null) {
                throw new NullPointerException(errorMsg);
            }
        }
    }

    /**
     * FerAsyncSDK 运行参数
     */
    public static class Options extends FerSDK.Options {
        // 检测结果返回时间间隔
        private long timeInterval;

        public Options() {
            super();
        }

        public Options(IFerSDKApi.Options options) {
            super(options);
        }

        @Override
        public Options setNumThreads(final int numThreads) {
            super.setNumThreads(numThreads);
            return this;
        }

        @Override
        public Options setInferDevice(final int inferDevice) {
            super.setInferDevice(inferDevice);
            return this;
        }

        @Override
        public Options setSwitchSmoothFilter(boolean switchSmoothFilter) {
            super.setSwitchSmoothFilter(switchSmoothFilter);
            return this;
        }

        @Override
        public Options setSmoothCacheSize(final int smoothCacheSize) {
            super.setSmoothCacheSize(smoothCacheSize);
            return this;
        }

        /**
         * Milliseconds, compared with differences of System.currentTimeMillis on the control
         * thread; frames arriving within this span after the last result are dropped.
         */
        public Options setTimeInterval(final long timeInterval) {
            this.timeInterval = timeInterval;
            return this;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        @Override
        public String toString() {
            return "Options{"
                + "numThreads=" + getNumThreads()
                + ", inferDevice=" + getInferDevice()
                + ", switchSmoothFilter=" + isSwitchSmoothFilter()
                + ", smoothCacheSize=" + getSmoothCacheSize()
                + ", timeInterval=" + getTimeInterval()
                + '}';
        }

    }

    /**
     * 主线程 Handler，用来回到主线程执行资源释放等操作
     */
    private static class MainHandler extends Handler {

        /**
         * Weak so a queued release message does not keep the SDK reachable; a collected SDK makes
         * the message a no-op.
         */
        private final WeakReference<FerAsyncSDK> mWeakReference;

        public MainHandler(final FerAsyncSDK asyncSDK) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(asyncSDK);
        }

        @Override
        public void handleMessage(Message msg) {
            FerAsyncSDK asyncSDK = mWeakReference.get();
            if (asyncSDK == null) {
                return;
            }
            switch (msg.what) {
                case MAIN_HANDLER_RELEASE:
                    asyncSDK.releaseResource();
                    break;
            }
        }

    }

}
