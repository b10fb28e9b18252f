/*
 * Coordinates watch-side pairing by wiring a BleServer (GATT server) and a BleAdvertise together.
 * startPair first stops advertising and closes any GATT server, then reopens the server;
 * advertising only begins once the server reports both of its services added through
 * onServiceAddedSucceed. Connection, disconnection and message events from the server are
 * forwarded to an optional IBleEventCallback. initManager must run before the other pairing calls
 * because it creates the server and advertiser, and initWatchId should come before startPair since
 * the watch id is read when advertising first starts.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble;

import android.content.Context;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.data.WatchShakeHandMsg;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces.IBleManager;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces.IBleServerCallback;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.listener.IBleEventCallback;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.util.BleMsgUtil;
import com.brirevan.camera.app.module.fasttransfer.util.BleSimpleUtil;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.log.LogUtil;

/**
 * 手表 BLE ， pad 配对管理
 *
 */
public class BleManager implements IBleManager {

    private static final String TAG = "BleManager";

    private BleServer mBleServer;
    private BleAdvertise mBleAdvertise;

    private Context mContext;
    private String mWatchId;
    private IBleEventCallback mBleEventCallback;

    public BleManager(Context context) {
        // The application context is kept so the manager does not hold on to the caller's Activity
        // or Service.
        mContext = context.getApplicationContext();
    }

    /**
     * 初始化 配对管理
     */
    @Override
    public void initManager() {
        // Each call replaces the advertiser and server with new instances; earlier instances are
        // not stopped here.
        this.mBleAdvertise = new BleAdvertise();
        this.mBleServer = new BleServer();
        mBleServer.setBleServerCallback(mBleServerCallback);
        mBleServer.setRoleServer(new BleServerRole());
    }

    /**
     * 初始化 手表 id
     *
     * @param watchId 手表 id
     */
    @Override
    public void initWatchId(String watchId) {
        LogUtil.d(TAG, "initWatchId: watchId = [" + watchId + "]");
        this.mWatchId = watchId;
    }

    /**
     * 开始配对
     */
    @Override
    public void startPair() {
        // Tearing down first lets startPair also serve as a restart without leaving an old server
        // or advertisement running.
        LogUtil.i(TAG, "startPair.");
        // 先断开
        disconnectPair();
        // 再开启手表 ble 服务
        startGattServer();
    }

    /**
     * 取消配对
     */
    @Override
    public void cancelPair() {
        LogUtil.i(TAG, "cancelPair.");
        disconnectPair();
    }

    /**
     * 重新发起配对
     */
    @Override
    public void restartPair() {
        // A restart is the same teardown-then-open sequence as startPair.
        startPair();
    }

    /**
     * 设置 ble 事件监听器
     *
     * @param bleEventCallback ble 事件监听器
     */
    @Override
    public void setBleEventCallback(IBleEventCallback bleEventCallback) {
        this.mBleEventCallback = bleEventCallback;
    }

    /**
     * 获取 ble 事件监听器
     */
    @Override
    public IBleEventCallback getBleEventCallback() {
        return this.mBleEventCallback;
    }

    /**
     * 发送 手表 ble 消息
     *
     * @param message 手表消息对象
     */
    @Override
    public void sendShakeHandMsg(WatchShakeHandMsg message) {
        // The literal 2 is passed with the message to BleMsgUtil, and the resulting string is
        // split into packets and notified by BleServer.
        String content = BleMsgUtil.generateBleMsg(2, message);
        LogUtil.i(TAG, "sendNetWorkMsg: content: " + content);
        mBleServer.startSendMsg(content);
    }

    /**
     * 停止广播
     */
    @Override
    public void stopAdvertise() {
        mBleAdvertise.stopAdvertise();
        KpiTransferLogUtil.i(TAG, "STOP_ADVERTISE");
    }

    /**
     * 断开配对关系
     */
    private void disconnectPair() {
        LogUtil.i(TAG, "disconnectPair.");

        // 断开 广播
        stopAdvertise();

        // 终止手表 ble 服务
        stopGattServer();
    }

    private void startGattServer() {
        // The result is only logged; if the server fails to open, no service-added event follows,
        // so advertising never starts.
        boolean isServerStarted = mBleServer.startGattServer(mContext);
        LogUtil.i(TAG, "startGattServer: isServerStarted: " + isServerStarted);
    }

    private void stopGattServer() {
        mBleServer.stopGattServer();
    }

    private void startAdvertise() {
        // Bluetooth is switched on before the advertiser lookup in BleAdvertise, which needs an
        // enabled adapter.
        BleSimpleUtil.enableBluetooth();
        mBleAdvertise.startAdvertise(mWatchId);
        // Listeners are told right after the start request, before the asynchronous advertising
        // result is known.
        if (getBleEventCallback() != null) {
            getBleEventCallback().onStartAdvertise();
        }
    }

    /**
     * Relays BleServer events to the event listener; the Object arguments passed by the server are
     * ignored.
     */
    private IBleServerCallback mBleServerCallback = new IBleServerCallback() {
        @Override
        public void serverOnConnected(Object object) {
            LogUtil.i(TAG, "serverOnConnected: ");
            if (getBleEventCallback() != null) {
                getBleEventCallback().onConnected();
            }
        }

        @Override
        public void serverOnDisconnected(Object object) {
            LogUtil.i(TAG, "serverOnDisconnected: ");
            if (getBleEventCallback() != null) {
                getBleEventCallback().onDisconnected();
            }
        }

        @Override
        public void serverOnMessageReceived(String message) {
            LogUtil.d(TAG, "serverOnMessageReceived: msg = [" + message + "]");
            if (getBleEventCallback() != null) {
                getBleEventCallback().onReceivedMsg(message);
            }
        }

        // Only logged; nothing is forwarded for this event.
        @Override
        public void serverOnWriteRequest() {
            LogUtil.i(TAG, "serverOnWriteRequest.");
        }

        // Only logged; nothing is forwarded for this event.
        @Override
        public void noRoleChanged() {
            LogUtil.i(TAG, "noRoleChanged.");
        }

        @Override
        public void onServiceAddedSucceed() {
            LogUtil.i(TAG, "onServiceAddedSucceed.");
            // Advertising waits until both services are registered, so a pad that connects after
            // seeing the advertisement finds them present.
            startAdvertise();
        }
    };

}
