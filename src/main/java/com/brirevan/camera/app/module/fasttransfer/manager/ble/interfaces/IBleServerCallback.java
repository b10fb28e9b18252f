/*
 * Receives server-side events: service added, connect and disconnect, role change, a received
 * message string, and write requests.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces;

/**
 * BleServer的回调接口
 *
 */

public interface IBleServerCallback {

    void onServiceAddedSucceed();

    void serverOnConnected(Object o);

    void serverOnDisconnected(Object o);

    void noRoleChanged();

    void serverOnMessageReceived(String msg);

    void serverOnWriteRequest();
}
