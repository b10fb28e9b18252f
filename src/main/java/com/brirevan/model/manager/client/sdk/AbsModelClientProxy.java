/*
 * Base of the client SDK: caches ModelInfo per model name, answers state and path queries
 * synchronously, and pushes load, unload, download, update and cancel work onto a background
 * HandlerThread. Construction builds the subclass's download manager, registers two internal
 * listeners on it, then starts the thread. Progress and result callbacks from the download manager
 * pass through those internal listeners; on success the subclass hook runs before every
 * caller-registered result listener is told. Two static locks guard the model map and the listener
 * sets separately.
 */
package com.brirevan.model.manager.client.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirevan.model.common.bean.ModelInfo;
import com.brirevan.model.common.filemanager.ModelFileManager;
import com.brirevan.model.common.util.ModelLogUtil;
import com.brirevan.model.common.util.ModelUtil;
import com.brirevan.model.manager.client.download.bean.ModelDownloadRequest;
import com.brirevan.model.manager.client.download.interfaces.IDownloadManager;
import com.brirevan.model.manager.client.download.interfaces.OnDownloadProgressListener;
import com.brirevan.model.manager.client.download.interfaces.OnDownloadResultListener;
import com.brirevan.model.manager.client.util.ModelClientUtil;
import com.brirevan.utils.storage.FileUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @description: 客户端SDK方法代理
 */
abstract class AbsModelClientProxy implements IModelClientSDK {

    private static final String TAG = "AbsModelClientProxy";

    /**
     * 异步请求的key
     */
    protected static final String ASYNC_HANDLER_TAG = "AbsModelClientProxy_AsyncHandler";

    /**
     * Values for Message.what. AsyncHandler.handleMessage switches on them and maps each to one
     * deal* method; any other value is ignored.
     */
    protected static final int ASYNC_HANDLER_LOAD_MODEL = 0x01;
    protected static final int ASYNC_HANDLER_UNLOAD_MODEL = 0x02;
    protected static final int ASYNC_HANDLER_REQUEST_DOWNLOAD_MODEL = 0x03;
    protected static final int ASYNC_HANDLER_REQUEST_UPDATE_MODEL = 0x04;
    protected static final int ASYNC_HANDLER_CANCEL_DOWNLOAD_MODEL = 0x05;
    protected static final int ASYNC_HANDLER_CANCEL_UPDATE_MODEL = 0x06;

    /**
     * 模型信息读写锁
     */
    protected static final Object sModelInfoLockObject = new Object();

    /**
     * 模型下载监听读写锁
     */
    private static final Object sListenerLockObject = new Object();

    /**
     * Application context taken in the constructor, so the proxy never holds the short-lived
     * context it was given.
     */
    Context mContext;

    /**
     * Created by the subclass during construction; every download, update and cancel request ends
     * up here, called from the handler thread.
     */
    private IDownloadManager mDownloadManager;

    /**
     * 模型信息存储Map
     */
    Map<String, ModelInfo> mModelInfoMap = new HashMap<>();

    /**
     * 进度回调
     */
    private Set<OnDownloadProgressListener> mOnProgressListenerSet = new HashSet<>();

    /**
     * 结果回调
     */
    private Set<OnDownloadResultListener> mOnResultListenerSet = new HashSet<>();

    /**
     * 对业务的分发进度回调
     */
    private OnDownloadProgressListener mProgressListener = new OnDownloadProgressListener() {
        @Override
        public void onProgress(String modelName, float progress) {
            // Each progress report from the download manager is fanned out to all
            // caller-registered progress listeners.
            notifyProgressListener(modelName, progress);
        }
    };

    /**
     * 对业务的分发结果回调
     */
    private OnDownloadResultListener mResultListener = new OnDownloadResultListener() {
        @Override
        public void onDownloadSuccess(String modelName) {
            // The subclass hook runs first, so any cache refresh it performs is done before
            // callers receive onDownloadSuccess.
            handlerDownloadSuccess(modelName);
            notifyResultListenerOnSuccess(modelName);
        }

        @Override
        public void onError(String modelName, int errorCode) {
            // Errors skip the subclass hook and go straight to the registered result listeners.
            notifyResultListenerOnError(modelName, errorCode);
        }
    };


    /**
     * 异步处理Handler
     */
    private Handler mAsyncHandler;

    /**
     * handle模型下载成功
     */
    abstract void handlerDownloadSuccess(String modelName);

    /**
     * 模型管家后台加载模型信息
     *
     * @param modelName 模型模块Id
     */
    abstract void dealLoadModelBackground(String modelName);

    /**
     * 模型管家后台删除模型信息
     *
     * @param modelName 模型模块Id
     */
    abstract void dealUnloadModelBackground(String modelName);

    /**
     * Builds a fresh ModelInfo for the name; used by checkInitModel on first use and by
     * forceRefreshModelCacheData. A null result is still stored, and because checkInitModel only
     * treats a non-null value as present, the next query calls initModel again.
     */
    abstract ModelInfo initModel(String modelName);

    /**
     * 强制刷新模型的版本信息
     *
     * @param modelName 模型模块Id
     */
    abstract void refreshModelVersion(String modelName);

    /**
     * 依据模型类型初始化不同实现类的下载接口
     *
     * @return 下载接口
     */
    abstract IDownloadManager initDownloadManager(Context context);


    /**
     * Order matters: the download manager must exist before the listeners are registered on it,
     * and the handler is created last. initDownloadManager runs while the superclass constructor
     * is executing, before subclass field initializers, so implementations must not rely on
     * subclass fields.
     */
    protected AbsModelClientProxy(Context context) {
        mContext = context.getApplicationContext();
        mDownloadManager = initDownloadManager(mContext);
        registerDownloadManagerListener();
        initAsyncHandler();
    }

    @Override
    public int checkModelState(String modelName) {
        ModelLogUtil.i(TAG, "checkModelState: Model name: " + modelName);
        synchronized (sModelInfoLockObject) {
            checkInitModel(modelName);
            return ModelUtil.checkModelState(mModelInfoMap.get(modelName));
        }
    }

    /**
     * Returns null without queuing anything when there is no cached info or its path is empty.
     * Otherwise it queues a background load and returns the path at once, so the subclass's load
     * bookkeeping runs after the caller already has the path.
     */
    @Override
    public String loadModelPath(String modelName) {
        ModelLogUtil.i(TAG, "loadModelPath: Model name: " + modelName);
        synchronized (sModelInfoLockObject) {
            checkInitModel(modelName);
            ModelInfo modelInfo = mModelInfoMap.get(modelName);
            if (modelInfo == null || TextUtils.isEmpty(modelInfo.getPath())) {
                return null;
            }
            // Sending only enqueues the message; dealLoadModelBackground runs later on the handler
            // thread, after this lock has been released.
            sendAsyncMsgForLoadModel(modelName);
            return modelInfo.getPath();
        }
    }

    /**
     * Both collections are hash sets, so registering the same instance twice keeps a single entry
     * and it is notified once per event.
     */
    @Override
    public void registerListener(OnDownloadProgressListener progressListener,
                                 OnDownloadResultListener resultListener) {
        synchronized (sListenerLockObject) {
            mOnProgressListenerSet.add(progressListener);
            mOnResultListenerSet.add(resultListener);
            ModelLogUtil.i(TAG, "registerListener.");
        }
    }

    /**
     * Each listener is removed independently; an instance that was never registered is ignored.
     */
    @Override
    public void unregisterListener(OnDownloadProgressListener progressListener,
                                   OnDownloadResultListener resultListener) {
        synchronized (sListenerLockObject) {
            mOnProgressListenerSet.remove(progressListener);
            mOnResultListenerSet.remove(resultListener);
            ModelLogUtil.i(TAG, "unregisterListener.");
        }
    }

    @Override
    public void downloadModel(ModelDownloadRequest request) {
        // This and the other three request methods only post a message and return. The request
        // object is handed to the handler thread as-is and handled in posting order.
        ModelLogUtil.i(TAG, "downloadModel: Model name: " + request.getModelName());
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_REQUEST_DOWNLOAD_MODEL;
        msg.obj = request;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public void updateModel(ModelDownloadRequest request) {
        ModelLogUtil.i(TAG, "updateModel: Model name: " + request.getModelName());
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_REQUEST_UPDATE_MODEL;
        msg.obj = request;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public void cancelDownload(ModelDownloadRequest request) {
        ModelLogUtil.i(TAG, "cancelDownload: Model name: " + request.getModelName());
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_CANCEL_DOWNLOAD_MODEL;
        msg.obj = request;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public void cancelUpdate(ModelDownloadRequest request) {
        ModelLogUtil.i(TAG, "cancelUpdate: Model name: " + request.getModelName());
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_CANCEL_UPDATE_MODEL;
        msg.obj = request;
        mAsyncHandler.sendMessage(msg);
    }

    @Override
    public void unloadModel(String modelName) {
        // The cache is not touched here; the subclass removes the entry when the message is
        // handled.
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_UNLOAD_MODEL;
        msg.obj = modelName;
        mAsyncHandler.sendMessage(msg);
    }

    /**
     * 强制刷新缓存
     */
    protected void forceRefreshModelCacheData(String modelName) {
        // Unlike checkInitModel, this replaces any existing entry unconditionally, so newly
        // downloaded files are re-read.
        ModelInfo modelInfo = initModel(modelName);
        mModelInfoMap.put(modelName, modelInfo);
        ModelLogUtil.d(TAG, "forceRefreshModel: modelName = " + modelName +
                ", modelInfo = " + modelInfo);
    }

    /**
     * 清理模型资源
     */
    protected boolean clearPkgPathModel(String modelName) {
        // When the app-specific model directory is already absent, this returns true and leaves
        // the pid record alone. Otherwise the result is that of the directory delete, and the pid
        // record is removed whether or not the delete succeeded.
        String pkgPathModel = ModelFileManager.getModelPath(modelName, mContext.getPackageName());
        if (!FileUtils.isFileExists(pkgPathModel)) {
            return true;
        }
        boolean result = FileUtils.deleteDir(pkgPathModel);
        // 删除模型对应的用户pid记录
        ModelClientUtil.removeUserPid(mContext, modelName);
        ModelLogUtil.i(TAG, "clearPkgPathModel: ModelName: " + modelName +
                ", package model path: " + pkgPathModel + ", delete result: " + result);
        return result;
    }

    /**
     * 是否可以去请求服务器的版本信息
     */
    protected boolean couldRequestServerModelVersion(ModelInfo modelInfo) {
        // No info, or model files missing, gives false. Files present but no version info gives
        // true. Otherwise the result is true only when more than 172800000 ms have passed since
        // the last successful request. For example, a last success at 1,000,000,000 and a current
        // time of 1,172,800,001 give a gap of 172,800,001, so true; a gap of exactly 172,800,000
        // gives false because the comparison is strict.
        if (modelInfo == null) {
            ModelLogUtil.w(TAG, "couldRequestServerModelVersion: model info is null!");
            return false;
        }

        if (!ModelUtil.checkModelExist(modelInfo)) {
            ModelLogUtil.w(TAG, "couldRequestServerModelVersion: model is not exist!");
            return false;
        }

        if (modelInfo.getVersionInfo() == null) {
            return true;
        }

        // 距上次请求成功超过48小时才可再次请求
        boolean isMoreThanTime = System.currentTimeMillis() - modelInfo.getVersionInfo().
                getLastRequestSuccessTime() > 172800000L;
        if (!isMoreThanTime) {
            ModelLogUtil.i(TAG, "couldRequestServerModelVersion: is not more than time. " +
                    "currentTimeMillis: " + System.currentTimeMillis() +
                    ", model last request success time: " + modelInfo.getVersionInfo().
                    getLastRequestSuccessTime());

        }
        return isMoreThanTime;
    }


    /**
     * 注册下载监听器
     */
    private void registerDownloadManagerListener() {
        mDownloadManager.registerListener(mProgressListener, mResultListener);
    }

    /**
     * 初始化异步处理Handler
     */
    private void initAsyncHandler() {
        // The thread is started before getLooper is called; getLooper blocks until the thread's
        // looper exists, so the handler is never built on a null looper.
        HandlerThread thread = new HandlerThread(ASYNC_HANDLER_TAG);
        thread.start();
        // The handler holds the proxy only weakly. Once the proxy is collected, queued messages
        // are dropped.
        mAsyncHandler = new AsyncHandler(thread.getLooper(), this);
    }

    /**
     * 检查条件初始化模型
     */
    private void checkInitModel(String modelName) {
        // 每次调用只判断内存中是否存在模型对象来决定是否进行模型初始化操作
        synchronized (sModelInfoLockObject) {
            // Only a non-null value counts as initialized. Java monitors are re-entrant, so
            // callers that already hold this lock, such as checkModelState, pass straight through.
            if (mModelInfoMap.get(modelName) != null) {
                return;
            }

            ModelInfo modelInfo = initModel(modelName);
            mModelInfoMap.put(modelName, modelInfo);
            ModelLogUtil.d(TAG, "checkInitModel: modelName = " + modelName +
                    ", modelInfo = " + modelInfo);
        }
    }


    /**
     * 后台启动下载请求
     */
    private void dealRequestDownloadBackground(ModelDownloadRequest request) {
        // Runs on the handler thread. Results come back through mProgressListener and
        // mResultListener, not through a return value.
        mDownloadManager.downloadModel(request);
    }

    /**
     * 后台启动更新请求
     */
    private void dealRequestUpdateBackground(ModelDownloadRequest request) {
        mDownloadManager.updateModel(request);
    }

    /**
     * 后台启动取消下载请求
     */
    private void dealCancelDownloadBackground(ModelDownloadRequest request) {
        mDownloadManager.cancelDownload(request);
    }

    /**
     * 后台启动取消更新请求
     */
    private void dealCancelUpdateBackground(ModelDownloadRequest request) {
        mDownloadManager.cancelUpdate(request);
    }

    /**
     * 调用进度回调
     */
    private void notifyProgressListener(String modelName, float progress) {
        // Listeners are called while sListenerLockObject is held, so register and unregister calls
        // from other threads wait until every listener has returned.
        synchronized (sListenerLockObject) {
            for (OnDownloadProgressListener listener : mOnProgressListenerSet) {
                listener.onProgress(modelName, progress);
            }
        }
    }

    /**
     * 调用结果成功回调
     */
    private void notifyResultListenerOnSuccess(String modelName) {
        synchronized (sListenerLockObject) {
            // Iterates over a copy, so a listener that unregisters itself inside the callback on
            // this thread does not disturb the loop. The lock is re-entrant, so that unregister
            // call proceeds.
            for (OnDownloadResultListener listener : new HashSet<>(mOnResultListenerSet)) {
                listener.onDownloadSuccess(modelName);
            }
        }
    }

    /**
     * 调用结果失败回调
     */
    private void notifyResultListenerOnError(String modelName, int errorCode) {
        synchronized (sListenerLockObject) {
            // Uses the same copy-then-iterate approach as the success path.
            for (OnDownloadResultListener listener : new HashSet<>(mOnResultListenerSet)) {
                listener.onError(modelName, errorCode);
            }
        }
    }

    /**
     * 发送异步消息
     */
    private void sendAsyncMsgForLoadModel(String modelName) {
        Message msg = Message.obtain();
        msg.what = ASYNC_HANDLER_LOAD_MODEL;
        msg.obj = modelName;
        mAsyncHandler.sendMessage(msg);
    }

    /**
     * 静态内部类+弱引用机制
     */
    private static class AsyncHandler extends Handler {
        /**
         * A weak reference, so the long-lived handler thread does not keep the proxy reachable.
         */
        private final WeakReference<AbsModelClientProxy> mWeakReference;

        public AsyncHandler(Looper looper, AbsModelClientProxy reference) {
            super(looper);
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null means the proxy was collected; the message is discarded.
            AbsModelClientProxy proxy = mWeakReference.get();
            if (proxy == null) {
                return;
            }

            // The casts follow the what value: load and unload carry a String model name, and the
            // other four carry a ModelDownloadRequest.
            switch (msg.what) {
                case ASYNC_HANDLER_LOAD_MODEL:
                    proxy.dealLoadModelBackground((String) msg.obj);
                    break;
                case ASYNC_HANDLER_UNLOAD_MODEL:
                    proxy.dealUnloadModelBackground((String) msg.obj);
                    break;
                case ASYNC_HANDLER_REQUEST_DOWNLOAD_MODEL:
                    proxy.dealRequestDownloadBackground((ModelDownloadRequest) msg.obj);
                    break;
                case ASYNC_HANDLER_REQUEST_UPDATE_MODEL:
                    proxy.dealRequestUpdateBackground((ModelDownloadRequest) msg.obj);
                    break;
                case ASYNC_HANDLER_CANCEL_DOWNLOAD_MODEL:
                    proxy.dealCancelDownloadBackground((ModelDownloadRequest) msg.obj);
                    break;
                case ASYNC_HANDLER_CANCEL_UPDATE_MODEL:
                    proxy.dealCancelUpdateBackground((ModelDownloadRequest) msg.obj);
                    break;
                default:
                    break;
            }

        }
    }
}
