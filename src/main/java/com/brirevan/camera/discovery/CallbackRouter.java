/*
 * Process-wide list of battery listeners, guarded by the class lock. Null is ignored on add and
 * remove, and the same listener can be added twice. getBatteryCallbacks hands out the list itself,
 * so callers see later changes.
 */
package com.brirevan.camera.discovery;

import com.brirevan.camera.discovery.callback.IBatteryCallback;

import java.util.ArrayList;
import java.util.List;

public class CallbackRouter {

    private static List<IBatteryCallback> batteryCallbacks = new ArrayList<>();


    public synchronized static void addCallback(IBatteryCallback callback) {
        if (callback == null) {
            return;
        }

        batteryCallbacks.add(callback);
    }

    public synchronized static void removeCallback(IBatteryCallback callback) {
        if (callback == null) {
            return;
        }

        batteryCallbacks.remove(callback);
    }

    public synchronized static List<IBatteryCallback> getBatteryCallbacks() {
        return batteryCallbacks;
    }
}
