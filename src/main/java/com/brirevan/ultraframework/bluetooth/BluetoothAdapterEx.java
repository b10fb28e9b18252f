/*
 * Thin wrapper that forwards discoverable-timeout, scan-mode and BLE connect-timeout settings to
 * one BluetoothAdapter.
 */
package com.brirevan.ultraframework.bluetooth;

import android.bluetooth.BluetoothAdapter;

public class BluetoothAdapterEx {
	private final BluetoothAdapter bluetoothAdapter;

	/**
	 * Returns null when the device has no default adapter. Each call builds a new wrapper.
	 */
	public static BluetoothAdapterEx getDefaultAdapter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}
		return new BluetoothAdapterEx(adapter);
	}

	public BluetoothAdapterEx(BluetoothAdapter bluetoothAdapter) {
		this.bluetoothAdapter = bluetoothAdapter;
	}

	public void setDiscoverableTimeout(int timeout) {
		bluetoothAdapter.setDiscoverableTimeout(timeout);
	}

	public void setScanMode(int mode, int duration) {
		bluetoothAdapter.setScanMode(mode, duration);
	}

	/**
	 * 设置BLE连接状态最终状态为停留在CONNECTING，timeout时间后切换到STATE_DISCONNECTED
	 * @param timeout 设置停留在CONNECTING的时间
	 */
	public void setblecontimeout(long timeout) throws NoSuchMethodError {
		// The throws clause only documents NoSuchMethodError for adapters without this method.
		// Java does not force callers to catch an Error.
		bluetoothAdapter.setblecontimeout(timeout);
	}

	/**
	 * 获取BLE连接状态最终停留在CONNECTING的时间
	 */
	public long getblecontimeout() throws NoSuchMethodError {
		return bluetoothAdapter.getblecontimeout();
	}
}
