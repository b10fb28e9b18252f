/*
 * Receives GetPacketFromCentral's results: a complete message, invalid packet data, or a finished
 * write sequence.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.listener;

/**
 * BleServerCallback回调callback
 *
 */

public interface IBleServerMsgTransferCallback {

    void serverReceiveMsg(String msg);

    void receivedInvalidData();

    void onWriteRequestFinish();
}
