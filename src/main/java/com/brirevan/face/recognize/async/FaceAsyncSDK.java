/*
 * Runs face recognition off the caller's thread using three Android handler threads: callers post
 * commands and frames to a control thread, a worker thread owns the FaceSDK instance and runs
 * recognition, and the main thread does the final teardown. The control thread drives the state
 * transitions under mStateLockObject and keeps at most one pending frame in mDataQueue, which the
 * worker loop drains, blocking on its own handler's monitor while the queue is empty. Results go
 * back from the worker to the control thread, which passes them to the detect listener and
 * recycles them. The expected order is init, then startDetect and deliverData, then release, which
 * moves the state through CLOSE_WAITING to CLOSE_DONE.
 */
package com.brirevan.face.recognize.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brirevan.face.recognize.basic.bean.FaceBean;
import com.brirevan.face.recognize.basic.bean.FaceData;
import com.brirevan.face.recognize.basic.interfaces.IFaceSDKApi;
import com.brirevan.face.recognize.basic.sdk.FaceSDK;
import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FaceAsyncSDK {
    private static final String TAG = "FerAsyncSDK";

    private Context mContext;
    private Options mOptions;
    private FaceSDK mFerSDK;

    /**
     * Created lazily by the control thread's init; its handler is also the monitor the detection
     * loop waits on and the control thread notifies.
     */
    private HandlerThread mWorkerThread;
    /**
     * Created by the public init and quit by releaseResource on the main thread, after which
     * mControlHandler is null again.
     */
    private HandlerThread mControlThread;
    private Handler mWorkerHandler;
    private Handler mControlHandler;
    private MainHandler mMainHandler;
    private InitResultListener mInitResultListener;
    private DetectResultListener mDetectResultListener;
    private IDataConverter mDataConverter;

    /**
     * Read by the public startDetect and stopDetect without a lock; every write happens on the
     * control thread inside mStateLockObject.
     */
    private FaceAsyncSDKState mSDKState = FaceAsyncSDKState.STATE_IDLE;

    private final Object mStateLockObject = new Object();

    /**
     * Holds at most one frame in practice, because the control thread empties it before each add;
     * all access goes through mDataLockObject.
     */
    private final Queue<FaceData> mDataQueue = new LinkedList<>();
    private final Object mDataLockObject = new Object();

    /**
     * Written and read only on the control thread; while false, incoming frames are recycled at
     * once and results are not passed on.
     */
    private boolean mSwitchDetect = false;
    private long mTimeInterval = 0;
    /**
     * Set when a result reaches the control thread, so the throttle interval counts from the end
     * of the previous recognition, not its start; it starts at 0, so the first frame always
     * passes.
     */
    private long mLastRecognizeTime = 0;


    /**
     * Protected, so instances come from Builder, which also sets the context and converter before
     * init can run.
     */
    protected FaceAsyncSDK(Options options) {
        mMainHandler = new MainHandler(this);
        initOption(options);
    }

    public void init() {
        LogUtil.i(TAG, "init.");
        // Only the control thread is created here; the worker thread is made on the control thread
        // once the state is IDLE. Calling init after a full release builds a new control thread,
        // but the state is still CLOSE_DONE, so it only reports code 4.
        if (mControlHandler == null) {
            mControlThread = new HandlerThread(CONTROL_HANDLER_TAG);
            mControlThread.start();
            mControlHandler = new ControlHandler(mControlThread.getLooper());
        }

        mControlHandler.sendEmptyMessage(CONTROL_HANDLER_INIT);
    }

    public void release() {
        LogUtil.i(TAG, "release.");
        mControlHandler.sendEmptyMessage(CONTROL_HANDLER_RELEASE);
    }

    public void startDetect() {
        LogUtil.i(TAG, "startDetect.");
        // This check happens on the caller's thread without the state lock, so a command is
        // dropped unless init has already finished successfully.
        if (mSDKState != FaceAsyncSDKState.STATE_INIT_DONE) {
            LogUtil.i(TAG, "startDetect: SDK State error. State: " + mSDKState);
            return;
        }
        mControlHandler.sendEmptyMessage(CONTROL_HANDLER_START_DETECT);
    }

    public void stopDetect() {
        LogUtil.i(TAG, "stopDetect.");
        if (mSDKState != FaceAsyncSDKState.STATE_INIT_DONE) {
            LogUtil.i(TAG, "stopDetect: SDK State error. State: " + mSDKState);
            return;
        }
        mControlHandler.sendEmptyMessage(CONTROL_HANDLER_STOP_DETECT);
    }

    /**
     * Takes ownership of faceData: it is either posted to the control thread or recycled here, so
     * the caller must not use it afterwards.
     */
    public void deliverData(FaceData faceData) {
        // Read once into a local because releaseResource on the main thread can set the field to
        // null between the check and the send.
        Handler controlHandler = mControlHandler;
        if (controlHandler == null) {
            faceData.recycle();
            return;
        }
        Message message = Message.obtain();
        message.what = CONTROL_HANDLER_DELIVER_DATA;
        message.obj = faceData;
        controlHandler.sendMessage(message);
    }

    public FaceAsyncSDKState getSDKState() {
        return mSDKState;
    }

    public void setInitResultListener(InitResultListener initResultListener) {
        mInitResultListener = initResultListener;
    }

    public void setDetectResultListener(DetectResultListener detectResultListener) {
        mDetectResultListener = detectResultListener;
    }

    protected void setContext(Context context) {
        this.mContext = context;
    }

    protected void setDataConverter(IDataConverter dataConverter) {
        mDataConverter = dataConverter;
    }

    /**
     * A null options argument falls back to a default Options whose time interval is 0, which
     * disables throttling except for frames in the same millisecond as the last result.
     */
    private void initOption(Options options) {
        if (options == null) {
            options = new Options();
        }

        mOptions = options;
        mTimeInterval = options.getTimeInterval();
        LogUtil.i(TAG, "initOption: " + mOptions);
    }

    /**
     * Last step of release, run on the main thread; quitSafely lets messages already due on the
     * control looper finish before it stops, and both listeners are dropped so no callback
     * follows.
     */
    protected void releaseResource() {
        mControlThread.quitSafely();
        mControlThread = null;
        mControlHandler = null;
        mInitResultListener = null;
        mDetectResultListener = null;
        mContext = null;
        LogUtil.i(TAG, "release: finish.");
    }

    private static final int MAIN_HANDLER_RELEASE = 1;

    /**
     * Holds the SDK only weakly so a pending message does not keep it alive; if it has been
     * collected, the message is ignored.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<FaceAsyncSDK> mWeakReference;

        public MainHandler(FaceAsyncSDK faceAsyncSDK) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(faceAsyncSDK);
        }

        @Override
        public void handleMessage(Message msg) {
            FaceAsyncSDK faceAsyncSDK = mWeakReference.get();
            if (faceAsyncSDK == null) {
                return;
            }

            switch (msg.what) {
                case MAIN_HANDLER_RELEASE:
                    faceAsyncSDK.releaseResource();
                    break;
                default:
                    break;
            }
        }

    }

    private static final String WORKER_HANDLER_TAG = "WorkerHandler";
    private static final int WORKER_HANDLER_INIT = 1;
    private static final int WORKER_HANDLER_START_DETECT = 2;
    private static final int WORKER_HANDLER_RELEASE = 3;

    /**
     * A WORKER_HANDLER_START_DETECT message never returns until release is requested, so the
     * worker looper is busy for the whole detection session and a self-sent WORKER_HANDLER_RELEASE
     * runs only after pollDetect returns.
     */
    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            switch (inputMessage.what) {
                case WORKER_HANDLER_INIT:
                    initSDK();
                    break;
                case WORKER_HANDLER_START_DETECT:
                    pollDetect();
                    break;
                case WORKER_HANDLER_RELEASE:
                    release();
                    break;
            }
        }

        /**
         * 调用 SDK 的初始化函数，同时向 Control Handler 发消息，更新状态。
         * 如果初始化成功，自行发送消息到 Worker Handler，开始执行检测任务。
         */
        private void initSDK() {
            mFerSDK = new FaceSDK.Builder()
                    .setContext(mContext)
                    .setOptions(mOptions)
                    .builder();

            // The result code is forwarded unchanged to the control thread, which decides the new
            // state; the worker starts its loop only on code 1.
            int initRet = mFerSDK.initSdk();
            LogUtil.i(TAG, "WorkerHandler#initSDK: init result: " + initRet);
            // 1 表示初始化成功
            if (1 == initRet) {
                // Queued before the result reaches the control thread, so the loop may start while
                // the state is still INIT_ING; it then just waits, because frames are refused
                // until INIT_DONE.
                mWorkerHandler.sendEmptyMessage(WORKER_HANDLER_START_DETECT);
            }
            Message message = Message.obtain();
            message.what = CONTROL_HANDLER_INIT_RESULT;
            message.obj = initRet;
            mControlHandler.sendMessage(message);
        }

        /**
         * Reached either from the detection loop once CLOSE_WAITING is seen, or from
         * dealInitResult after a failed init; it reports back to the control thread, which
         * finishes the shutdown.
         */
        private void release() {
            mFerSDK.release();
            mFerSDK = null;
            ConverterData.clearPool();
            mControlHandler.sendEmptyMessage(CONTROL_HANDLER_WORKER_RELEASE_FINISH);
        }

        /**
         * 初始化成功之后，会循环执行该函数。<br>
         * 检查队列，<br>
         * 有数据，执行识别操作。<br>
         * 无数据，wait，等待 Control Handler 唤醒。
         */
        private void pollDetect() {
            LogUtil.i(TAG, "WorkerHandler#pollDetect: start poll detect.");
            while (true) {
                // Checked once without the monitor to skip locking when a frame is waiting, then
                // again inside it, because the control thread adds a frame and calls notify while
                // holding this same monitor; a frame added between the two checks is seen by the
                // second one, so no wakeup is lost.
                if (checkQueueEmpty()) {
                    synchronized (this) {
                        try {
                            // CLOSE_WAITING is checked before waiting so a release requested while
                            // the queue is empty does not leave the loop blocked.
                            if (checkQueueEmpty() && FaceAsyncSDKState.STATE_CLOSE_WAITING != mSDKState) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            LogUtil.e(TAG, "WorkerHandler#pollDetect: ", e);
                        }
                    }
                }

                boolean canRecognize;
                synchronized (mStateLockObject) {
                    // Leaves the loop by queuing the release on this same handler, so the SDK is
                    // freed on the worker thread that created it.
                    if (FaceAsyncSDKState.STATE_CLOSE_WAITING == mSDKState) {
                        sendEmptyMessage(WORKER_HANDLER_RELEASE);
                        return;
                    }
                    // Any other state, such as INIT_ING right after startup, keeps the loop going
                    // without recognizing; it waits again at the top while the queue is empty.
                    canRecognize = FaceAsyncSDKState.STATE_INIT_DONE == mSDKState;
                }

                if (canRecognize) {
                    recognizeData();
                }
            }
        }

        private boolean checkQueueEmpty() {
            synchronized (mDataLockObject) {
                FaceData peek = mDataQueue.peek();
                return peek == null;
            }
        }

        /**
         * Takes the frame out under the lock but converts and recognizes outside it, so the
         * control thread can keep replacing the pending frame meanwhile.
         */
        private void recognizeData() {
            FaceData ferData;
            synchronized (mDataLockObject) {
                ferData = mDataQueue.poll();
            }

            if (ferData == null) {
                return;
            }

            Object imgData = ferData.getImgData();
            // The converter must return a filled ConverterData; it is recycled into its pool right
            // after recognition, so its image must not be kept.
            ConverterData data = mDataConverter.convertData(imgData);

            List<FaceBean> resultList;
            // colorType 为 3 时图片数据为 Bitmap
            if (data.colorType != 3) {
                // Any colorType other than 3 is passed straight to the SDK as a pixel array
                // together with the width and height from the converter.
                resultList = mFerSDK.recognize((int[]) data.img, data.width, data.height, data.colorType);
            } else {
                resultList = mFerSDK.recognize((Bitmap) data.img);
            }
            // 释放转换数据
            data.recycle();
            // 在 Face Data 对象中记录结果列表
            ferData.setResult(resultList);
            // 发消息到 Control Handler 处理本次识别结果
            Message message = Message.obtain();
            // The FaceData now carries the result list; ownership passes to the control thread,
            // which recycles it after the listener returns.
            message.what = CONTROL_HANDLER_DETECT_RESULT;
            message.obj = ferData;
            mControlHandler.sendMessage(message);
        }

    }

    private static final String CONTROL_HANDLER_TAG = "ControlHandler";
    private static final int CONTROL_HANDLER_INIT = 1;
    private static final int CONTROL_HANDLER_INIT_RESULT = 2;
    private static final int CONTROL_HANDLER_START_DETECT = 3;
    private static final int CONTROL_HANDLER_STOP_DETECT = 4;
    private static final int CONTROL_HANDLER_DELIVER_DATA = 5;
    private static final int CONTROL_HANDLER_DETECT_RESULT = 6;
    private static final int CONTROL_HANDLER_RELEASE = 7;
    private static final int CONTROL_HANDLER_WORKER_RELEASE_FINISH = 8;

    /**
     * Every command, frame and worker report goes through this single thread, so the state changes
     * and mSwitchDetect updates happen in the order the messages arrive.
     */
    private class ControlHandler extends Handler {
        public ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONTROL_HANDLER_INIT:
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
                    deliverData((FaceData) msg.obj);
                    break;
                case CONTROL_HANDLER_DETECT_RESULT:
                    dealDetectResult((FaceData) msg.obj);
                    break;
                case CONTROL_HANDLER_RELEASE:
                    startRelease();
                    break;
                case CONTROL_HANDLER_WORKER_RELEASE_FINISH:
                    releaseOnFinal();
                    break;
                default:
                    break;
            }
        }

        /**
         * Reports through the listener without creating anything when init is repeated: code 1
         * when already done, code 4 in either close state; during INIT_ING the later result will
         * be reported.
         */
        private void init() {
            synchronized (mStateLockObject) {
                switch (mSDKState) {
                    case STATE_IDLE:
                        LogUtil.i(TAG, "ControlHandler#init: start init.");
                        if (mWorkerHandler == null) {
                            mWorkerThread = new HandlerThread(WORKER_HANDLER_TAG);
                            mWorkerThread.start();
                            mWorkerHandler = new WorkerHandler(mWorkerThread.getLooper());
                        }
                        // Set before the worker message is sent, so a release arriving meanwhile
                        // sees INIT_ING and waits for the init result instead of tearing down.
                        mSDKState = FaceAsyncSDKState.STATE_INIT_ING;
                        mWorkerHandler.sendEmptyMessage(WORKER_HANDLER_INIT);
                        break;
                    case STATE_INIT_ING:
                        LogUtil.i(TAG, "ControlHandler#init: sdk is init ing.");
                        break;
                    case STATE_INIT_DONE:
                        LogUtil.i(TAG, "ControlHandler#init: sdk has already init.");
                        if (mInitResultListener != null) {
                            mInitResultListener.onInitResult(1);
                        }
                        break;
                    default:
                        LogUtil.i(TAG, "ControlHandler#init: sdk has closed.");
                        if (mInitResultListener != null) {
                            mInitResultListener.onInitResult(4);
                        }
                        break;
                }
            }
        }

        /**
         * A release during INIT_ING only marks the state, and dealInitResult finishes it later; in
         * either close state no case matches, so repeated releases do nothing.
         */
        private void startRelease() {
            synchronized (mStateLockObject) {
                LogUtil.i(TAG, "ControlHandler#startRelease: SDK State: " + mSDKState);
                switch (mSDKState) {
                    case STATE_IDLE:
                        mSDKState = FaceAsyncSDKState.STATE_CLOSE_WAITING;
                        // From IDLE no worker thread exists or is running, so shutdown can finish
                        // immediately.
                        releaseOnFinal();
                        break;
                    case STATE_INIT_ING:
                        mSDKState = FaceAsyncSDKState.STATE_CLOSE_WAITING;
                        break;
                    case STATE_INIT_DONE:
                        mSDKState = FaceAsyncSDKState.STATE_CLOSE_WAITING;
                        // Wakes the loop if it is blocked in wait so it can see CLOSE_WAITING and
                        // release the SDK.
                        releaseWorkerThread();
                        break;
                }

            }
        }

        /**
         * Runs after the worker has freed the SDK, or directly from IDLE; the null checks cover
         * the IDLE path, where the worker may never have been created.
         */
        private void releaseOnFinal() {
            LogUtil.i(TAG, "ControlHandler#releaseOnFinal.");
            synchronized (mStateLockObject) {
                mSDKState = FaceAsyncSDKState.STATE_CLOSE_DONE;
            }

            if (mWorkerThread != null) {
                mWorkerThread.quitSafely();
                mWorkerThread = null;
            }

            if (mWorkerHandler != null) {
                mWorkerHandler = null;
            }

            // 清空数据队列
            clearFerDataQueue();
            // Both the queue and the FaceData pool are cleared after the worker thread is told to
            // quit, so no new frames arrive from the worker.
            FaceData.clearPool();
            // 发送资源回收命令
            mMainHandler.sendEmptyMessage(MAIN_HANDLER_RELEASE);
        }

        /**
         * Notifies on the handler object because the detection loop waits on its own handler,
         * which is this same instance.
         */
        private void releaseWorkerThread() {
            synchronized (mWorkerHandler) {
                mWorkerHandler.notify();
            }
        }

        /**
         * On success the state becomes INIT_DONE; on any other code it goes back to IDLE so init
         * can be tried again. The listener is called outside the state lock, and not at all in the
         * CLOSE_WAITING case.
         */
        private void dealInitResult(int initRet) {
            boolean needNotice = false;

            synchronized (mStateLockObject) {
                LogUtil.i(TAG, "ControlHandler#dealInitResult: init result: " + initRet + ", SDK State: " + mSDKState);
                switch (mSDKState) {
                    case STATE_INIT_ING:
                    case STATE_INIT_DONE:
                        needNotice = true;
                        if (initRet == 1) {
                            mSDKState = FaceAsyncSDKState.STATE_INIT_DONE;
                        } else {
                            mSDKState = FaceAsyncSDKState.STATE_IDLE;
                        }
                        break;
                    case STATE_CLOSE_WAITING:
                        LogUtil.w(TAG, "ControlHandler#dealInitResult: receive init result, " +
                                "but STATE is CLOSE_WAITING, should close sdk!");
                        // Init finished after release was requested. On success this wakes the
                        // worker loop so it sees CLOSE_WAITING; on failure no loop runs, so the
                        // worker is asked to release directly.
                        if (initRet == 1) {
                            releaseWorkerThread();
                        } else {
                            mWorkerHandler.sendEmptyMessage(WORKER_HANDLER_RELEASE);
                        }
                    default:
                }
            }

            if (needNotice && mInitResultListener != null) {
                mInitResultListener.onInitResult(initRet);
            }
        }

        /**
         * Only gates frames and results on the control thread; the worker loop keeps running
         * either way, just idle when no frames come in.
         */
        private void changeDetectSwitch(boolean switchOn) {
            mSwitchDetect = switchOn;
            LogUtil.i(TAG, "ControlHandler#changeDetectSwitch: change switch switch: " + switchOn);
        }

        /**
         * Example: with an interval of 500 and a result arriving at 10000, a frame at 10400 is
         * dropped (400 ≤ 500) and one at 10600 is queued.
         */
        private void dealDetectResult(FaceData detectResult) {
            mLastRecognizeTime = System.currentTimeMillis();
            // The state is checked again because release may have started while this frame was
            // being recognized; the result is recycled whether or not the listener sees it.
            if (mSDKState == FaceAsyncSDKState.STATE_INIT_DONE && mSwitchDetect && mDetectResultListener != null) {
                mDetectResultListener.onDetectResult(detectResult);
            }
            detectResult.recycle();
        }

        /**
         * Each refused frame is recycled here, because this thread owns it once it arrives.
         */
        private void deliverData(FaceData faceData) {
            if (!mSwitchDetect) {
                faceData.recycle();
                return;
            }

            // 距上次识别未超过时间间隔，丢弃该帧
            long intervalNow = System.currentTimeMillis() - mLastRecognizeTime;
            if (intervalNow <= mTimeInterval) {
                faceData.recycle();
                return;
            }

            synchronized (mStateLockObject) {
                if (mSDKState != FaceAsyncSDKState.STATE_INIT_DONE) {
                    faceData.recycle();
                    LogUtil.w(TAG, "ControlHandler#dealData: sdk has not init.");
                    return;
                }
            }

            // Replacing older frames keeps only the newest one, so a slow recognizer processes the
            // latest image rather than a backlog.
            synchronized (mDataLockObject) {
                // 队列中有数据，清空
                clearFerDataQueue();
                mDataQueue.add(faceData);
            }

            // Taken after the data lock is released; holding this monitor while notifying pairs
            // with the recheck inside the worker's wait block.
            synchronized (mWorkerHandler) {
                mWorkerHandler.notify();
            }
        }

        /**
         * Recycles each dropped frame; callers hold mDataLockObject, except releaseOnFinal, which
         * runs after the worker thread has been told to quit.
         */
        private void clearFerDataQueue() {
            if (mDataQueue.size() > 0) {
                while (true) {
                    FaceData data = mDataQueue.poll();
                    if (data == null) {
                        break;
                    }

                    data.recycle();
                }
            }
        }

    }

    public static class Options extends FaceSDK.Options {
        /**
         * Minimum time in milliseconds between the last result and a frame the control thread
         * accepts; 0 by default.
         */
        private long timeInterval;

        public Options() {
        }

        public Options(IFaceSDKApi.Options options) {
            super(options);
        }

        @Override
        public Options setInferDevice(int inferDevice) {
            super.setInferDevice(inferDevice);
            return this;
        }

        public Options setTimeInterval(long timeInterval) {
            this.timeInterval = timeInterval;
            return this;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        @Override
        public String toString() {
            return "Options{" +
                    ", inferDevice=" + getInferDevice() +
                    ", timeInterval=" + getTimeInterval() +
                    '}';
        }
    }

    /**
     * Called on the control thread with the SDK's init code, 1 meaning success; code 4 is sent
     * when init is called in a close state.
     */
    public interface InitResultListener {
        void onInitResult(int code);
    }

    /**
     * Called on the control thread; the FaceData is recycled as soon as this returns, so it must
     * not be kept.
     */
    public interface DetectResultListener {
        void onDetectResult(FaceData data);
    }

    public static class Builder {
        protected Options options;
        protected Context context;
        protected IDataConverter dataConverter;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDataConverter(IDataConverter dataConverter) {
            this.dataConverter = dataConverter;
            return this;
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        /**
         * Options may be null and become defaults later, but a null context or converter throws
         * NullPointerException here before any thread is created.
         */
        public FaceAsyncSDK builder() {
            checkObjectNull();
            FaceAsyncSDK sdk = new FaceAsyncSDK(options);
            sdk.setContext(context);
            sdk.setDataConverter(dataConverter);
            return sdk;
        }

        public void checkObjectNull() {
            checkObjectNull(context, "Context should not be null!");
            checkObjectNull(dataConverter, "Data converter should not be null!");
        }

        protected void checkObjectNull(Object object, String exceptionMsg) throws NullPointerException {
            if (object == null) {
                throw new NullPointerException(exceptionMsg);
            }
        }
    }
}
