/*
 * Static helpers that call BluetoothA2dp connect and disconnect and turn any Throwable into false.
 * Because of that, a thrown error looks the same to callers as a refused request.
 */
package com.brirevan.ultraframework.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

public class BluetoothA2dpEx {
	public static boolean connect(BluetoothA2dp a2dp, BluetoothDevice device) {
		try {
			return a2dp.connect(device);
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean disconnect(BluetoothA2dp a2dp, BluetoothDevice device) {
		try {
			return a2dp.disconnect(device);
		} catch (Throwable e) {
			return false;
		}
	}

	private BluetoothA2dpEx() {
	}
}
