/*
 * Provides shared bookkeeping for local model downloads: it keeps the caller's progress and result
 * listeners and a set of the model names now downloading. Subclasses decide how a download starts,
 * and they call the protected set and notify methods as requests start, finish or are cancelled.
 * The set is a plain HashSet, so the High and Low managers guard it with their own locks.
 */
package com.brirevan.model.manager.client.download;

import android.content.Context;

import com.brirevan.model.manager.client.download.bean.ModelDownloadRequest;
import com.brirevan.model.manager.client.download.interfaces.IDownloadManager;
import com.brirevan.model.manager.client.download.interfaces.OnDownloadProgressListener;
import com.brirevan.model.manager.client.download.interfaces.OnDownloadResultListener;

import java.util.HashSet;
import java.util.Set;

public abstract class AbsLocalDownloadManager implements IDownloadManager {
    protected Context mContext;
    private OnDownloadProgressListener mOnProgressListener;
    private OnDownloadResultListener mOnResultListener;
    protected Set<String> mDownloadingSet = new HashSet<>();

    public AbsLocalDownloadManager(Context context) {
        // Keeps the application context, which outlives any single activity or service that
        // creates the manager.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void registerListener(OnDownloadProgressListener onProgressListener, OnDownloadResultListener onResultListener) {
        mOnProgressListener = onProgressListener;
        mOnResultListener = onResultListener;
    }

    @Override
    public void unregisterListener() {
        mOnProgressListener = null;
        mOnResultListener = null;
    }

    /**
     * Matches by model name only, so two requests for one model with different network types count
     * as one; a null request is never found.
     */
    protected boolean isExistDownloadingQueue(ModelDownloadRequest request) {
        if (request == null) return false;
        for(String modelName: mDownloadingSet) {
            if (modelName.equals(request.getModelName())) {
                return true;
            }
        }
        return false;
    }

    protected boolean isDownloadingQueueEmpty() {
        return mDownloadingSet.isEmpty();
    }

    protected void addDownloadingSet(String modelName) {
        mDownloadingSet.add(modelName);
    }

    protected void removeDownloadingSet(String modelName) {
        mDownloadingSet.remove(modelName);
    }

    protected void notifyProgressListener(String modelName, float progress) {
        mOnProgressListener.onProgress(modelName, progress);
    }

    protected void notifyResultListenerOnSuccess(String modelName) {
        mOnResultListener.onDownloadSuccess(modelName);
    }

    protected void notifyResultListenerOnError(String modelName, int errorCode) {
        mOnResultListener.onError(modelName, errorCode);
    }
}
