/*
 * Declares what the server role does when a central connects, when it writes a packet, and when a
 * notification has been sent. Each method receives the GATT objects and BleServer it needs as
 * arguments rather than keeping them as state.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.BleServer;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.util.GetPacketFromCentral;

import java.util.concurrent.ExecutorService;

/**
 * 作为Server时的一些操作
 *
 */

public interface IBleRoleServer {

    /**
     * One call handles one written value: the raw bytes, the request identity and offset, the
     * GetPacketFromCentral reassembler for the packet stream, and the GATT server and callbacks
     * used to react to it.
     */
    void onServerWriteRequest(byte[] value, BluetoothDevice device, int requestId, int offset, IBleServerCallback bleServerCallback,
                              GetPacketFromCentral readPacketFromCentral, BluetoothGattServer gattServer, BleServer bleCallback);

    void onServerConnected(final BluetoothDevice device, final BluetoothGattServer gattServer, BleServer bleCallback);

    void onServerNotifySent(int status, ExecutorService executorService, BleServer bleCallback);
}
