/*
 * Bridges one accelerometer shake detector to a single caller-supplied listener. initShakeSensor
 * builds a fresh SimpleShakeDetector, first stopping and detaching any previous one. It then
 * reports onInitSuccess, which reaches only a listener stored by an earlier startListenerShake.
 * startListenerShake stores the listener, attaches the inner callback and starts the detector;
 * stopListenerShake undoes both. initShakeSensor must run before startListenerShake, or start
 * finds no detector and only stores the listener.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.shake;

import android.content.Context;

import com.brirevan.camera.app.module.fasttransfer.manager.shake.interfaces.IShakeDetector;
import com.brirevan.camera.app.module.fasttransfer.manager.shake.interfaces.IShakeManager;
import com.brirevan.camera.app.module.fasttransfer.manager.shake.listener.IShakeListener;
import com.brirevan.log.LogUtil;

public class ShakeManager implements IShakeManager {
    private static final String TAG = "ShakeManager";

    private IShakeListener mShakeListener;
    private IShakeDetector mShakeDetector;

    public ShakeManager() {
    }


    @Override
    public void initShakeSensor(Context context) {
        LogUtil.i(TAG, "initShakeSensor.");
        // Detaching the old detector keeps it from still firing into the shared callback after it
        // is replaced.
        if (mShakeDetector != null) {
            mShakeDetector.stop();
            mShakeDetector.unregisterOnShakeListener(mShakeSensorListener);
        }
        mShakeDetector = new SimpleShakeDetector(context);

        if (getShakeListener() != null)
                    getShakeListener().onInitSuccess();
    }

    @Override
    public void startListenerShake(IShakeListener listener) {
        LogUtil.i(TAG, "startListenerShake.");
        mShakeListener = listener;
        if (getShakeDetector() != null) {
            getShakeDetector().registerOnShakeListener(mShakeSensorListener);
            getShakeDetector().start();
        }

    }


    @Override
    public void stopListenerShake() {
        LogUtil.i(TAG, "stopListenerShake.");
        // With the listener cleared first, any shake still delivered before unregistering is
        // dropped by the null check in hearShake.
        mShakeListener = null;
        if (getShakeDetector() != null) {
            getShakeDetector().stop();
            getShakeDetector().unregisterOnShakeListener(mShakeSensorListener);
        }
    }

    private IShakeListener getShakeListener() {
        return mShakeListener;
    }

    private IShakeDetector getShakeDetector() {
        return mShakeDetector;
    }


    /**
     * A single callback instance is both registered and unregistered, so removal from the
     * detector's list matches it.
     */
    private SimpleShakeDetector.Listener mShakeSensorListener = new SimpleShakeDetector.Listener() {

        @Override
        public void hearShake() {
            if (getShakeListener() != null)
                getShakeListener().onShaking();
        }
    };
}
