/*
 * Contract for a manager that prepares a shake sensor from a Context, then starts or stops
 * forwarding shakes to one listener.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.shake.interfaces;

import android.content.Context;

import com.brirevan.camera.app.module.fasttransfer.manager.shake.listener.IShakeListener;

public interface IShakeManager {

    void initShakeSensor(Context context);

    void startListenerShake(IShakeListener shakeListener);

    void stopListenerShake();
}
