/*
 * Runs model downloads in-process through the ModelDownloadManager singleton and relays its
 * progress and result callbacks to the local listeners. Each download registers this package's
 * listeners with that manager, records the model name in the downloading set, then sends the
 * request. A finish or a cancel removes the name, and the listeners are unregistered once the set
 * is empty. Public methods lock on this class, while registration and finish handling also lock on
 * ModelDownloadManager.
 */
package com.brirevan.model.manager.client.download;

import android.content.Context;

import com.brirevan.model.common.download.ModelDownloadManager;
import com.brirevan.model.common.util.ModelLogUtil;
import com.brirevan.model.manager.client.download.bean.ModelDownloadRequest;

public class LowModelLocalDownloadManager extends AbsLocalDownloadManager {
    private static final String TAG = "LowModelLocalDownloadManager";
    public LowModelLocalDownloadManager(Context context) {
        super(context);
    }

    @Override
    public void downloadModel(ModelDownloadRequest request) {
        synchronized (LowModelLocalDownloadManager.class) {
            if (isExistDownloadingQueue(request)) {
                ModelLogUtil.w(TAG, "downloadModel: request has exist. " + request);
                return;
            }
            dealDownloadModel(request);
        }
    }

    @Override
    public void updateModel(ModelDownloadRequest request) {
        synchronized (LowModelLocalDownloadManager.class) {
            if (isExistDownloadingQueue(request)) {
                ModelLogUtil.w(TAG, "updateModel: request has exist. " + request);
                return;
            }
            dealDownloadModel(request);
        }
    }

    @Override
    public void cancelDownload(ModelDownloadRequest request) {
        synchronized (LowModelLocalDownloadManager.class) {
            // Nothing waits for a connection here, so only the downloading set decides whether a
            // cancel applies.
            if (!isExistDownloadingQueue(request)) {
                ModelLogUtil.w(TAG, "cancelDownload: request is not exist. " + request);
                return;
            }
            dealCancelDownload(request);
        }
    }

    @Override
    public void cancelUpdate(ModelDownloadRequest request) {
        synchronized (LowModelLocalDownloadManager.class) {
            if (!isExistDownloadingQueue(request)) {
                ModelLogUtil.w(TAG, "cancelUpdate: request is not exist. " + request);
                return;
            }
            dealCancelDownload(request);
        }
    }

    /**
     * 如果已经没有下载项，反注册下载监听器。
     */
    private void checkUnregisterServerListener() {
        if (isDownloadingQueueEmpty()) {
            unregisterServerResultListener();
        }
    }

    private void registerServerProgressListener() {
        // Registration is keyed by this package name and done on every download, with no flag to
        // skip repeats.
        ModelDownloadManager.getInstance(mContext).registerListener(
            mContext.getPackageName(), mServerProgressListener, mServerResultListener);
    }

    private void unregisterServerResultListener() {
        ModelDownloadManager.getInstance(mContext).unregisterListener(mContext.getPackageName());
    }

    private ModelDownloadManager.OnProgressListener mServerProgressListener = new ModelDownloadManager.OnProgressListener() {
        @Override
        public void onProgress(String modelName, float progress) {
            // Progress goes straight to the local listener.
            notifyProgressListener(modelName, progress);
        }
    };

    private ModelDownloadManager.OnResultListener mServerResultListener = new ModelDownloadManager.OnResultListener() {
        @Override
        public void onSuccess(String modelName) {
            // The name is removed before notifying, so a listener that requests the same model
            // again from its callback is not rejected as already downloading.
            dealDownloadFinish(modelName);
            notifyResultListenerOnSuccess(modelName);
        }

        @Override
        public void onError(String modelName, int errorCode) {
            dealDownloadFinish(modelName);
            notifyResultListenerOnError(modelName, errorCode);
        }
    };

    /**
     * Runs on a download thread that already holds the ModelDownloadManager lock, which
     * dealDownloadModel also takes, so a finish cannot unregister a listener a new download has
     * just registered.
     */
    private void dealDownloadFinish(String modelName) {
        synchronized (ModelDownloadManager.class) {
            removeDownloadingSet(modelName);
            checkUnregisterServerListener();
        }
    }

    /**
     * 下载模型，这里做了3个事情：
     * 1，注册下载监听器
     * 2，加入下载队列
     * 3，发送下载请求（交给下载管理类处理）
     */
    private void dealDownloadModel(ModelDownloadRequest request) {
        // Registering and recording the name under one lock keeps a concurrent finish from seeing
        // an empty set and unregistering between the two steps; the request itself is sent after
        // the lock is released.
        synchronized (ModelDownloadManager.class) {
            registerServerProgressListener();
            addDownloadingSet(request.getModelName());
        }
        // The name is already recorded, so a callback for this model that arrives during this call
        // finds it.
        ModelDownloadManager.getInstance(mContext).requestDownload(
            mContext.getPackageName(), request.getModelName(),
            1, request.getNetworkType());
    }

    /**
     * 取消下载，这里做了3个事情：
     * 1，发送取消下载请求（交给下载管理类处理）
     * 2，从下载队列中移除
     * 3，检查是否反注册下载监听器
     */
    private void dealCancelDownload(ModelDownloadRequest request) {
        ModelDownloadManager.getInstance(mContext).cancelDownload(mContext.getPackageName(), request.getModelName());

        removeDownloadingSet(request.getModelName());
        checkUnregisterServerListener();
    }
}
