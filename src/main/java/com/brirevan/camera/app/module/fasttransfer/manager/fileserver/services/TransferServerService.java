/*
 * Runs a background service that starts and stops a file-transfer server and pushes file metadata
 * or file contents to the connected client. Static helpers pack an action and an optional file
 * path into an intent and call startService. onStartCommand forwards every intent to a
 * HandlerThread whose handler dispatches by action, so intents are handled one at a time in
 * arrival order. Starting the server runs the server loop on a single-thread executor and blocks
 * the handler thread until a bind callback wakes it. Server callbacks are relayed to one
 * IFileServerListener, which bound clients set through the binder's getService.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileInfoDataMsg;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.MessageFactory;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.listener.IFileServerListener;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.watch.transfer.common.TransferListener;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;
import com.brirevan.watch.transfer.server.TransferServer;
import com.brirevan.watch.transfer.util.DataHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <p>介绍：用于启动文件传输服务端FTS（File Transfer Server）。
 * </p>
 *
 */
public class TransferServerService extends Service {

    private static final String TAG = "TransferServerService";

    /**
     * Each action string selects one branch of dealIntentOnAsync; the values only have to match
     * between startServiceByAction and that switch.
     */
    private static final String ACTION_START_SERVER = "com.brirevan.camera.app.ACTION_START_SERVER";

    private static final String ACTION_STOP_SERVER = "com.brirevan.camera.app.ACTION_STOP_SERVER";

    private static final String ACTION_SEND_FILE_INFO = "com.brirevan.camera.app.ACTION_SEND_FILE_INFO";

    private static final String ACTION_SEND_FILE = "com.brirevan.camera.app.ACTION_SEND_FILE";

    /**
     * Carries the file path for the two send actions; start and stop intents leave it unset.
     */
    private static final String INTENT_EXTRA_COMMON = "com.brirevan.camera.app.INTENT_EXTRA_COMMON";

    /**
     * The only message type AsyncHandler acts on; messages with any other what value are ignored.
     */
    private static final int MSG_DEAL_INTENT = 1;

    /**
     * Single thread that runs the blocking TransferServer.run loop, leaving the handler thread
     * free to wait on the bind lock.
     */
    private Executor mExecutor;

    private IBinder mBinder;

    /**
     * Created once in the constructor and reused for every start and send; stopServer closes it
     * and then stops the service.
     */
    private TransferServer mTransferServer;

    // 文件服务端建立连接前，该服务在等待。
    private final Object mFileServerBindWaitObject = new Object();

    /**
     * Target for relayed server callbacks: null until a bound client sets it and reset to null by
     * stopServer, so every relay checks it first.
     */
    private IFileServerListener mFileServerListener;

    // 处理异步耗时操作。
    private HandlerThread mAsyncThread;

    private Handler mAsyncHandler;

    public static void startTransferServer(Context context) {
        startServiceByAction(context, ACTION_START_SERVER, null);
    }

    public static void stopTransferServer(Context context) {
        startServiceByAction(context, ACTION_STOP_SERVER, null);
    }

    public static void sendFileInfoToClient(Context context, String filePath) {
        startServiceByAction(context, ACTION_SEND_FILE_INFO, filePath);
    }

    public static void sendFileToClient(Context context, String filePath) {
        startServiceByAction(context, ACTION_SEND_FILE, filePath);
    }

    /**
     * A null or empty path is not attached, so the send handlers later read null as the path and
     * send nothing.
     */
    private static void startServiceByAction(Context context, String action, String common) {
        LogUtil.d("TransferServerService", "startServiceByAction: action = [" + action + "], content = [" + common + "]");
        Intent intent = new Intent(context, TransferServerService.class);
        intent.setAction(action);
        if (!TextUtils.isEmpty(common)) {
            intent.putExtra(INTENT_EXTRA_COMMON, common);
        }
        context.startService(intent);
    }

    /**
     * All setup is in the constructor, so the binder, executor, server and a running HandlerThread
     * exist before the first onBind or onStartCommand.
     */
    public TransferServerService() {
        mBinder = new TransferServerServiceBinder();
        mExecutor = Executors.newSingleThreadExecutor();
        mTransferServer = new TransferServer(6200);

        mAsyncThread = new HandlerThread(TAG);
        mAsyncThread.start();
        mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handing off keeps the main thread free, because startServer can block until the server
        // binds. START_NOT_STICKY means the system does not recreate the service if its process is
        // killed.
        sendIntentToAsync(intent);
        return START_NOT_STICKY;
    }

    private void sendIntentToAsync(Intent intent) {
        Message msg = Message.obtain();
        msg.what = MSG_DEAL_INTENT;
        msg.obj = intent;
        mAsyncHandler.sendMessage(msg);
    }

    /**
     * Runs on mAsyncThread. An intent without an action is dropped, and unknown actions are only
     * logged.
     */
    private void dealIntentOnAsync(Intent intent) {
        String action = intent.getAction();
        LogUtil.i("TransferServerService", "dealIntentOnAsync: action: " + action);
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_START_SERVER:
                startServer();
                break;


            case ACTION_STOP_SERVER:
                stopServer();
                break;


            case ACTION_SEND_FILE_INFO:
                sendFileInfoMsg(intent);
                break;


            case ACTION_SEND_FILE:
                sendFile(intent);
                break;


            default:
                LogUtil.w("TransferServerService", "dealIntentOnAsync: unknown action: " + action);
                break;
        }
    }

    /**
     * Returns the file's name and its length in bytes, or null when the path does not exist.
     */
    private FileInfoDataMsg getFileInfoData(String filePath) {
        if (!FileUtils.isFileExists(filePath)) {
            LogUtil.w("TransferServerService", "getFileInfoData: filePath is not exist.");
            return null;
        }
        FileInfoDataMsg fileInfo = new FileInfoDataMsg();
        fileInfo.setName(FileUtils.getFileName(filePath));
        File file = new File(filePath);
        fileInfo.setFileSize(file.length());
        return fileInfo;
    }

    /**
     * Wraps the file through DataHelper.newMd5File with mode "r"; returns null if the file is
     * absent.
     */
    private FileData getFileData(String filePath) {
        if (!FileUtil.isFileExist(filePath)) {
            return null;
        }
        return DataHelper.newMd5File(filePath, "r");
    }

    /**
     * Converts the metadata with MessageFactory.toData before sending; a missing file is logged
     * and nothing goes out.
     */
    private void sendFileInfoMsg(Intent intent) {
        String filePath = intent.getStringExtra(INTENT_EXTRA_COMMON);
        FileInfoDataMsg fileInfoData = getFileInfoData(filePath);
        if (fileInfoData == null) {
            LogUtil.w("TransferServerService", "sendFileInfoMsg: fileInfoData is null.");
            return;
        }
        Data data = MessageFactory.toData(fileInfoData);
        sendMsg(data);
    }

    private void sendFile(Intent intent) {
        String filePath = intent.getStringExtra(INTENT_EXTRA_COMMON);
        FileData fileData = getFileData(filePath);
        if (fileData == null) {
            LogUtil.w("TransferServerService", "sendFile: fileData is wrong.");
            return;
        }
        sendMsg(fileData);
    }

    /**
     * Shared by both send paths; whatever the server does with the data happens inside
     * sendDataToRemote.
     */
    private void sendMsg(Data data) {
        mTransferServer.sendDataToRemote(data);
    }


    /**
     * Both bind callbacks release the wait in startServer. Data, progress, connect and disconnect
     * events are forwarded to the file-server listener when one is set, and reconnection is only
     * logged.
     */
    private TransferListener mTransferListener = new TransferListener() {
        @Override
        public void onBindSuccess() {
            KpiTransferLogUtil.i(TAG, "FILE_SERVER_BUILD_SUCCESS");

            synchronized (mFileServerBindWaitObject) {
                mFileServerBindWaitObject.notifyAll();
                LogUtil.i("TransferServerService", "waitObject#bindSuccess.");
            }
        }

        @Override
        public void onBindError() {
            // A bind error also notifies, so startServer returns on failure as well as success and
            // gives the caller no way to tell the two apart.
            synchronized (mFileServerBindWaitObject) {
                mFileServerBindWaitObject.notifyAll();
                LogUtil.i("TransferServerService", "waitObject#onBindError.");
            }
        }

        @Override
        public void onData(Data data) {
            LogUtil.d("TransferServerService", "onData: data = [" + data  + "]");
            if (getFileServerListener() != null) {
                getFileServerListener().onReceivedMsg(data);
            }
        }

        @Override
        public void onProgress(FileData fileData) {
            LogUtil.d("TransferServerService", "onProgress: data = [" + fileData  + "]");
            if (getFileServerListener() != null) {
                getFileServerListener().onProgress(fileData);
            }
        }

        @Override
        public void onConnected(String message) {
            LogUtil.d("TransferServerService", "onConnected: msg = [" + message  + "]");
            if (getFileServerListener() != null) {
                getFileServerListener().onConnected();
            }
        }

        @Override
        public void onDisconnected(String message) {
            LogUtil.d("TransferServerService", "onDisconnected: msg = [" + message  + "]");
            if (getFileServerListener() != null) {
                getFileServerListener().onDisconnected();
            }
        }

        @Override
        public void onReconnection(String message) {
            LogUtil.d("TransferServerService", "onReconnection: msg = [" + message  + "]");
        }
    };

    /**
     * The listener is cleared before closing so later callbacks are not forwarded. stopSelf ends
     * the service, which leads to onDestroy.
     */
    private void stopServer() {
        LogUtil.i("TransferServerService", "stopServer.");
        KpiTransferLogUtil.count(TAG, "FILE_SERVER_CLOSE");

        mFileServerListener = null;
        mTransferServer.close();
        stopSelf();
    }

    private void startServer() {
        LogUtil.i("TransferServerService", "startServer.");
        // The listener is attached before the server runs, so callbacks fired during startup are
        // already delivered.
        mTransferServer.setTransferListener(mTransferListener);
        // The server is started with the lock held, so its bind callbacks cannot notify before the
        // wait below. The wait has no timeout. If neither bind callback ever fires, this thread and
        // every intent after it stay blocked.
        synchronized (mFileServerBindWaitObject) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mTransferServer.run();
                }
            });

            try {
                LogUtil.i("TransferServerService", "startServer: waitObject#wait server bind success.");
                mFileServerBindWaitObject.wait();
                LogUtil.i("TransferServerService", "startServer: waitObject#receive notify.");
            } catch (InterruptedException e) {
                // When interrupted, the error is logged and startServer returns without the bind
                // having been confirmed.
                LogUtil.e("TransferServerService", "startServer: ", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("TransferServerService", "onDestroy.");
        // Drops intents still queued, then lets the looper stop once its current message is done.
        mAsyncHandler.removeCallbacksAndMessages(null);
        mAsyncThread.quitSafely();
    }

    public IFileServerListener getFileServerListener() {
        return mFileServerListener;
    }

    public void setFileServerListener(IFileServerListener fileServerListener) {
        this.mFileServerListener = fileServerListener;
    }

    /**
     * Hands out the running service itself, so a bound client can call setFileServerListener on
     * it.
     */
    public class TransferServerServiceBinder extends Binder {

        public TransferServerService getService() {
            return TransferServerService.this;
        }

    }

    /**
     * <p>介绍：处理异步耗时操作。
     * </p>
     *
     */
    private static class AsyncHandler extends Handler {

        /**
         * Weak reference, so pending messages do not keep the service reachable; once it is
         * collected, messages are logged and dropped.
         */
        private final WeakReference<TransferServerService> mServerServiceWeakReference;

        public AsyncHandler(Looper looper, TransferServerService service) {
            super(looper);
            mServerServiceWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            TransferServerService service = mServerServiceWeakReference.get();
            if (service == null) {
                LogUtil.w("TransferServerService", "handleMessage: service is null.");
                return;
            }
            if (msg.what == MSG_DEAL_INTENT) {
                service.dealIntentOnAsync((Intent) msg.obj);
            }

        }
    }
}
