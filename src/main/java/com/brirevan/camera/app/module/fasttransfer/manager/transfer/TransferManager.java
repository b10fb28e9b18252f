/*
 * Drives one picture-transfer round by joining a BLE pairing state machine and a file-server
 * connection state machine, each kept as a bare int. startPair opens the hotspot, starts BLE
 * advertising and arms a 40 s pair timeout. The BLE callback then waits up to 10 s for the pad's
 * handshake, checks its watch id, starts the file server and sends the server info back over BLE.
 * When the file server reports connected, the timeout, BLE pairing and AP receiver are torn down
 * and any file requested earlier is sent. sendFileInfo and then sendFile advance the file state,
 * and that state decides how each reply from the peer is parsed before it goes to the listener.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.BleManager;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.data.PadShakeMsg;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.data.WatchShakeHandMsg;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces.IBleManager;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.listener.IBleEventCallback;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.FileServerManager;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileCheckResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileReceiveResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.MessageFactory;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.interfaces.IFileServerManager;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.listener.IFileServerListener;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.util.TransferHotspotHelper;
import com.brirevan.camera.app.module.fasttransfer.manager.transfer.bean.TransferTimeOutEnum;
import com.brirevan.camera.app.module.fasttransfer.manager.transfer.interfaces.ITransferManager;
import com.brirevan.camera.app.module.fasttransfer.manager.transfer.listener.IFileTransferListener;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.camera.app.module.fasttransfer.util.TransferUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.List;

/**
 * 在一次传图过程中，既包含了 BLE 的连接状态，也包含了 FILE 的文件连接/传输状态，
 * 该管理类连结两种状态。
 *
 */
public class TransferManager implements ITransferManager {

    private static final String TAG = "TransferManager";

    private static final int IS_SUPPORT_BATCH = 0; // 当前暂不支持批量传输

    /* 配对流程超时时间 */
    private static final long CONNECT_TIME_OUT_TIME = 40 * 1000L;

    /* 接收手环握手信息超时时间 */
    private static final long RECEIVE_PAD_SHAKE_HAND_MSG_TIME_OUT_TIME = 10 * 1000L;

    /* 手表支持的传输协议类型 */
    private static List<Integer> sWatchSupportTransferWay =
            Arrays.asList(1);

    /* 软引用封装类 */
    private static SoftReference<TransferManager> softReference;

    /* 获取 TransferManager 对象 */
    public static synchronized TransferManager getInstance(Context context) {
        // The soft reference lets the collector drop the manager under memory pressure, and get()
        // can return null at any time, so the second check rebuilds it too. A rebuilt instance
        // starts with BLE status 0 and file status -1, and the context argument only matters when
        // an instance is built.
        if (softReference == null) {
            TransferManager transferManager = new TransferManager(context);
            softReference = new SoftReference<>(transferManager);
        }
        TransferManager mManager = softReference.get();
        if (mManager == null) {
            mManager = new TransferManager(context);
            softReference = new SoftReference<>(mManager);
        }
        return mManager;
    }

    private Context mContext;
    private Handler mMainHandler;
    /**
     * Created lazily by checkFileServerManager once the pad's handshake passes, and set to null by
     * cancelTransfer through releaseFileServerManager.
     */
    private IFileServerManager mFileServerManager;

    /* 当前 WatchId */
    private String mWatchId;

    /* 当前蓝牙 Server 的状态 */
    private int mBleServerStatus;

    /* 当前文件连接/传输状态 */
    private int mFileTransferStatus;

    /* 传输失败重试超时策略管理类 */
    private TransferTimeOutStrategy mTransferTimeOutStrategy;

    /* 文件传输相关的回调回去 */
    private IFileTransferListener mFileTransferListener;

    /* 配对的时候会出现 AP 状态的变化，AP 状态变化的监听统一交由管理类处理 */
    private BroadcastReceiver mApStateChangedReceive;
    /**
     * Keeps register and unregister paired, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean mHasRegisterReceiver = false;

    /* 等待传输的图片，只记录一次 */
    private String mWaitSendFile;

    /**
     * Created lazily in checkBleManager and set to null by cancelTransfer through
     * releaseBleManager.
     */
    private IBleManager mBleManager;

    /**
     * BLE status values used across the class: 0 idle or disconnected, 1 advertising, 2 connected,
     * 3 handshake received, 4 file-server info sent and waiting for the pad to connect.
     */
    private IBleEventCallback mBleServerCallback = new IBleEventCallback() {

        @Override
        public void onStartAdvertise() {
            // 开始蓝牙广播
            setBleServerStatus(1);

            // 广播触发配对页面展示
            TransferUtil.sendStartPairBroadcast(mContext);
        }

        @Override
        public void onGattServerSuccess() {
            LogUtil.i(TAG, "onGattServerSuccess.");
        }

        // Arming the 10 s handshake timer here means a pad that connects but never sends its shake
        // message gets restartPair, rather than holding the link until the 40 s pair timeout.
        @Override
        public void onConnected() {
            LogUtil.i(TAG, "BleServer#onConnected.");

            // 蓝牙已连接
            setBleServerStatus(2);

            // 等待手环传送握手包的超时时间
            startReceiveShakeMsgTimeOutTask();

        }

        @Override
        public void onReceivedMsg(String msg) {
            LogUtil.d(TAG, "BleServer#onReceivedMsg: msg = [" + msg + "]");

            dealBleReceivedMsg(msg);
        }

        @Override
        public void onDisconnected() {
            LogUtil.i(TAG, "BleServer#onDisconnected.");

            // Only the BLE status drops to 0; the file status and the pair timeout are left as
            // they are, so isFullDisconnected stays false while a file connection exists.
            setBleServerStatus(0);
        }

    };

    /**
     * File status values: -1 no server, 0 server started and awaiting the pad, 1 connected, 2 file
     * info sent, 3 info check result received, 4 file data sent, 5 receive result received.
     */
    private IFileServerListener mFileServerStatusListener = new IFileServerListener() {

        @Override
        public void onConnected() {
            KpiTransferLogUtil.count(TAG, "FILE_SERVER_CONNECT_SUCCESS");

            // 数据通道已连接成功
            removeTimeOutTask();

            // 取消蓝牙
            cancelBlePair();

            // 取消 AP 监听
            unregisterApStateReceiver();

            // The status must reach 1 before the waiting file is sent, because sendFileInfo
            // refuses and re-queues the path while the status is below 1.
            setFileTransferStatus(1);
            notifyConnectedPad();

            // 连接前请求过的图片，连接后发送
            if (isHasFileWaitSend()) {
                // sendTheWaitingFile clears mWaitSendFile before resending, so the queued path is
                // sent once per connect.
                sendTheWaitingFile();
            }

        }

        @Override
        public void onDisconnected() {
            // 连接断开
            KpiTransferLogUtil.i(TAG, "FILE_SERVER_DISCONNECT");
            LogUtil.i(TAG, "onDisconnected.");
            // Disconnect handling is posted to the main looper, the same one the timeout runnables
            // run on.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dealFileServerDisconnect();
                }
            });
        }

        @Override
        public void onReceivedMsg(Data data) {
            LogUtil.d(TAG, "onReceivedMsg: data = [" + data + "], status: " + getFileTransferStatus());
            // 收到数据
            switch (mFileTransferStatus) {
                case 2:
                    KpiTransferLogUtil.count(TAG, "RECEIVE_FILE_INFO_CHECK_RESULT");
                    // The status advances before the listener runs, so a listener that calls
                    // sendFile at once moves it on to 4, and the next reply is parsed as a receive
                    // result.
                    setFileTransferStatus(3);
                    dealReceiveFileInfoCheckResult(MessageFactory.parse(data,
                            FileCheckResultMessage.class));
                    break;
                case 4:
                    KpiTransferLogUtil.count(TAG, "RECEIVE_FILE_TRANSFER_CHECK_RESULT");
                    // 状态机为 传输文件状态，则当前情况为传输文件状态
                    setFileTransferStatus(5);
                    dealReceiveFileTransferResult(MessageFactory.parse(data,
                            FileReceiveResultMessage.class));
                    break;

                default:
                    // 如果未达到可以传送图片的流程而出现此种结果，不予处理。
                    break;
            }
        }

        // Progress updates are ignored; no listener method is called for them.
        @Override
        public void onProgress(FileData data) {
        }
    };

    /**
     * Runs when the 40 s pair window, possibly stretched by AP broadcasts, runs out; it reports
     * that no pad was found, then tears everything down through cancelTransfer.
     */
    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            KpiTransferLogUtil.count(TAG, "PAIR_TIME_OUT");
            notifyPadNotFound();
            cancelTransfer();
        }
    };

    private Runnable mReceiveShakeMsgTimeOutTask = new Runnable() {
        @Override
        public void run() {
            KpiTransferLogUtil.i(TAG, "PAD_SHAKE_HAND_MSG_RECEIVE_TIME_OUT"
                    + ", BleServerState: " + getBleServerStatus());
            // Pairing is restarted only while the status is still 2; once a handshake has moved it
            // to 3 or beyond, a late firing does nothing.
            if (getBleServerStatus() == 2) {
                // 连接状态时超时，重启配对流程。
                restartPair();
            }
        }
    };

    public TransferManager(Context context) {
        // The application context is kept because this instance is shared process-wide and the AP
        // receiver is registered on it.
        mContext = context.getApplicationContext();
        mMainHandler = new Handler(Looper.getMainLooper());
        mBleServerStatus = 0;
        mFileTransferStatus = -1;
        mTransferTimeOutStrategy = new TransferTimeOutStrategy();
        mApStateChangedReceive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each matching broadcast pushes the pair deadline later through delayTimeOutTask,
                // which has no effect once the timeout task has been cancelled.
                if ("codeaurora.net.conn.TETHER_CONNECT_STATE_CHANGED".equals(intent.getAction())) {
                    // 修改超时任务
                    KpiTransferLogUtil.i(TAG, "AP_TETHER_CONNECT_STATE_CHANGED");
                    mTransferTimeOutStrategy.delayTimeOutTask(TransferTimeOutEnum.AP_TETHER_CONNECT_STATE_CHANGED);
                }
            }
        };
    }

    /**
     * 开始配对流程
     */
    @Override
    public void startPair() {
        // Can run again after cancelTransfer, because checkBleManager rebuilds the BLE manager on
        // demand; the timeout is armed last so it covers the whole pairing.
        KpiTransferLogUtil.count(TAG, "PREPARE_START_PAIR");
        LogUtil.i(TAG, "startPair.");
        // 尝试开启 AP，以备连接手环
        TransferHotspotHelper.getInstance(mContext).openMobileHotspotAsync();
        // 尝试开启蓝牙广播，通知手环配对
        startBlePair();
        // 开启超时任务
        mTransferTimeOutStrategy.startTimeOutTask(mTimeOutTask, CONNECT_TIME_OUT_TIME);
    }

    /**
     * 发送文件基本信息
     *
     * @param filePath 文件路径
     */
    @Override
    public void sendFileInfo(String filePath) {
        LogUtil.d(TAG, "sendFileInfo: filePath = [" + filePath + "]");
        // Before the file connection exists, the path is kept in mWaitSendFile, replacing any
        // earlier one, and onConnected sends it later.
        if (!isCanSendFileNow()) {
            LogUtil.w(TAG, "sendFileInfo: The File Server is not ready. Should wait sometime.");
            mWaitSendFile = filePath;
            return;
        }
        KpiTransferLogUtil.count(TAG, "START_SEND_FILE_INFO");
        mFileServerManager.sendFileInfo(filePath);
        // Status 2 makes onReceivedMsg parse the next reply as a file check result.
        setFileTransferStatus(2);
    }

    /**
     * 发送文件内容，在文件基本信息校验成功后发送的数据流程
     *
     * @param filePath 文件路径
     */
    @Override
    public void sendFile(String filePath) {
        LogUtil.d(TAG, "sendFile: filePath = [" + filePath + "]");
        KpiTransferLogUtil.count(TAG, "START_SEND_FILE_DATA");
        // No readiness check here; by its Javadoc this follows a successful info check, and status
        // 4 makes the next reply be parsed as a receive result.
        mFileServerManager.sendFile(filePath);
        setFileTransferStatus(4);
    }

    /**
     * 完全取消该轮次的传输，包括关闭连接和 BLE 链路
     */
    @Override
    public void cancelTransfer() {
        LogUtil.i(TAG, "cancelTransfer.");
        // Order matters: the queued file is dropped first so a later connect cannot send it. BLE
        // pairing and the server are stopped while both managers still exist, and only then are
        // the references dropped and both statuses reset, leaving isFullDisconnected true.
        mWaitSendFile = null;
        cancelBlePair();
        stopFileServer();
        releaseBleManager();
        releaseFileServerManager();
        unregisterApStateReceiver();
        removeTimeOutTask();
    }

    @Override
    public boolean isFullDisconnected() {
        // True only when both state machines are at rest: BLE at 0 and no file server (-1).
        return getBleServerStatus() == 0
                && getFileTransferStatus() == -1;
    }

    @Override
    public IFileTransferListener getFileTransferListener() {
        return mFileTransferListener;
    }

    private void releaseBleManager() {
        setBleServerStatus(0);
        mBleManager = null;
    }

    private void releaseFileServerManager() {
        setFileTransferStatus(-1);
        mFileServerManager = null;
    }

    /**
     * Builds the BLE manager once per round, bound to the account watch id and this class's
     * callback, and reuses it until releaseBleManager nulls it.
     */
    private void checkBleManager() {
        if (mBleManager != null) {
            return;
        }
        mBleManager = new BleManager(mContext);
        mBleManager.initManager();
        mBleManager.initWatchId(WatchAccountBase.getAccountWatchId(mContext));
        mBleManager.setBleEventCallback(mBleServerCallback);
    }

    /* 开始广播配对 */
    private void startBlePair() {
        LogUtil.i(TAG, "startBlePair.");
        checkBleManager();
        mBleManager.startPair();
    }

    /* 重新触发配对 */
    private void restartPair() {
        LogUtil.i(TAG, "restartPair.");
        mBleManager.restartPair();
    }

    /* 取消蓝牙配对 */
    private void cancelBlePair() {
        if (mBleManager == null) {
            return;
        }
        mBleManager.cancelPair();
    }

    /* 身份识别
     * Pad 端和本端的 WatchId 是否一致，确保是同一宝贝 */
    private boolean checkPadIdentify(String watchIdFromPad) {
        LogUtil.d(TAG, "checkPadIdentify: watchIdFromPad = [" + watchIdFromPad + "]");
        // An empty local watch id never matches, so a device with no account watch id cannot pair
        // with any pad.
        return !TextUtils.isEmpty(getWatchId()) && getWatchId().equals(watchIdFromPad);
    }

    private void checkFileServerManager() {
        if (mFileServerManager != null) {
            return;
        }
        mFileServerManager = new FileServerManager(mContext);
        // The watch id comes from the getWatchId cache, so the file server and the identity check
        // use the same value for the life of the instance.
        mFileServerManager.initWatchId(getWatchId());
        mFileServerManager.setFileServerListener(mFileServerStatusListener);
    }

    /* 配对双方确定之后，开启文件传输的监听 */
    private boolean setUpFileServer() {
        checkFileServerManager();
        // The result of startServer decides whether dealSetUpFileServer answers the pad's
        // handshake.
        return mFileServerManager.startServer();
    }

    private void stopFileServer() {
        if (mFileServerManager == null) {
            LogUtil.i(TAG, "stopFileServer: don't need stop server.");
            return;
        }
        mFileServerManager.stopServer();
    }

    /**
     * Caches the account watch id on the first non-null read; a null result is fetched again on
     * the next call.
     */
    private String getWatchId() {
        if (mWatchId == null) {
            mWatchId = WatchAccountBase.getAccountWatchId(mContext);
        }
        return mWatchId;
    }

    /* 处理从 Pad 接收到的消息，格式为 "类型##数据" */
    private void dealBleReceivedMsg(String msg) {
        // Example: "1##{json}" splits into type 1 and the JSON payload, while a message with no ##
        // is logged and dropped. Integer.parseInt throws NumberFormatException if the type part is
        // not numeric.
        String[] msgData = msg.split("##");
        if (msgData.length < 2) {
            LogUtil.e(TAG, "dealReceivedMsg: msg format error.");
            return;
        }
        int msgType = Integer.parseInt(msgData[0]);
        switch (msgType) {
            case 1:
                dealPadShakeMsg(msgData[1]);
                break;
            default:
                LogUtil.w(TAG, "dealReceivedMsg: error msgType: " + msgType);
        }
    }

    /* 接收到上层 Pad 端 SHAKE 消息 */
    private void dealPadShakeMsg(String dataJsonMsg) {
        // Advertising stops and the 10 s handshake timer is cancelled before the identity check,
        // so a failed check leans on restartPair to begin again.
        KpiTransferLogUtil.count(TAG, "RECEIVE_PAD_SHAKE_HAND_MSG");
        // 停止蓝牙广播
        mBleManager.stopAdvertise();
        // 停止等待接受消息的超时任务
        removeReceiveShakeMsgTimeOutTask();
        // 设置传输状态为握手状态
        setBleServerStatus(3);
        // 接收到 Pad SHAKE 消息
        PadShakeMsg padMsg = JSONUtil.fromJSON(dataJsonMsg, PadShakeMsg.class);

        // 身份识别
        boolean identifyCheckResult = checkPadIdentify(padMsg.getWatchId());
        LogUtil.i(TAG, "checkPadIdentify: identifyCheckResult: " + identifyCheckResult);

        // A mismatched watch id restarts pairing without starting a file server.
        if (!identifyCheckResult) {
            // 身份不一致，重新配对
            restartPair();
            return;
        }

        // 获取当前的传输协议
        int currTransferWay = getCurrTransferWay(padMsg.getSupportTransferWays());
        // getIsSupportBatch ignores the pad's value and returns false, so the handshake reply
        // carries 0 for batch.
        boolean isSupportTransferBatch = getIsSupportBatch(padMsg.isSupportTransferBatch());

        // Example: a pad listing [1] gives way 1 and starts the file server; a null or empty list
        // gives 0 and restarts pairing.
        switch (currTransferWay) {
            case 1:
                dealSetUpFileServer(currTransferWay, isSupportTransferBatch);
                break;
            case 0:
                LogUtil.w(TAG, "dealPadShakeMsg: unknown transfer way. restart pair.");
                restartPair();
                break;
            default:
                LogUtil.w(TAG, "dealPadShakeMsg: transfer way error. restart pair.");
                restartPair();
                break;
        }
    }

    /* 获取当前传输协议 */
    private int getCurrTransferWay(List<Integer> padSupportWayList) {
        // Example: null or [] gives 0, while [2] or [1, 3] both give 1.
        if (padSupportWayList == null || padSupportWayList.size() == 0) {
            return 0;
        }

        // 结果未被使用，始终返回 1
        if (sWatchSupportTransferWay.contains(1) && padSupportWayList.contains(1)) {
        }
        return 1;
    }

    /* 设置手环传输配置 */
    private boolean getIsSupportBatch(int padSupportBatch) {
        // 暂不支持批量传输
        return false;
    }

    /**
     * The file-server info is serialized to JSON and carried in the extra-data field of the
     * handshake reply.
     */
    private WatchShakeHandMsg generateWatchShakeMsg(int currTransferWay, int isSupportTransferBatch, String fileServerInfoJson) {
        WatchShakeHandMsg watchShakeHandMsg = new WatchShakeHandMsg();
        watchShakeHandMsg.setTransferWay(currTransferWay);
        watchShakeHandMsg.setTransferBatch(isSupportTransferBatch);
        watchShakeHandMsg.setExtraData(fileServerInfoJson);
        LogUtil.i(TAG, "generateWatchShakeMsg: " + watchShakeHandMsg);
        return watchShakeHandMsg;
    }

    private void dealSetUpFileServer(int currTransferWay, boolean isSupportTransferBatch) {
        // 开启对应的文件传输协议端口包裹，用于双方传输数据
        boolean result = setUpFileServer();

        // 开启了 Server，但是 FileServerClient 没有收到回调，设置为连接状态
        setFileTransferStatus(0);

        LogUtil.i(TAG, "dealSetUpFileServer: file server build result: " + result);

        // On failure the file status stays at 0 and the BLE status at 3; no reply is sent and
        // nothing here restarts pairing, which leaves the round to the pair timeout.
        if (!result) {
            return;
        }

        WatchShakeHandMsg watchShakeHandMsg = generateWatchShakeMsg(currTransferWay,
                isSupportTransferBatch ? 1 : 0, JSONUtil.toJSON(mFileServerManager.getFileServerInfo()));

        // 发送手环信息给 Pad，请 Pad 连接手环
        KpiTransferLogUtil.count(TAG, "SEND_WATCH_SHAKE_HAND_MSG");
        // The AP receiver is registered only after the reply is sent, so AP changes while the pad
        // connects extend the pair deadline; onConnected or cancelTransfer unregisters it.
        sendFileServerInfoToPad(watchShakeHandMsg);

        // 注册监听状态改变的广播接收器
        registerApStateReceiver();

        // 设置状态机为等待连接状态
        setBleServerStatus(4);
    }

    /* 发送数据传输端口给 Pad，配对成功 */
    private void sendFileServerInfoToPad(WatchShakeHandMsg watchShakeHandMsg) {
        mBleManager.sendShakeHandMsg(watchShakeHandMsg);
    }

    private void notifyPadNotFound() {
        LogUtil.i(TAG, "notifyPadNotFound.");
        if (getFileTransferListener() != null) {
            getFileTransferListener().onNotFoundPad();
        }
    }

    private void notifyConnectedPad() {
        LogUtil.i(TAG, "notifyConnectedPad.");
        if (getFileTransferListener() != null) {
            getFileTransferListener().onConnectedPad();
        }
    }

    private void dealReceiveFileInfoCheckResult(FileCheckResultMessage fileCheckResultMessage) {
        if (getFileTransferListener() != null) {
            getFileTransferListener().onFileCheckResultFile(fileCheckResultMessage);
        }
    }

    private void dealReceiveFileTransferResult(FileReceiveResultMessage fileReceiveResultMessage) {
        if (getFileTransferListener() != null) {
            getFileTransferListener().onFileReceiveResult(fileReceiveResultMessage);
        }
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    @Override
    public void setFileTransferListener(IFileTransferListener listener) {
        mFileTransferListener = listener;
    }

    @Override
    public void removeFileTransferListener(IFileTransferListener listener) {
        // Clears the listener only if it is the one currently set, so an older owner cannot remove
        // a newer listener.
        if (mFileTransferListener == listener) {
            mFileTransferListener = null;
        }
    }

    /* 当前是否可以发送图片 */
    @Override
    public boolean isCanSendFileNow() {
        // Any status from 1 (connected) up to 5 counts as ready, so another file can be offered
        // after a previous reply has arrived.
        return getFileTransferStatus() >= 1;
    }

    /* 当前是否在发送文件的过程中 */
    @Override
    public boolean isSendingFile() {
        // Status 2 or above means an info or data exchange has started on this connection; the
        // status is not moved back to 1 after a result arrives.
        return getFileTransferStatus() >= 2;
    }

    /**
     * 发送待传送的图片
     */
    private void sendTheWaitingFile() {
        LogUtil.i(TAG, "sendTheWaitingFile.");
        // Clearing the field before calling sendFileInfo means a path that sendFileInfo queues
        // again is kept rather than wiped.
        String waitingFile = mWaitSendFile;
        mWaitSendFile = null;
        sendFileInfo(waitingFile);
    }

    /* 删除正在进行的超时任务 */
    private void removeTimeOutTask() {
        mTransferTimeOutStrategy.cancelTimeOutTask();
    }

    @Override
    public boolean hasFileWaitSend() {
        return !TextUtils.isEmpty(mWaitSendFile);
    }

    private void startReceiveShakeMsgTimeOutTask() {
        // Removing first leaves a single pending timer and restarts the 10 s window on each BLE
        // connect.
        removeReceiveShakeMsgTimeOutTask();
        mMainHandler.postDelayed(mReceiveShakeMsgTimeOutTask, RECEIVE_PAD_SHAKE_HAND_MSG_TIME_OUT_TIME);
    }

    private void removeReceiveShakeMsgTimeOutTask() {
        mMainHandler.removeCallbacks(mReceiveShakeMsgTimeOutTask);
    }

    private boolean isHasFileWaitSend() {
        return !TextUtils.isEmpty(mWaitSendFile);
    }

    private void setBleServerStatus(int status) {
        mBleServerStatus = status;
        LogUtil.i(TAG, "setBleServerStatus: " + status);
    }

    private int getBleServerStatus() {
        return mBleServerStatus;
    }

    private void setFileTransferStatus(int status) {
        mFileTransferStatus = status;
        LogUtil.i(TAG, "setFileTransferStatus: " + status);
    }

    private int getFileTransferStatus() {
        return mFileTransferStatus;
    }

    private void registerApStateReceiver() {
        if (!mHasRegisterReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("codeaurora.net.conn.TETHER_CONNECT_STATE_CHANGED");
            mContext.registerReceiver(mApStateChangedReceive, intentFilter);
            mHasRegisterReceiver = true;
            LogUtil.i(TAG, "registerApStateReceiver.");
        }
    }

    private void unregisterApStateReceiver() {
        if (mHasRegisterReceiver) {
            mContext.unregisterReceiver(mApStateChangedReceive);
            mHasRegisterReceiver = false;
            LogUtil.i(TAG, "unregisterApStateReceiver.");
        }
    }

    private void dealFileServerDisconnect() {
        int nowStatus = getFileTransferStatus();
        LogUtil.i(TAG, "dealFileServerDisconnect: current status: " + nowStatus);
        // The listener hears only about drops at statuses 1 to 4; a drop at -1 or 0 (never
        // connected) or 5 (final result received) is silent. Example: status 4 reports
        // onDisconnectWhenTransferring(true), and status 1 reports false.
        if (nowStatus >= 1
                && nowStatus < 5) {
            if (getFileTransferListener() != null) {
                getFileTransferListener().onDisconnectWhenTransferring(isSendingFile());
            }
        }
        // Only the file status is reset; mFileServerManager is kept, so checkFileServerManager
        // reuses it on the next handshake.
        setFileTransferStatus(-1);
    }

}
