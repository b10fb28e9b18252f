/*
 * Hosts a GATT server with two primary services: one whose write-without-response characteristic
 * receives data from the pad, and one whose read/notify characteristic pushes outgoing messages to
 * it. Incoming writes are handed to the IBleRoleServer, which feeds them into
 * GetPacketFromCentral; that reader's callback forwards assembled messages to the
 * IBleServerCallback. Outgoing messages are cut into packets by PrepareDataUtil and sent one
 * notification at a time on a single-thread executor: startSendMsg sends the first packet after
 * 200 ms, and each onNotificationSent schedules nextNotify for the next one. startGattServer adds
 * only the write service; the read service is added once the first is confirmed, and then
 * onServiceAddedSucceed is reported.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces.IBleRoleServer;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces.IBleServerCallback;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.listener.IBleServerMsgTransferCallback;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.util.GetPacketFromCentral;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.util.PrepareDataUtil;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.log.LogUtil;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gatt 服务
 *
 */
public class BleServer {

    private static final String TAG = "BleServer";

    private PrepareDataUtil mPrepareData;

    /**
     * Package-private so BleServerRole can bind it to the first device that writes; cleared in
     * stopGattServer, and notifications are only sent while it is set.
     */
    BluetoothDevice mPadDevice;

    /**
     * A single thread runs every nextNotify call, so packets go out one at a time in index order.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    // 服务端
    private BluetoothGattServer mGattServer;
    // 服务
    private final BluetoothGattService mGattServiceWrite;
    private final BluetoothGattService mGattServiceRead;
    // 通知Notify
    private final BluetoothGattCharacteristic mNotifyCharacteristic;
    // 写特征
    private final BluetoothGattCharacteristic mWriteCharacteristic;
    //读取到的中心的数据
    private final GetPacketFromCentral mGetPacketFromCentral;
    // 服务和特征的回调
    private final BluetoothGattServerCallback mGattServerCallback;
    // 已通知包
    private int mPacketToBeWritten = 0;
    // 已添加的服务个数
    private int mServiceAddedNum = 0;

    /**
     * Recorded at the start of a send and only logged.
     */
    private long startTime;

    public void setBleServerCallback(IBleServerCallback bleServerCallback) {
        mBleServerCallback = bleServerCallback;
    }

    public IBleServerCallback getBleServerCallback() {
        return mBleServerCallback;
    }

    private IBleServerCallback mBleServerCallback;
    private IBleRoleServer mRoleServer;


    public BleServer() {
        // 写特征
        mWriteCharacteristic = new BluetoothGattCharacteristic(UUID.fromString("00002A06-0000-1000-8000-00805F9B34FB"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The write type matches PROPERTY_WRITE_NO_RESPONSE, so the pad's writes expect no
        // acknowledgement.
        mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        // 第1，添加服务
        mGattServiceWrite = new BluetoothGattService(UUID.fromString("00001802-0000-1000-8000-00805F9B34FB"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mGattServiceWrite.addCharacteristic(mWriteCharacteristic);

        // 通知特征
        mNotifyCharacteristic = new BluetoothGattCharacteristic(UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // Gives the notify characteristic a one-byte value of 0 until the first outgoing packet
        // replaces it.
        mNotifyCharacteristic.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        // 第2，添加服务
        mGattServiceRead = new  BluetoothGattService(UUID.fromString("0000180F-0000-1000-8000-00805F9b34FB"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mGattServiceRead.addCharacteristic(mNotifyCharacteristic);

        // The packet reader's callback must exist before the reader, which takes it in its
        // constructor.
        IBleServerMsgTransferCallback strategyCallback = getIServerStrategyCallback();
        mGetPacketFromCentral = new GetPacketFromCentral(strategyCallback);
        mGattServerCallback = getBluetoothGattServerCallback();
        mPrepareData = new PrepareDataUtil();
    }

    /**
     * 开始发送消息
     */
    public void startSendMsg(String message) {
        // The index is reset before the buffer is rebuilt, so a new message always starts from
        // packet 0 and replaces any unsent rest of the previous one.
        mPacketToBeWritten = 0;
        // 清空缓存
        mPrepareData.cleanTempBuf();
        // 组装消息
        mPrepareData.prepareData(message);
        if (mPacketToBeWritten == 0) {
            startTime = System.currentTimeMillis();
            LogUtil.i(TAG, "startSendMsg: startTime: " + startTime);
        }

        // The 200 ms wait runs on the executor thread, not the caller's, so startSendMsg returns
        // at once.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(200);
                nextNotify();
            }
        });

    }

    /**
     * Sends the packet at mPacketToBeWritten and advances the index. It returns true when a packet
     * was handed to the stack, and false when all packets are sent, no server or pad device is
     * set, or the send failed. Example with 3 packets: successful calls send indices 0, 1 and 2
     * and return true; the next call finds index 3 equal to the length, logs the end and returns
     * false.
     */
    public boolean nextNotify() {
        LogUtil.i(TAG, "nextNotify.");
        if (mPacketToBeWritten < mPrepareData.getToBeSentDataLength()) {
            LogUtil.i(TAG, "nextNotify continue");
            byte[] data2Send = mPrepareData.getToBeSentData(mPacketToBeWritten);
            // The value is set first because notifyCharacteristicChanged sends the
            // characteristic's current value.
            mNotifyCharacteristic.setValue(data2Send);
            mPacketToBeWritten++;
            if (mGattServer != null && mPadDevice != null) {
                boolean notifyFlag;
                try {
                    // confirm=false sends a notification rather than an indication, so the pad
                    // sends no acknowledgement; pacing comes from onNotificationSent.
                    notifyFlag = mGattServer.notifyCharacteristicChanged(mPadDevice, mNotifyCharacteristic, false);
                    LogUtil.i(TAG, "notifyFlag: " + notifyFlag);
                    if (!notifyFlag) {
                        // Rolling back the index means the next call resends the same packet.
                        mPacketToBeWritten--;
                        return false;
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, "nextNotify: ", e);
                    return false;
                }
            } else {
                return false;
            }

            return true;
        } else if (mPacketToBeWritten == mPrepareData.getToBeSentDataLength()) {
            LogUtil.i(TAG, "nextNotify end");
            KpiTransferLogUtil.count(TAG, "WATCH_SHAKE_HAND_MSG_SEND_FINISH");
            return false;
        }
        return true;
    }

    /**
     * 服务处理消息的回调
     */
    private IBleServerMsgTransferCallback getIServerStrategyCallback() {
        // Bridges the packet reader to the outer callback: assembled messages go up, finished
        // writes are acknowledged to the reader, and invalid data drops the pad's link.
        return new IBleServerMsgTransferCallback() {

            @Override
            public void serverReceiveMsg(String msg) {
                if (getBleServerCallback() != null) {
                    getBleServerCallback().serverOnMessageReceived(msg);
                }
            }

            @Override
            public void onWriteRequestFinish() {
                // Lets the packet reader know the write step finished.
                mGetPacketFromCentral.success();
            }

            @Override
            public void receivedInvalidData() {
                // Cancelling the connection later raises onConnectionStateChange with
                // STATE_DISCONNECTED, which reports serverOnDisconnected.
                if (mGattServer != null && mPadDevice != null) {
                    mGattServer.cancelConnection(mPadDevice);
                }
            }
        };
    }

    /**
     * 获取手表服务的回调
     */
    private BluetoothGattServerCallback getBluetoothGattServerCallback() {
        return new BluetoothGattServerCallback() {
            // gatt连接
            @Override
            public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
                LogUtil.d(TAG, "onConnectionStateChange: device = [" + device + "], status = [" + status + "], newState = [" + newState + "]");
                // 连接成功
                if (BluetoothProfile.STATE_CONNECTED == newState) {
                    KpiTransferLogUtil.count(TAG, "BLE_CONNECT_SUCCESS");

                    if (getRoleServer() != null) {
                        getRoleServer().onServerConnected(device, mGattServer, BleServer.this);
                    }

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                    // The disconnected event carries a null object; mPadDevice is not cleared
                    // here.
                    if (getBleServerCallback() != null) {
                        getBleServerCallback().serverOnDisconnected(null);
                    }
                }

            }

            // gatt添加服务
            @Override
            public void onServiceAdded(int status, BluetoothGattService service) {
                LogUtil.d(TAG, "onServiceAdded: status = [" + status + "], service = [" + service + "]");
                // 添加两次才报告成功
                mServiceAddedNum++;
                if (mServiceAddedNum == 1) {
                    if (mGattServer != null) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            LogUtil.e(TAG, "onServiceAdded: ", e);
                        }
                        mGattServer.addService(mGattServiceRead);
                    }
                }

                if (mServiceAddedNum == 2 && getBleServerCallback() != null) {
                    // 重置已添加服务计数
                    mServiceAddedNum = 0;
                    getBleServerCallback().onServiceAddedSucceed();
                }
            }


            @Override
            public void onCharacteristicReadRequest(BluetoothDevice device, int requestId,
                                                    int offset, BluetoothGattCharacteristic characteristic) {
                // Read requests fall through to the base implementation, which sends no response
                // of its own.
                super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
            }

            // gatt 写请求
            @Override
            public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                     BluetoothGattCharacteristic characteristic,
                                                     boolean preparedWrite, boolean responseNeeded,
                                                     int offset, byte[] value) {
                LogUtil.d(TAG, "onCharacteristicWriteRequest: device = [" + device + "], requestId = [" + requestId + "], characteristic = [" + characteristic + "], preparedWrite = [" + preparedWrite + "], responseNeeded = [" + responseNeeded + "], offset = [" + offset + "], value = [" + value + "]");

                if (getRoleServer() != null) {
                    // All routing of pad writes, including binding to the first device and
                    // rejecting others, is left to the role object.
                    getRoleServer().onServerWriteRequest(value, device, requestId, offset, getBleServerCallback(), mGetPacketFromCentral, mGattServer, BleServer.this);
                }
            }

            // gatt 通知发送成功
            @Override
            public void onNotificationSent(BluetoothDevice device, int status) {
                super.onNotificationSent(device, status);
                if (getRoleServer() != null) {
                    // The role object chains the next packet on mExecutor, so every sent
                    // notification triggers the next send.
                    getRoleServer().onServerNotifySent(status, mExecutor, BleServer.this);
                }

            }
        };

    }

    public IBleRoleServer getRoleServer() {
        return mRoleServer;
    }

    public void setRoleServer(IBleRoleServer roleServer) {
        mRoleServer = roleServer;
    }

    /**
     * 开启蓝牙服务，手表添加配对服务
     */
    public boolean startGattServer(Context context) {
        // 开启Gatt蓝牙服务
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager no server can be opened and pairing cannot proceed.
        if (btManager == null) {
            return false;
        }
        // Gatt 必需服务（Generic Attribute Profile）
        mGattServer = btManager.openGattServer(context, mGattServerCallback);
        // Counted once per open attempt, whether or not a server was returned.
        KpiTransferLogUtil.count(TAG, "OPEN_BLE_GATT_SERVER");

        // Only the write service is added here; the read service follows from onServiceAdded.
        if (mGattServer != null) {
            //添加服务，和特征
            boolean isAddedWrite = mGattServer.addService(mGattServiceWrite);
            // true is returned once the server is open, even if this addService call reported
            // false.
            LogUtil.i(TAG, "startGattServer: isAddedWrite: " + isAddedWrite);
            return true;
        } else {
            return false;
        }
    }

    // 关闭服务
    public void stopGattServer() {
        // The pad link is cancelled and services cleared before close, and the field is nulled so
        // the next start opens a fresh server.
        if (mGattServer != null) {
            if (mPadDevice != null) {
                mGattServer.cancelConnection(mPadDevice);
                mPadDevice = null;
            }
            mGattServer.clearServices();
            try {
                mGattServer.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "stopGattServer: ", e);
            }
            mGattServer = null;
        }
        // The incoming packet buffer is emptied even when no server was open, so a partial message
        // cannot carry into the next session.
        mGetPacketFromCentral.cleanPayloadBuf();
    }

}
