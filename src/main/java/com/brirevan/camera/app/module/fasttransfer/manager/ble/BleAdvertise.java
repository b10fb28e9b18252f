/*
 * Builds and starts a connectable BLE advertisement that carries a fixed five-byte manufacturer
 * tag and the first seven characters of the watch id as service data. The advertiser is looked up
 * lazily on the first start. Settings, callback and payload are built once per instance, so the
 * watch id passed to the first startAdvertise is the one advertised from then on. stopAdvertise
 * reuses the callback that was handed to start, and it only logs until a non-null advertiser has
 * been obtained.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.brirevan.camera.app.module.fasttransfer.util.BleSimpleUtil;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.log.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 广播
 *
 */
public class BleAdvertise {

    private static final String TAG = "BleAdvertise";

    private BluetoothLeAdvertiser mLeAdvertiser;
    private AdvertiseSettings mAdvertiseSettings;
    private AdvertiseCallback mAdvertiseCallback;
    private AdvertiseData mAdvertiseData;

    /**
     * Set once by initData and never cleared, so the payload built from the first watch id is
     * reused by every later start.
     */
    private boolean mHasInit;

    public BleAdvertise() {
    }

    /**
     * 开始广播
     */
    public void startAdvertise(String watchId) {
        // The advertiser is resolved before the payload is built, so the null check below covers a
        // failed lookup; a null result is retried on the next start.
        checkAdvertiser();
        checkInitData(watchId);
        if (mLeAdvertiser == null) {
            LogUtil.w(TAG, "startAdvertise: Advertise is null.");
            return;
        }

        // The outcome arrives asynchronously through mAdvertiseCallback, so the KPI count below
        // records the attempt, not success.
        mLeAdvertiser.startAdvertising(mAdvertiseSettings, mAdvertiseData, mAdvertiseCallback);
        KpiTransferLogUtil.count(TAG, "START_ADVERTISE");
    }

    /**
     * 停止广播
     */
    public void stopAdvertise() {
        // Null until startAdvertise has fetched an advertiser, so stopping before any start is a
        // logged no-op.
        if (mLeAdvertiser == null) {
            LogUtil.w(TAG, "stopAdvertise: Advertise is null.");
            return;
        }
        // stopAdvertising is called only while Bluetooth is enabled; otherwise the call is skipped
        // with a warning.
        if (BleSimpleUtil.isBluetoothEnabled()) {
            mLeAdvertiser.stopAdvertising(mAdvertiseCallback);
        } else {
            LogUtil.w(TAG, "stopAdvertise: blue tooth is not enabled.");
        }
    }

    private void initData(String watchId) {
        initAdvertiseSetting();
        initAdvertiseCallback();
        initAdvertiseData(watchId);
        mHasInit = true;
    }

    /**
     * 初始化广播信息
     */
    private void initAdvertiseSetting() {
        // The advertisement is connectable so the pad can open a GATT connection to BleServer, and
        // a timeout of 0 means advertising runs until it is stopped.
        mAdvertiseSettings = new AdvertiseSettings.Builder()
                // 广播模式：平衡模式
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                // 广播包发送功率：高
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                // 是否连接
                .setConnectable(true)
                // 超时时间
                .setTimeout(0)
                .build();
    }

    /**
     * 初始化广播回调
     */
    private void initAdvertiseCallback() {
        // Both results are only logged, so a start failure is not reported to BleManager or its
        // listeners.
        mAdvertiseCallback = new AdvertiseCallback() {

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                LogUtil.d(TAG, "startAdvertising#onStartSuccess: " + settingsInEffect);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                LogUtil.d(TAG, "startAdvertising#onStartFailure: " + errorCode);
            }

        };
    }

    /**
     * 初始化广播内容
     *
     * @param watchId 手表 id
     */
    private void initAdvertiseData(String watchId) {
        mAdvertiseData = createCustomAdvertiseData(watchId);
    }

    /**
     * 创建 BLE 广播内容
     * 需要广播的内容主要包括：
     * 厂商ID 4391，厂商数据为标识字段XTC_Z
     * 手表ID
     *
     * @param watchId 手表 id
     */
    private AdvertiseData createCustomAdvertiseData(String watchId) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        // 设置厂商数据
        byte[] tag = new byte[5];
        // The buffer wraps tag, so put writes straight into that array; byte order has no effect
        // on a byte[] put, and the five-byte array exactly fits the five ASCII characters.
        ByteBuffer buffer = ByteBuffer.wrap(tag);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put("XTC_Z".getBytes());
        builder.addManufacturerData(4391, tag);
        // 设置16 bit的uuid
        // Service_Data
        String watchSub = subWatchId(watchId);
        LogUtil.i(TAG, "createCustomAdvertiseData: watchSub: " + watchSub);
        // The 16-bit UUID is written in Bluetooth base-UUID form; its payload is the seven
        // characters from subWatchId, and the fallback "UNKNOWN" is also seven bytes long.
        builder.addServiceData(ParcelUuid.fromString("00002a00-0000-1000-8000-00805F9B34FB"), watchSub.getBytes());
        AdvertiseData data = builder.build();
        LogUtil.i(TAG, "createCustomAdvertiseData: " + data);
        return data;
    }

    /**
     * 截取手表 id 前 7 位
     *
     * @param watchId 手表 id
     */
    private String subWatchId(String watchId) {
        String subStr = "UNKNOWN";
        // Example: "1234567890" gives "1234567"; null, "" or "abc" (shorter than 7) give
        // "UNKNOWN".
        if (!TextUtils.isEmpty(watchId) && watchId.length() >= 7) {
            subStr = watchId.substring(0, 7);
        }
        return subStr;
    }

    /**
     * 检查 广播者 是否初始化
     */
    private void checkAdvertiser() {
        if (mLeAdvertiser != null) {
            return;
        }

        // Cached once non-null, so later starts reuse the same advertiser.
        mLeAdvertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        LogUtil.i(TAG, "checkAdvertiser: init BluetoothLeAdvertiser.");
    }

    private void checkInitData(String watchId) {
        if (mHasInit) {
            return;
        }
        // Runs only on the first call, so later watch ids are ignored.
        this.initData(watchId);
    }
}
