/*
 * Sends model download and cancel requests to a download service bound through an Intent, and
 * relays its progress and results to the local listeners. Requests made before the service
 * connects wait in a set with one entry per model name, and onServiceConnect sends them. Requests
 * already sent are tracked by name in the inherited downloading set. The service listener is
 * registered once per binding; when a cancel or a finished download leaves both sets empty, the
 * listener is unregistered and the service unbound. All shared state is guarded by the class-level
 * lock, so every instance shares one lock.
 */
package com.brirevan.model.manager.client.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirevan.model.common.aidl.IDownloadService;
import com.brirevan.model.common.aidl.interfaces.OnDownloadProgressListener;
import com.brirevan.model.common.aidl.interfaces.OnDownloadResultListener;
import com.brirevan.model.common.bean.ModelAIDLDownloadServiceInfo;
import com.brirevan.model.common.util.ModelLogUtil;
import com.brirevan.model.manager.client.download.bean.ModelDownloadRequest;
import com.brirevan.model.manager.client.util.ModelClientUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HighModelLocalDownloadManager extends AbsLocalDownloadManager {
    private static final String TAG = "HighModelLocalDownloadManager";
    /**
     * 等待下载的列表
     */
    private Set<ModelDownloadRequest> mWaitingDownloadRequestSet = new HashSet<>();
    private IDownloadService mDownloadService;
    /**
     * True once the service listener is registered on the current binding; unbind and disconnect
     * clear it, so the next binding registers again.
     */
    private boolean mIsRegisterServerListener = false;

    public HighModelLocalDownloadManager(Context context) {
        super(context);
    }


    @Override
    public void downloadModel(ModelDownloadRequest request) {
        synchronized (HighModelLocalDownloadManager.class) {
            // A model already sent to the service is not sent twice; a model that is only waiting
            // passes this check, and its waiting entry takes the new network type.
            if (isExistDownloadingQueue(request)) {
                ModelLogUtil.w(TAG, "downloadModel: request has exist. " + request);
                return;
            }
            dealDownloadModel(request);
        }
    }

    @Override
    public void updateModel(ModelDownloadRequest request) {
        synchronized (HighModelLocalDownloadManager.class) {
            if (isExistDownloadingQueue(request)) {
                ModelLogUtil.w(TAG, "updateModel: request has exist. " + request);
                return;
            }
            dealDownloadModel(request);
        }
    }

    @Override
    public void cancelDownload(ModelDownloadRequest request) {
        synchronized (HighModelLocalDownloadManager.class) {
            // A cancel is accepted while the model is either waiting for the connection or already
            // sent to the service.
            if (!isExistDownloadingQueue(request) && !isExistWaitingDownloadSet(request)) {
                ModelLogUtil.w(TAG, "cancelDownload: request is not exist. " + request);
                return;
            }
            dealCancelDownload(request);
        }
    }

    @Override
    public void cancelUpdate(ModelDownloadRequest request) {
        synchronized (HighModelLocalDownloadManager.class) {
            if (!isExistDownloadingQueue(request) && !isExistWaitingDownloadSet(request)) {
                ModelLogUtil.w(TAG, "cancelUpdate: request is not exist. " + request);
                return;
            }
            dealCancelDownload(request);
        }
    }

    /**
     * 下载模型
     * 如果Service没有绑定则加入等待队列，并绑定Service，Service连接成功后，再去下载队列中的模型。
     */
    private void dealDownloadModel(ModelDownloadRequest request) {
        // Example: with no connection, a request for model a goes to the waiting set and a bind
        // starts; once connected, onServiceConnect moves a into the downloading set and sends it.
        if (hasBindService()) {
            dealDownloadModelWhenBinded(request);
        } else {
            addWaitingDownloadSet(request);
            bindService();
        }
    }

    /**
     * 如果绑定Service成功，则直接下载模型。
     */
    private void dealDownloadModelWhenBinded(ModelDownloadRequest request) {
        try {
            // The name is recorded before the remote request, so a quick success or error callback
            // finds it in the downloading set.
            registerServerListener();
            addDownloadingSet(request.getModelName());
            mDownloadService.requestDownload(mContext.getPackageName(), request.getModelName(),
                2, request.getNetworkType());
        } catch (RemoteException e) {
            ModelLogUtil.e(TAG, "dealDownloadModelWhenBinded: ", e);
        }
    }

    private void dealCancelDownload(ModelDownloadRequest request) {
        // Without a connection nothing was sent yet, so only the local sets are cleared.
        if (hasBindService()) {
            try {
                mDownloadService.cancelDownload(mContext.getPackageName(), request.getModelName());
            } catch (RemoteException e) {
                ModelLogUtil.e(TAG, "dealCancelDownload: ", e);
            }
        }

        // Both sets are cleared because the model may be in either, depending on whether the
        // connection existed when it was requested.
        removeWaitingDownloadSet(request);
        removeDownloadingSet(request.getModelName());
        checkUnregisterServerListener();
    }

    private void bindService() {
        ModelLogUtil.i(TAG, "bindService.");
        ModelAIDLDownloadServiceInfo info = ModelClientUtil.queryAidlDownloadServiceInfo(mContext);
        // With no service info nothing is bound, and the request stays in the waiting set.
        if (info == null) {
            ModelLogUtil.w(TAG, "bindService: service info is null!");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(info.getAction());
        intent.setClassName(info.getPackageName(), info.getClassName());
        // The bindService result is only logged; the rest happens later in onServiceConnected.
        ModelLogUtil.i(TAG,
            "bindService: result: " + mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE));
    }

    private void unbindService() {
        ModelLogUtil.i(TAG, "unbindService.");
        // Java locks are reentrant, so this does not block when called from paths that already
        // hold the class lock.
        synchronized (HighModelLocalDownloadManager.class) {
            mContext.unbindService(mServiceConnection);
            mDownloadService = null;
            mIsRegisterServerListener = false;
        }
    }

    private boolean hasBindService() {
        return mDownloadService != null;
    }

    /**
     * Both callbacks take the class lock, so the binder field and the sets change together with
     * request and cancel calls.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ModelLogUtil.d(TAG, "onServiceConnected: " + "name = [" + name + "], service = [" + service + "]");
            synchronized (HighModelLocalDownloadManager.class) {
                mDownloadService = IDownloadService.Stub.asInterface(service);
                onServiceConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ModelLogUtil.d(TAG, "onServiceDisconnected: " + "name = [" + name + "]");
            synchronized (HighModelLocalDownloadManager.class) {
                // The binder and the listener flag are cleared, so a reconnect registers again.
                mDownloadService = null;
                mIsRegisterServerListener = false;
            }
        }
    };

    /**
     * Service连接成功。
     * 遍历 等待下载的列表 调用下载方法。
     */
    private void onServiceConnect() {
        // Every request may have been cancelled between bind and connect; then there is nothing to
        // send, and the binding is dropped at once.
        if (isWaitingDownloadSetEmpty() && isDownloadingQueueEmpty()) {
            unbindService();
            return;
        }
        registerServerListener();
        // Each entry moves into the downloading set and leaves the waiting set before the remote
        // call, so the waiting set is empty after the loop whatever the call does.
        for (Iterator<ModelDownloadRequest> iterator = mWaitingDownloadRequestSet.iterator(); iterator.hasNext(); ) {
            try {
                ModelDownloadRequest request = iterator.next();
                addDownloadingSet(request.getModelName());
                iterator.remove();
                mDownloadService.requestDownload(mContext.getPackageName(), request.getModelName(),
                    2, request.getNetworkType());
            } catch (RemoteException e) {
                ModelLogUtil.e(TAG, "onServiceConnected: ", e);
            }
        }
    }

    private boolean isWaitingDownloadSetEmpty() {
        return mWaitingDownloadRequestSet.isEmpty();
    }

    /**
     * Matches by model name, like the downloading check.
     */
    private boolean isExistWaitingDownloadSet(ModelDownloadRequest request) {
        for (ModelDownloadRequest modelDownloadRequest : mWaitingDownloadRequestSet) {
            if (modelDownloadRequest.getModelName().equals(request.getModelName())) {
                return true;
            }
        }
        return false;
    }

    private void addWaitingDownloadSet(ModelDownloadRequest request) {
        // Example: a request for model a with network type X is waiting and a second request for a
        // with type Y arrives; the existing entry takes Y, and no second entry is added.
        for (ModelDownloadRequest modelDownloadRequest : mWaitingDownloadRequestSet) {
            if (modelDownloadRequest.getModelName().equals(request.getModelName())) {
                modelDownloadRequest.setNetworkType(request.getNetworkType());
                return;
            }
        }
        mWaitingDownloadRequestSet.add(request);
    }

    private void removeWaitingDownloadSet(ModelDownloadRequest request) {
        // Removal goes through the iterator, since removing during a for-each would throw
        // ConcurrentModificationException; every entry with this model name is removed.
        for (Iterator<ModelDownloadRequest> iterator = mWaitingDownloadRequestSet.iterator(); iterator.hasNext(); ) {
            ModelDownloadRequest next = iterator.next();
            if (next.getModelName().equals(request.getModelName())) {
                iterator.remove();
            }
        }
    }

    private void checkUnregisterServerListener() {
        // This runs only when nothing is waiting or downloading; the listener is unregistered
        // before unbinding because unregistering needs the binder, which unbindService sets to
        // null.
        if (isWaitingDownloadSetEmpty() && isDownloadingQueueEmpty()) {
            unregisterServerListener();
            unbindService();
        }
    }

    private void registerServerListener() {
        if (mDownloadService == null) {
            ModelLogUtil.w(TAG, "registerServerListener: DownloadService is null!");
            return;
        }
        // Repeated calls within one binding register only once.
        if (mIsRegisterServerListener) return;
        try {
            mDownloadService.registerListener(mContext.getPackageName(), mServerProgressListener, mServerResultListener);
            mIsRegisterServerListener = true;
            ModelLogUtil.i(TAG, "registerServerListener: success. PkgName: " + mContext.getPackageName());
        } catch (RemoteException e) {
            ModelLogUtil.e(TAG, "registerServerListener: ", e);
        }
    }

    private void unregisterServerListener() {
        if (mDownloadService == null) {
            ModelLogUtil.w(TAG, "unregisterServerListener: DownloadService is null!");
            return;
        }
        try {
            mDownloadService.unregisterListener(mContext.getPackageName());
            mIsRegisterServerListener = false;
            ModelLogUtil.i(TAG, "unregisterServerListener: success. PkgName: " + mContext.getPackageName());
        } catch (RemoteException e) {
            ModelLogUtil.e(TAG, "unregisterServerListener: ", e);
        }
    }

    /**
     * Progress from the service goes straight to the local listener, without taking the class
     * lock.
     */
    private OnDownloadProgressListener mServerProgressListener = new OnDownloadProgressListener.Stub() {
        @Override
        public void onProgress(String modelName, float progress) throws RemoteException {
            notifyProgressListener(modelName, progress);
        }
    };

    /**
     * The bookkeeping is updated before notifying, so a listener that requests the same model
     * again from its callback is not rejected as a duplicate.
     */
    private OnDownloadResultListener mServerResultListener = new OnDownloadResultListener.Stub() {
        @Override
        public void onSuccess(String modelName) throws RemoteException {
            dealDownloadFinish(modelName);
            notifyResultListenerOnSuccess(modelName);
        }

        @Override
        public void onError(String modelName, int errorCode) throws RemoteException {
            dealDownloadFinish(modelName);
            notifyResultListenerOnError(modelName, errorCode);
        }
    };

    /**
     * Removing the last downloading name while nothing is waiting triggers unregister and unbind.
     */
    private void dealDownloadFinish(String modelName) {
        synchronized (HighModelLocalDownloadManager.class) {
            removeDownloadingSet(modelName);
            checkUnregisterServerListener();
        }
    }
}
