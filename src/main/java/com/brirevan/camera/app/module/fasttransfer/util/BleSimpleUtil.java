/*
 * Turns the device Bluetooth adapter on and off on the app's behalf, and only switches off
 * Bluetooth that it switched on itself, tracked by the sIsOpenBySelf flag. enableBluetooth sets
 * that flag, and delayCloseBluetooth posts a close task onto a private background thread 15
 * seconds later. While that task waits, a registered state receiver watches for Bluetooth being
 * turned off from elsewhere, and if so it clears the flag, cancels the task and unregisters
 * itself. closeBluetooth also cancels the task and the receiver before it disables the adapter, so
 * the delayed path and the immediate path do not overlap.
 */
package com.brirevan.camera.app.module.fasttransfer.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.log.LogUtil;

/**
 * 蓝牙相关的主要方法
 */

public class BleSimpleUtil {

    private static final String TAG = "BleSimpleUtil";

    /**
     * Delay in ms (15 s) between delayCloseBluetooth and the posted close task running.
     */
    private static final long MANUAL_CLOSE_DELAY_TIME = 15 * 1000L;
    /**
     * Delay in ms (120 s) that requestBluetoothFromSettings sends as the long extra of its
     * broadcast.
     */
    private static final long DELAY_CLOSE_TIME = 120 * 1000L;
    private static final String ACTION_DELAY_CLOSE = "com.brirevan.bluetooth.ACTION_DELAY_CLOSE";
    private static final String INTENT_DELAY_CLOSE_EXTRA_KEY = "time";

    /**
     * True only after enableBluetooth itself called enable() on a disabled adapter; both close
     * paths return early while it is false, so Bluetooth that was already on is left alone.
     */
    private static boolean sIsOpenBySelf;
    private static HandlerThread mThread;
    private static Handler mAsyncHandler;
    private static Runnable sDelayBleManualCloseTask;
    private static BroadcastReceiver mBluetoothReceiver;
    /**
     * Guards unregisterReceiver, because Android throws IllegalArgumentException when a receiver
     * that is not registered is unregistered.
     */
    private static boolean mIsRegisterReceiver = false;

    static {
        // Started once when the class loads; the close task runs on this thread's looper, not on
        // the caller's thread.
        mThread = new HandlerThread("BleSimpleUtil");
        mThread.start();
        mAsyncHandler = new Handler(mThread.getLooper());
        mBluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered only for ACTION_STATE_CHANGED, so this check just
                // drops anything else.
                if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    return;
                }

                // A missing extra defaults to STATE_ON, which falls into the no-op branch.
                int currState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
                LogUtil.i(TAG, "onReceive: Bluetooth State has changed. currState: " + currState);
                switch (currState) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        LogUtil.i(TAG, "onReceive: receive ble off from outside.");
                        // Bluetooth went off without this class closing it, so ownership is
                        // dropped, the pending close is cancelled and the receiver removes itself.
                        setOpenBtSelfStatus(false);
                        removeDelayCloseBleTask();
                        unRegisterReceiver(CameraApplication.getAppContext());
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        break;
                    default:
                        LogUtil.w(TAG, "onReceive: ?state");
                        break;
                }
            }
        };

        // Posted only by delayCloseBluetooth; it runs closeBluetooth, which checks the ownership
        // flag again when it fires.
        sDelayBleManualCloseTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "DelayBleManualCloseTask#run: deal close bluetooth.");
                closeBluetooth();
            }
        };
    }

    public static boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public static void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        LogUtil.i(TAG, "enableBluetooth: state: " + bluetoothAdapter.getState());
        // A pending delayed close is cancelled first, so it cannot switch off Bluetooth that was
        // just requested again.
        removeDelayCloseBleTask();
        unRegisterReceiver(CameraApplication.getAppContext());
        // If the adapter is already on, the flag keeps its earlier value, and a fresh call does
        // not claim Bluetooth that someone else turned on.
        if (!bluetoothAdapter.isEnabled()) {
            boolean result = bluetoothAdapter.enable();
            KpiTransferLogUtil.i(TAG, KpiTransferLogUtil.START_OPEN_BLUETOOTH);
            // The flag is set whatever enable() returned.
            setOpenBtSelfStatus(true);
            LogUtil.i(TAG, "enableBluetooth: open bluetooth, result: " + result);
        }
    }

    public static void delayCloseBluetooth() {
        if (!isIsOpenBySelf()) {
            LogUtil.i(TAG, "delayCloseBluetooth: bluetooth is not open by self.");
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int currState = bluetoothAdapter.getState();
        LogUtil.i(TAG, "delayCloseBluetooth: state: " + currState);
        switch (currState) {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
                // The adapter is already off or going off, so only the ownership flag is cleared.
                setOpenBtSelfStatus(false);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                // While the adapter is turning on, nothing is scheduled and the flag stays set.
                break;
            case BluetoothAdapter.STATE_ON:
                LogUtil.i(TAG, "delayCloseBluetooth: delay close bluetooth. time: " + MANUAL_CLOSE_DELAY_TIME);
                // Removing before posting restarts the 15 s window on each call instead of
                // queueing several close tasks.
                removeDelayCloseBleTask();
                mAsyncHandler.postDelayed(sDelayBleManualCloseTask, MANUAL_CLOSE_DELAY_TIME);
                // The receiver stays registered until the task runs, Bluetooth goes off, or
                // enableBluetooth or closeBluetooth unregisters it.
                registerReceiver(CameraApplication.getAppContext());
                break;
            default:
                LogUtil.w(TAG, "Illegal state=" + currState);
                break;
        }
    }

    public static void closeBluetooth() {
        if (!isIsOpenBySelf()) {
            LogUtil.i(TAG, "closeBluetooth: bluetooth is not open by self.");
            return;
        }

        // Cancelling the task and the receiver first means a direct call also stands in for any
        // pending delayed close.
        removeDelayCloseBleTask();
        unRegisterReceiver(CameraApplication.getAppContext());
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int currState = bluetoothAdapter.getState();
        LogUtil.i(TAG, "closeBluetooth: state: " + currState);
        switch (currState) {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
                setOpenBtSelfStatus(false);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                // Turning on: the flag stays set and nothing is disabled.
                break;
            case BluetoothAdapter.STATE_ON:
                // The flag is cleared before disable(), so the off broadcast that follows finds
                // nothing left to undo.
                setOpenBtSelfStatus(false);
                bluetoothAdapter.disable();
                break;
            default:
                LogUtil.w(TAG, "Illegal state=" + currState);
                break;
        }
    }

    public static void requestBluetoothFromSettings(Context context) {
        LogUtil.i(TAG, "requestBluetoothFromSettings.");
        // Carries DELAY_CLOSE_TIME (120000 ms) as a long under the key "time".
        Intent bleCloseDelayIntent = new Intent(ACTION_DELAY_CLOSE);
        bleCloseDelayIntent.putExtra(INTENT_DELAY_CLOSE_EXTRA_KEY, DELAY_CLOSE_TIME);
        context.sendBroadcast(bleCloseDelayIntent);
    }

    public static boolean isIsOpenBySelf() {
        return sIsOpenBySelf;
    }

    public static void setOpenBtSelfStatus(boolean isOpenBySelf) {
        LogUtil.d(TAG, "setOpenBtSelfStatus: isOpenBySelf: " + isOpenBySelf);
        sIsOpenBySelf = isOpenBySelf;
    }

    /**
     * Each call registers again and sets the flag.
     */
    public static void registerReceiver(Context context) {
        LogUtil.i(TAG, "registerReceiver.");
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mBluetoothReceiver, intentFilter);
        mIsRegisterReceiver = true;
    }

    public static void unRegisterReceiver(Context context) {
        LogUtil.i(TAG, "unRegisterReceiver.");
        if (mIsRegisterReceiver) {
            context.unregisterReceiver(mBluetoothReceiver);
            mIsRegisterReceiver = false;
        }
    }

    /**
     * The same Runnable instance is always posted, so this removes every pending copy of it from
     * the handler.
     */
    private static void removeDelayCloseBleTask() {
        LogUtil.i(TAG, "removeDelayCloseBleTask.");
        mAsyncHandler.removeCallbacks(sDelayBleManualCloseTask);
    }
}
