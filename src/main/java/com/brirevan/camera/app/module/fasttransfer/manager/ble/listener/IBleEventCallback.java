/*
 * Receives the pairing events a caller observes, from advertising through a received message.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.listener;

/**
 * 配对的状态监听
 *
 */

public interface IBleEventCallback {

    void onStartAdvertise();

    void onGattServerSuccess();

    void onConnected();

    void onDisconnected();

    void onReceivedMsg(String msg);
}
