/*
 * Static helpers that call BluetoothHeadset connect and disconnect for a remote device and return
 * false when the call throws anything. A thrown error therefore looks the same to callers as a
 * refused connection.
 */
package com.brirevan.ultraframework.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

public class BluetoothHeadsetEx {
	public static boolean connect(BluetoothHeadset headset, BluetoothDevice remoteDevice) {
		try {
			return headset.connect(remoteDevice);
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean disconnect(BluetoothHeadset headset, BluetoothDevice remoteDevice) {
		try {
			return headset.disconnect(remoteDevice);
		} catch (Throwable e) {
			return false;
		}
	}

	private BluetoothHeadsetEx() {
	}
}
