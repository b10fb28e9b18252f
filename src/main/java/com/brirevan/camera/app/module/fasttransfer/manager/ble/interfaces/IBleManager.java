/*
 * Declares the pairing operations a caller drives (setup, watch id, start, restart and cancel
 * pairing, stopping advertising and sending the watch handshake), plus registration of the
 * IBleEventCallback that receives pairing events.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.interfaces;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.data.WatchShakeHandMsg;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.listener.IBleEventCallback;

/**
 * 蓝牙对外接口
 *
 */

public interface IBleManager {

    void initManager();

    void initWatchId(String watchId);

    void startPair();

    void restartPair();

    void cancelPair();

    void sendShakeHandMsg(WatchShakeHandMsg msg);

    void stopAdvertise();

    void setBleEventCallback(IBleEventCallback callback);

    IBleEventCallback getBleEventCallback();
}
