/*
 * Supplies the policy for BleServer's GATT events. The first device that writes becomes the bound
 * pad, its writes are fed to the packet reader, and writes from any other address get their
 * connection cancelled. Each sent notification schedules the next packet on the server's executor,
 * and connections are reported to the server's callback.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces.IBleRoleServer;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces.IBleServerCallback;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.util.GetPacketFromCentral;
import com.brirevan.log.LogUtil;

import java.util.concurrent.ExecutorService;

public class BleServerRole implements IBleRoleServer {

    private static final String TAG = "BleRoleServer";

    @Override
    public void onServerWriteRequest(byte[] value, BluetoothDevice device, final int requestId, int offset, final IBleServerCallback bleServerCallback, GetPacketFromCentral getPacketFromCentral, BluetoothGattServer gattServer, final BleServer bleServer) {
        // 判断缓存是否有 device
        LogUtil.i(TAG, "onServerWriteRequest: device.getAddress: " + device.getAddress());
        // The first write binds the device and reads its data but sends no GATT response; only
        // later writes from the same address get sendResponse.
        if (bleServer.mPadDevice == null) {
            bleServer.mPadDevice = device;
            getPacketFromCentral.readPacketFromCentral(value);
        } else {
            // The bound pad is identified by comparing address strings, since device objects from
            // separate callbacks may differ.
            if (device.getAddress().equals(bleServer.mPadDevice.getAddress())) {
                gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                getPacketFromCentral.readPacketFromCentral(value);
            } else {
                // 不是同一个连接 踢下来
                gattServer.cancelConnection(device);
            }
        }
    }

    @Override
    public void onServerNotifySent(int status, ExecutorService executorService, final BleServer bleServer) {
        // The status is not checked; the next packet is always attempted, on the executor thread
        // so sends stay serialized with startSendMsg.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                bleServer.nextNotify();
            }
        });
    }

    @Override
    public void onServerConnected(BluetoothDevice device, BluetoothGattServer gattServer, BleServer bleServer) {
        LogUtil.d(TAG, "onServerConnected: device = [" + device + "], gattServer = [" + gattServer + "], bleServer = [" + bleServer + "]");
        // The callback receives null rather than the connected device.
        if (bleServer.getBleServerCallback() != null) {
            bleServer.getBleServerCallback().serverOnConnected(null);
        }
    }

}
